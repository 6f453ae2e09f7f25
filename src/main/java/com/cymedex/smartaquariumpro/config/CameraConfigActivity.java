/*
 * Collects the Wi-Fi name and password for camera setup and passes them on. The current SSID is
 * shown and its saved password filled in. The connect button stores the typed password under that
 * SSID and opens CameraConfigurationActivity, while the right toolbar button opens
 * YsQRCodeToEquipmentActivity instead. Both paths forward the incoming extras, the Wi-Fi fields,
 * and the serial number and verification code read in getBundleExtras.
 */
package com.cymedex.smartaquariumpro.config;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.Utils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tuya.smart.android.device.utils.WiFiUtil;

@ContentView(R.layout.activity_camera_config)
public class CameraConfigActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ll_right)
    LinearLayout ll_right;
    @ViewInject(R.id.wifi_name_tv)
    TextView tvWifiName;
    @ViewInject(R.id.wifi_pwd_et)
    EditText etWifiPwd;
    @ViewInject(R.id.device_connect_tv)
    TextView deviceConnectBtn;

    private String mSerialNoStr;
    private String mSerialVeryCodeStr;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("选择WIFI");
        leftVisible(R.drawable.back_black);
        setStatusBar(Color.WHITE, true);
        deviceConnectBtn.setOnClickListener(this);
        rightVisible(R.drawable.qrcode);
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the extras this screen was started with and adds the four values, so the
                // next screen also receives whatever earlier screens passed along.
                Bundle bundle = getIntent().getExtras();
                bundle.putString("wifiName", tvWifiName.getText().toString());
                bundle.putString("wifiPwd", etWifiPwd.getText().toString());
                bundle.putString("mSerialNoStr", mSerialNoStr);
                bundle.putString("mSerialVeryCodeStr", mSerialVeryCodeStr);
                readyGo(YsQRCodeToEquipmentActivity.class, bundle);
            }
        });
    }

    private void requestPermission() {
        showSSID();
    }

    /**
     * Fields are filled only when Utils.wifiTo returns true. Passwords are stored in ShareUtils
     * keyed by SSID, so a network used before gets its password back. An empty stored value leaves
     * the field as it is.
     */
    private void showSSID() {
        if(Utils.wifiTo(CameraConfigActivity.this)) {
            tvWifiName.setText(WiFiUtil.getCurrentSSID(this));
            if (!TextUtils.isEmpty(ShareUtils.getString(this, WiFiUtil.getCurrentSSID(this)))) {
                etWifiPwd.setText(ShareUtils.getString(this, WiFiUtil.getCurrentSSID(this)));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 99 is handled. An empty result array makes grantResults[0] throw, and
        // the catch absorbs it, so a cancelled request shows neither the toast nor the SSID.
        if (requestCode == 99) {
            try {
                // If request is cancelled, the result arrays are empty.
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    showToast("请先允许打开位置权限");
                } else {
                    showSSID();
                }
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initData() {
        requestPermission();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Either value is null if the starting intent did not carry it; both are forwarded
        // unchanged.
        mSerialNoStr = extras.getString("mSerialNoStr");
        mSerialVeryCodeStr = extras.getString("mSerialVeryCodeStr");
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.device_connect_tv) {
            // Nothing happens unless Utils.wifiTo returns true. Otherwise the password is saved
            // under the current SSID before leaving, and showSSID reads it back on a later visit.
            if(Utils.wifiTo(CameraConfigActivity.this)){//判断当前手机是否切换至该wifi
                ShareUtils.put(CameraConfigActivity.this, WiFiUtil.getCurrentSSID(this), etWifiPwd.getText().toString());
                //跳到配Wi-Fi界面
                Bundle bundle = getIntent().getExtras();
                bundle.putString("wifiName", tvWifiName.getText().toString());
                bundle.putString("wifiPwd", etWifiPwd.getText().toString());
                bundle.putString("mSerialNoStr", mSerialNoStr);
                bundle.putString("mSerialVeryCodeStr", mSerialVeryCodeStr);
                readyGo(CameraConfigurationActivity.class, bundle);
            }

        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
