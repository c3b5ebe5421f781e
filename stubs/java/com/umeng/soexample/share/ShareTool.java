// Stand-in for the Umeng share panel (com.umeng.soexample.share), which is not served by any registry.
// Opens the Android share chooser (ACTION_SEND) with the title, text and url.
package com.umeng.soexample.share;

import android.app.Activity;
import android.content.Intent;

public class ShareTool {

    /**
     * @param option   an option of the share service; the system chooser has none
     * @param imageUrl the share card's picture; a plain-text share carries no picture
     */
    public static void openShareWin(Activity activity, boolean option, String url, String imageUrl, String title, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, title + "\n" + text + "\n" + url);
        activity.startActivity(Intent.createChooser(send, title));
    }
}
