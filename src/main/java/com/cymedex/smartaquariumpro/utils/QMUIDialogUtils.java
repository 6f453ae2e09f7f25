/*
 * Wraps a QMUI loading tip dialog that is built once, with the given message, when the object is
 * constructed; showDialg and dismiss then show and hide that same dialog.
 */
package com.cymedex.smartaquariumpro.utils;

import android.content.Context;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public class QMUIDialogUtils {

    private Context context;
    private QMUITipDialog tipDialog;

    public QMUIDialogUtils(Context context, String msg) {
        this.context = context;
        // tipDialog is always null in a new instance, so each object builds exactly one dialog.
        if (tipDialog == null) {
            tipDialog = new QMUITipDialog.Builder(context)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(msg)
                    .create();
        }
    }

    /**
     * @desc: 展示提示框
     */
    public void showDialg() {
        if (tipDialog != null) {
            tipDialog.show();
        }
    }

    /**
     * @desc: 取消提示框
     */
    public void dismiss() {
        // dismiss acts only while the dialog is showing, so repeated calls do nothing.
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }
}
