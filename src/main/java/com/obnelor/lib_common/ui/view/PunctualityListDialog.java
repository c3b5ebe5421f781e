package com.obnelor.lib_common.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Explains punctual lines (准点专线) the first time the list shows one; its button closes it.
 */
public class PunctualityListDialog extends AlertDialog {

    public PunctualityListDialog(Context context) {
        super(context);
        setTitle("准点专线");
        setMessage("标有“准点”的专线承诺按约定时间提货、准时送达。指定下单时选择发货时间，即可看到预计到达时间。");
        setButton(BUTTON_POSITIVE, "我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
}
