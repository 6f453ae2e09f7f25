/*
 * Shows the start-up screen, waits one second, makes sure write access to external storage is
 * granted, then asks CheckUpdate to check for a newer app before moving on. The delay runs through
 * the handler, which either requests the permission under code 11 or goes straight to installApp.
 * A grant reaches installApp through the permission callbacks, and a denial finishes the activity.
 * CheckUpdate is given this activity as its UpdateListener, and toNext picks the welcome, main or
 * login screen from the flags read in initView, unless back() has already set exit.
 */
package com.cymedex.smartaquariumpro.welcome;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.login.LoginActivity;
import com.cymedex.smartaquariumpro.update.CheckUpdate;
import com.cymedex.smartaquariumpro.update.UpdateListener;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

@ContentView(R.layout.activity_loading)
public class LoadingActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks,UpdateListener{

    @ViewInject(R.id.iv)
    private ImageView iv;
    @ViewInject(R.id.sz)
    private View sz;
    @ViewInject(R.id.zk)
    private View zk;

    //类变量
    private boolean isFirst;
    /**
     * Both flags are read once in initView and cached, so a value stored after that is not seen by
     * toNext.
     */
    private boolean isLogin;
    private CheckUpdate checkUpdate;//检查App是否更新

    /**
     * Set by back() so that a toNext arriving after the user has left does not open another
     * screen.
     */
    private boolean exit;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBar(Color.WHITE,true);

        // With nothing stored, is_first defaults to true and is_login to false, so a fresh install
        // goes to the welcome pages first.
        isFirst = ShareUtils.getBoolean(this, "is_first", true);
        isLogin = ShareUtils.getBoolean(LoadingActivity.this, "is_login", false);
        // Constants.blueCrane decides which of sz and zk is shown; exactly one of the two is
        // visible.
        if(Constants.blueCrane){
            sz.setVisibility(View.GONE);
            zk.setVisibility(View.VISIBLE);
        }else{
            sz.setVisibility(View.VISIBLE);
            zk.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // The handler ignores the message's what value, so only the 1000 ms delay matters here.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void back() {
        exit=true;
        finish();
    }

    Handler handler = new Handler() { //延时后检查存储权限，已授权则检查更新
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (ContextCompat.checkSelfPermission(LoadingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 11 must match the checks in onRequestPermissionsResult and
                // onPermissionsGranted; the user's answer arrives later through those callbacks.
                ActivityCompat.requestPermissions(LoadingActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
            }else{
                //检查App是否更新
                installApp();
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 11) {
            try {
                // Denial, or a cancelled request with empty results, ends the app start here; the
                // update check only runs once access is granted.
                if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    finish();
                } else {
                    installApp();
                }
                // Passed on after handling and inside the try, so an exception from either branch
                // is only printed and the activity stays on this screen.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Same code 11 as the direct request; installApp reuses any CheckUpdate that already
        // exists instead of building a second one.
        if (requestCode == 11) {
            installApp();
        }
    }

    private void installApp(){
        // Created lazily and kept, so a repeated grant callback issues another requestAppInfo on
        // the same checker.
        if(null==checkUpdate) {
            //检测是否有更新
            checkUpdate=new CheckUpdate(LoadingActivity.this,LoadingActivity.this);
        }
        checkUpdate.requestAppInfo();
    }

    @Override
    public void onPermissionsDenied(int i, @NonNull List<String> list) {
        finish();
    }

    @Override
    public void toNext() {
        // exit is true only after back(); returning here keeps a finished activity from starting
        // the next screen.
        if(exit){
            return;
        }
        if (isFirst) {
            // Cleared before leaving so the welcome pages appear only on the first launch; on
            // later launches the stored is_login decides between main and login.
            ShareUtils.put(LoadingActivity.this, "is_first", false);
            readyGoThenKill(WelcomeActivity.class);
        } else {
            if (isLogin) {
                readyGoThenKill(MainActivity.class);
            } else {
                readyGoThenKill(LoginActivity.class);
            }
        }
    }
}
