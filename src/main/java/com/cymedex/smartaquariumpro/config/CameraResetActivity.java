/*
 * Shown before Wi-Fi configuration of a camera. Tapping the light area toggles a checked state,
 * which only restyles the icon and the OK button. OK forwards the serial number and verification
 * code received in the extras to CameraConfigActivity.
 */
package com.cymedex.smartaquariumpro.config;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 摄像机重置
 *
 */
@ContentView(R.layout.activity_camera_reset)
public class CameraResetActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ll_light)
    LinearLayout llLight;
    @ViewInject(R.id.iv_light)
    ImageView ivLight;
    @ViewInject(R.id.btn_ok)
    Button btnOk;

    //序列号
    private String mSerialNoStr;
    //验证码
    private String mSerialVeryCodeStr;
    //遮盖按钮是否选中
    private boolean isChecked;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("设备重置");
        setStatusBar(Color.WHITE, true);
        leftVisible(R.drawable.back_black);

        // Both clicks go to the single onClick below, which dispatches by view id.
        llLight.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }


    /**
     * Either value may be null if the caller omitted it; each is passed on unchanged in onClick.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
        mSerialNoStr = extras.getString("mSerialNoStr");
        mSerialVeryCodeStr = extras.getString("mSerialVeryCodeStr");
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_light:
                //点击灯帽
                if (!isChecked) {
                    ivLight.setBackgroundResource(R.drawable.select_focus);
                    btnOk.setBackgroundColor(getResources().getColor(R.color.blue));
                    btnOk.setTextColor(getResources().getColor(R.color.white));
                    isChecked = true;
                } else {
                    ivLight.setBackgroundResource(R.drawable.select_unfocus);
                    btnOk.setBackgroundColor(getResources().getColor(R.color.unconnect_gray));
                    btnOk.setTextColor(getResources().getColor(R.color.connect_black));
                    isChecked = false;
                }
                break;
            // A fresh Bundle carries only these two keys, so any other extras this page received
            // are not forwarded; navigation happens whether or not isChecked is set.
            case R.id.btn_ok:
                Bundle bundle = new Bundle();
                bundle.putString("mSerialNoStr", mSerialNoStr);
                bundle.putString("mSerialVeryCodeStr", mSerialVeryCodeStr);

                readyGo(CameraConfigActivity.class, bundle);
                break;
        }

    }
}
