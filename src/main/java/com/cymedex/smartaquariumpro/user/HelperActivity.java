/*
 * Static help screen: it sets a white status bar, a title and a back icon, loads no data, and
 * closes when back is pressed.
 */
package com.cymedex.smartaquariumpro.user;

import android.graphics.Color;
import android.os.Bundle;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.lidroid.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_helper)
public class HelperActivity extends BaseActivity {


    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBar(Color.WHITE,true);
        setTitle("查看帮助");
        leftVisible(R.drawable.back_black);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
    }

    @Override
    protected int getLayoutId() {
        // Returns 0; the layout comes from the @ContentView annotation.
        return 0;
    }
}
