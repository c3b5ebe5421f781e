/*
 * Keeps the Context and handler passed at construction in final fields, and declares no methods
 * that use either of them.
 */
package jsbridge;

import android.content.Context;

/**
 * The object the "mine" page's web view exposes to its page under the navigation, ui, device and user
 * namespaces. The app calls none of its bridge methods, so it exposes none.
 */
public class JsApi {
    private final Context context;
    private final Object handler;

    public JsApi(Context context, Object handler) {
        this.context = context;
        this.handler = handler;
    }
}
