/*
 * Fixes the start-up order for every screen and adds helpers for a shared title bar, the status
 * bar colour and starting other screens. The title bar helpers look up fixed ids (title, ll_left,
 * iv_left, tv_left, ll_right, iv_right, tv_right), so a subclass layout must contain the ids it
 * uses and must already be set. The navigation helpers build an explicit Intent and attach a
 * Bundle only when it is non-null, which decides whether the next screen's getBundleExtras runs.
 */
package com.cymedex.smartaquariumpro;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;

/**
 * Base of every screen: sets the layout (getLayoutId, or the @ContentView annotation), injects the
 * @ViewInject fields, then runs getBundleExtras (when extras exist), initView and initData. The
 * back key and the title bar's left button (shown by leftVisible) call back().
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set to this at the start of onCreate; null before then.
     */
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        // Runs after setContentView so the views exist when the annotated fields are filled, and
        // before the hooks that use those fields.
        ViewUtils.inject(this);
        // Null when the Intent carries no extras; getBundleExtras is then skipped, so a subclass
        // cannot rely on it being called.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtras(extras);
        }
        // savedInstanceState is null on a first launch and non-null when the screen is recreated.
        initView(savedInstanceState);
        initData();
    }

    /**
     * 0 means the layout comes from the @ContentView annotation.
     */
    protected int getLayoutId() {
        return 0;
    }

    protected abstract void getBundleExtras(Bundle extras);

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void back();

    @Override
    public void onBackPressed() {
        // The default finish is replaced: the screen closes only if back() calls finish.
        back();
    }

    public void setStatusBar(int color, boolean darkText) {
        // Below API 23 nothing changes. setSystemUiVisibility replaces the whole flag set, so
        // false clears any other UI flags too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(color);
            getWindow().getDecorView().setSystemUiVisibility(darkText ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * Writes the layout's title TextView, not the window title that
     * Activity.setTitle(CharSequence) sets.
     */
    public void setTitle(String title) {
        ((TextView) findViewById(R.id.title)).setText(title);
    }

    public void setTitle(String title, int color) {
        TextView titleTv = findViewById(R.id.title);
        titleTv.setText(title);
        titleTv.setTextColor(color);
    }

    public void leftVisible(int drawable) {
        View left = findViewById(R.id.ll_left);
        left.setVisibility(View.VISIBLE);
        // Wired here, as some screens set their layout in initView.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        ImageView ivLeft = findViewById(R.id.iv_left);
        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setImageResource(drawable);
    }

    public void leftVisible(String text, int drawable) {
        leftVisible(drawable);
        TextView tvLeft = findViewById(R.id.tv_left);
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setText(text);
    }

    /**
     * Unlike leftVisible, this attaches no click listener; the caller wires ll_right.
     */
    public void rightVisible(int drawable) {
        findViewById(R.id.ll_right).setVisibility(View.VISIBLE);
        ImageView ivRight = findViewById(R.id.iv_right);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(drawable);
    }

    /**
     * Shows the text in tv_right; "" leaves the right side blank.
     */
    public void rightVisible(String text) {
        findViewById(R.id.ll_right).setVisibility(View.VISIBLE);
        TextView tvRight = findViewById(R.id.tv_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(text);
    }

    /**
     * Hiding ll_right hides tv_right with it, though tv_right's own visibility is left as it was.
     */
    public void rightImgGone() {
        findViewById(R.id.iv_right).setVisibility(View.GONE);
        findViewById(R.id.ll_right).setVisibility(View.GONE);
    }

    /**
     * Safe from any thread: SDK callbacks call it off the main thread.
     */
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void readyGo(Class<?> clazz) {
        readyGo(clazz, null);
    }

    public void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Calling finish after starting the next screen removes this one from the back stack.
     */
    public void readyGoThenKill(Class<?> clazz) {
        readyGo(clazz);
        finish();
    }

    public void readyGoForResult(Class<?> clazz, int requestCode) {
        readyGoForResult(clazz, requestCode, null);
    }

    /**
     * The result comes back to onActivityResult with this requestCode.
     */
    public void readyGoForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }
}
