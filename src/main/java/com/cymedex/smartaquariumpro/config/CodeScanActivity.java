/*
 * Intro page for QR-code pairing whose only action is the next button, which opens
 * CodeConfigActivity.
 */
package com.cymedex.smartaquariumpro.config;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 二维码配网扫描界面
 *
 */
@ContentView(R.layout.activity_code_scan)
public class CodeScanActivity extends BaseActivity {

    @ViewInject(R.id.next_tv)
    TextView nextTv;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registered with the ActivityManagerUtils singleton, as CodeConfigActivity is, whose
        // success path later calls removeAllOutLogin.
        ActivityManagerUtils.getInstance().addActivity(this);
        setTitle("二维码配网");
        setStatusBar(Color.WHITE, true);
        leftVisible(R.drawable.back_black);
    }

    @Override
    protected void initData() {

        nextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No extras are passed; CodeConfigActivity reads none and takes its home id and
                // Wi-Fi settings from ValueUtils and ShareUtils instead.
                readyGo(CodeConfigActivity.class);
            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void back() {
        finish();
    }
}
