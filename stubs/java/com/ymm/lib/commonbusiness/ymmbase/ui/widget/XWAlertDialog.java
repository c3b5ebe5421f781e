// Stand-in for XWAlertDialog of the YMM common-business library (com.ymm.lib.commonbusiness.ymmbase.ui.widget),
// which is not served by any registry. A framework AlertDialog; the builder's setTitle and setMessage return
// this Builder so that setDialogName can follow them.
package com.ymm.lib.commonbusiness.ymmbase.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

public class XWAlertDialog extends AlertDialog {

    protected XWAlertDialog(Context context) {
        super(context);
    }

    public static class Builder extends AlertDialog.Builder {
        private static final String TAG = "XWAlertDialog";

        private String dialogName;

        public Builder(Context context) {
            super(context);
        }

        @Override
        public Builder setTitle(CharSequence title) {
            super.setTitle(title);
            return this;
        }

        @Override
        public Builder setMessage(CharSequence message) {
            super.setMessage(message);
            return this;
        }

        /**
         * Names the dialog for tracking; the name is logged when the dialog is shown.
         */
        public Builder setDialogName(String dialogName) {
            this.dialogName = dialogName;
            return this;
        }

        @Override
        public AlertDialog show() {
            AlertDialog dialog = super.show();
            if (dialogName != null) {
                Log.i(TAG, "show dialog " + dialogName);
            }
            return dialog;
        }
    }
}
