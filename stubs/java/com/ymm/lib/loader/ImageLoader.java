// Stand-in for the YMM image loader (com.ymm.lib.loader), which is not served by any registry.
// Hands the request on to Picasso 2.5.2.
package com.ymm.lib.loader;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageLoader {
    private final Context context;
    private String url;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    /**
     * Loads the image into the view. A missing url (Picasso refuses an empty path) clears the view.
     */
    public void into(ImageView imageView) {
        Picasso.with(context).load(TextUtils.isEmpty(url) ? null : url).into(imageView);
    }
}
