/*
 * Builds the agreement layout in the constructor, starting the page load at once, and shows it in
 * a 300 x 450 dp AlertDialog window that is created on the first showDialog and reused after.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;

/**
 * Shows the user agreement page of the given url; the caller handles okTv (accept), the close icon
 * only dismisses.
 */
public class UserAgreementView {
    public TextView okTv;
    private View agreementView;
    private Context context;
    private AlertDialog dialog;

    public UserAgreementView(Context context, String url) {
        this.context = context;
        agreementView = LayoutInflater.from(context).inflate(R.layout.user_agreement_view, null);
        okTv = agreementView.findViewById(R.id.ok_tv);
        WebView webView = agreementView.findViewById(R.id.web_view);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        // The page loads during construction, before the dialog is shown.
        webView.loadUrl(url);
        ImageView closeIv = agreementView.findViewById(R.id.close_iv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
        }
        dialog.show();
        // Set after show, which installs the AlertDialog's own layout that this replaces.
        dialog.getWindow().setContentView(agreementView);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = DipToPxUtils.dipToPx(context, 300);
        layoutParams.height = DipToPxUtils.dipToPx(context, 450);
        // setCancelable is not called, so unlike the update prompt the back key can close this
        // dialog.
        dialog.getWindow().setAttributes(layoutParams);
        // Cleared so the window can interact with the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
