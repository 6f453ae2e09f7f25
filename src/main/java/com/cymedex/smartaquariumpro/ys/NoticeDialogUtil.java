/*
 * Builds a two-button AlertDialog and shows it at once. The dialog is not returned, so the caller
 * can only react to it through the two listeners.
 */
package com.cymedex.smartaquariumpro.ys;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Confirmation dialog with a message, a negative and a positive button.
 */
public class NoticeDialogUtil {

    public static void showNoticeDialog(Context context, String msg,
                                        String negativeText, DialogInterface.OnClickListener negativeListener,
                                        String positiveText, DialogInterface.OnClickListener positiveListener) {
        // show() runs before the method returns; each listener runs when its button is tapped, and
        // an AlertDialog closes itself after a button click.
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setNegativeButton(negativeText, negativeListener)
                .setPositiveButton(positiveText, positiveListener)
                .show();
    }
}
