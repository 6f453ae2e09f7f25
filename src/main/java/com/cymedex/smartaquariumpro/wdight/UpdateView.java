/*
 * Wraps an AlertDialog whose window content is the inflated update_view layout: the constructor
 * inflates the views and wires the close icon, setData fills them, and showDialog builds the
 * dialog once and re-applies content, size and window flags each time it shows. The views exist
 * from construction, so setData may run before or after showDialog.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.interfaces.UpDateViewDialogListener;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;

/**
 * App update prompt: new version, size and notes, with updateTv for the caller. The close icon
 * (hidden for a forced update) dismisses it; any dismiss tells the listener.
 */
public class UpdateView {
    /**
     * No click handling is set on it here; the caller attaches the update action.
     */
    public TextView updateTv;
    /**
     * Null until the first showDialog, so dismissDialog does nothing before then.
     */
    public Dialog dialog;
    private TextView versionTv, sizeTv, contentTv;
    private ImageView closeIv;
    private View updateView;
    private Context context;
    private UpDateViewDialogListener listener;

    public UpdateView(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the dialog size comes from the layout params set in
        // showDialog.
        updateView = LayoutInflater.from(context).inflate(R.layout.update_view, null);
        updateTv = updateView.findViewById(R.id.update_tv);
        versionTv = updateView.findViewById(R.id.version_tv);
        sizeTv = updateView.findViewById(R.id.size_tv);
        contentTv = updateView.findViewById(R.id.content_tv);
        closeIv = updateView.findViewById(R.id.close_iv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
    }

    public void setData(String apkSize, String versionName, String updateVersion, boolean force) {
        versionTv.setText("发现新版本 V" + versionName);
        sizeTv.setText("安装包大小：" + apkSize);
        contentTv.setText(updateVersion);
        // With force, no control in this class closes the dialog; only a caller's dismissDialog
        // can.
        closeIv.setVisibility(force ? View.GONE : View.VISIBLE);
    }

    public void setUpDateViewDialogListener(UpDateViewDialogListener listener) {
        this.listener = listener;
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showDialog() {
        // The dialog is reused across shows, so the dismiss listener is attached only once.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
            // Whoever closes it (close_iv or the download), the listener hears of it on the main thread.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (listener != null) {
                        listener.dismiss();
                    }
                }
            });
        }
        // setContentView must follow show, which installs the AlertDialog's own layout that this
        // then replaces.
        dialog.show();
        dialog.getWindow().setContentView(updateView);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // 290 dp, for example 870 px at density 3.
        layoutParams.width = DipToPxUtils.dipToPx(context, 290);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        // Closes only through close_iv (or the caller), never by back or an outside touch.
        dialog.setCancelable(false);
        // Cleared so the window can interact with the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Transparent, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
