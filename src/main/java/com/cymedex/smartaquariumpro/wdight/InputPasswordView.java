/*
 * Prompts for a Wi-Fi password in a dialog that shows the current network name and prefills a
 * stored password for it. Construction inflates the layout, wires the buttons and reads the
 * current SSID once. Callers read the entry through getPassword, typically from their own OK
 * listener. A button opens the system Wi-Fi settings, which needs the Activity held here.
 * showDialog creates one AlertDialog lazily and reuses it, and setClickable works only once the
 * dialog exists.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.Utils;
import com.tuya.smart.android.device.utils.WiFiUtil;

public class InputPasswordView {
    /**
     * Replacing okTv's listener removes the dismiss wired in initView.
     */
    public TextView okTv, ssidTv;
    private TextView setWifiTv;
    public View passwordView;
    private Activity context;
    private AlertDialog dialog;
    private ImageView closeIv;
    private EditText passwordEt;

    public InputPasswordView(Activity context) {
        this.context = context;
        initView();
    }

    private void initView() {
        passwordView = LayoutInflater.from(context).inflate(R.layout.input_password, null);
        closeIv = passwordView.findViewById(R.id.close_iv);
        okTv = passwordView.findViewById(R.id.ok_tv);
        ssidTv = passwordView.findViewById(R.id.ssid_tv);
        passwordEt = passwordView.findViewById(R.id.password_et);
        setWifiTv = passwordView.findViewById(R.id.set_wifi_tv);

        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        setWifiTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system Wi-Fi settings screen without closing this dialog.
                context.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        // Runs at construction so the SSID and any saved password are in place before the first
        // show.
        setSSIDTv();

    }

    /**
     * Surrounding whitespace is stripped, so an entry of only spaces yields an empty string.
     */
    public String getPassword() {
        return passwordEt.getText().toString().trim();
    }

    /**
     * Does nothing when Utils.wifiTo is false, leaving the SSID label and password field as they
     * were. It is public so callers can refresh it after the network changes.
     */
    public void setSSIDTv() {
        if (Utils.wifiTo(context)) {
            ssidTv.setText("Wi-Fi:" + WiFiUtil.getCurrentSSID(context));
            // Saved passwords are looked up in ShareUtils with the SSID as key; an empty or
            // missing value leaves the field's current text.
            if (!TextUtils.isEmpty(ShareUtils.getString(context, WiFiUtil.getCurrentSSID(context)))) {
                passwordEt.setText(ShareUtils.getString(context, WiFiUtil.getCurrentSSID(context)));
            }
        }
    }


    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * Returns false both before the first showDialog and after dismissal.
     */
    public boolean isShow() {
        if (dialog != null && dialog.isShowing()) {
            return true;
        } else {
            return false;
        }

    }

    public void showDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
        }
        // show precedes setContentView because AlertDialog installs its own content when first
        // shown.
        dialog.show();
        dialog.getWindow().setContentView(passwordView);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = DipToPxUtils.dipToPx(context, 290);
        layoutParams.height = DipToPxUtils.dipToPx(context, 243);
        dialog.getWindow().setAttributes(layoutParams);
        // Lets the password field raise the soft keyboard, which AlertDialog otherwise blocks when
        // its built-in content has no text input.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * Toggles whether back presses and outside taps dismiss the dialog; the dialog is created only
     * in showDialog, so this must be called after it.
     */
    public void setClickable(boolean isClick) {
        dialog.setCancelable(isClick);
    }

}
