/*
 * Help page for QR-code pairing that only sets its title, a white status bar and a back icon, and
 * whose back() just finishes it.
 */
package com.cymedex.smartaquariumpro.config;

import android.graphics.Color;
import android.os.Bundle;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.lidroid.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_code_helper)
public class CodeHelperActivity extends BaseActivity {

    /**
     * Unlike the other pages in this flow, it does not register with ActivityManagerUtils.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("帮助");
        setStatusBar(Color.WHITE, true);
        leftVisible(R.drawable.back_black);

    }

    @Override
    protected void initData() {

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
