// Stand-in for DSBridge's DWebView (wendu.dsbridge), which is not served by any registry.
// A Tencent X5 WebView with JavaScript on; Java objects are exposed to the page under a namespace, and the
// page's handlers (its global functions of that name) are called from Java.
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DWebView extends WebView {

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    /**
     * Exposes the object's @JavascriptInterface methods to the page as window.namespace.
     */
    public void addJavascriptObject(Object object, String namespace) {
        // Unlike DSBridge, where the page reaches these methods through dsBridge.call, the page
        // here calls window.namespace.method directly.
        addJavascriptInterface(object, namespace);
    }

    /**
     * Calls the page's handler of that name and passes its return value on: a JSON number, string,
     * boolean, object or array as Integer/Long/Double, String, Boolean, JSONObject or JSONArray; null
     * when the page has no such handler or it returns nothing.
     */
    public <T> void callHandler(String method, final OnReturnValue<T> handler) {
        // DSBridge runs a handler the page registered with dsBridge.register; this stub instead
        // runs the page's global function of that name.
        String script = "(function(){var f=window[" + JSONObject.quote(method) + "];"
                + "return typeof f==='function'?f():null;})()";
        evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onReceiveValue(String value) {
                handler.onValue((T) parseValue(value));
            }
        });
    }

    private static Object parseValue(String json) {
        if (json == null) {
            return null;
        }
        try {
            Object value = new JSONTokener(json).nextValue();
            return value == JSONObject.NULL ? null : value;
        } catch (JSONException e) {
            return json;
        }
    }
}
