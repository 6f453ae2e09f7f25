/*
 * Account and security screen: shows the stored account name, opens the password change screen and
 * logs the user out. Logout runs in steps. exit shows a loading dialog and asks the app's backend
 * to end the session. If the backend accepts, exitTuya logs out of the Tuya SDK. Either Tuya
 * outcome posts to the handler, which dismisses the dialog, opens LoginActivity and closes
 * MainActivity. tipDialog is shared across these steps, so it must be created in exit before any
 * of them dismiss it.
 */
package com.cymedex.smartaquariumpro.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.login.LoginActivity;
import com.cymedex.smartaquariumpro.user.m.UserBean;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.DeviceUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import okhttp3.Call;

@ContentView(R.layout.activity_safe)
public class SafeActivity extends BaseActivity {

    @ViewInject(R.id.modify_rl)
    RelativeLayout modifyRl;
    @ViewInject(R.id.account_tv)
    TextView accountTv;
    @ViewInject(R.id.exit_tv)
    TextView exitView;
    private QMUITipDialog tipDialog;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registers this screen with ActivityManagerUtils, the same helper the handler later uses
        // to close MainActivity by class.
        ActivityManagerUtils.getInstance().addActivity(this);
        setStatusBar(Color.WHITE,true);
        leftVisible(R.drawable.back_black);
        setTitle("账号与安全");
    }

    @Override
    protected void initData() {
        modifyRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(ModifyPasswordActivity.class);
            }
        });
        // Shows the account saved in ShareUtils under the "account" key.
        accountTv.setText(ShareUtils.getString(this,"account"));
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
                AlibcLogin alibcLogin = AlibcLogin.getInstance();
                // The Alibc logout starts right after exit() sends its request, without waiting
                // for it, and only when Constants.blueCrane is false. Its callbacks are empty, so
                // its outcome never changes what the screen does next.
                if(!Constants.blueCrane){
                    alibcLogin.logout(SafeActivity.this, new LogoutCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailure(int code, String msg) {}
                    });
                }
            }
        });
    }

    private void exit() {
        // A new dialog is built on each tap and stored in the field that onError, onResponse and
        // the handler later dismiss.
        tipDialog = new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord("正在退出").create();
        tipDialog.show();
        // The backend is told which session and device to log out through the token header and
        // phoneUniqueId. The loading dialog stays up until the handler dismisses it, the request
        // fails or the server refuses.
        OkHttpUtils.post().url(Constants.getHttpLine(0) + getString(R.string.exit)).addHeader("token", ShareUtils.getString(this, "token")).addParams("phoneUniqueId", DeviceUtils.getUniqueId(this)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                tipDialog.dismiss();
                showToast("服务器异常");
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                UserBean bean = gson.fromJson(response, UserBean.class);
                // 401 is handled like success, so an already expired token still leads on to the
                // Tuya logout. Any other answer closes the dialog and shows why.
                if (bean != null && (bean.code == 200 || bean.code == 401)) {
                    exitTuya();
                } else {
                    tipDialog.dismiss();
                    showToast(bean != null ? bean.message : "服务器异常");
                }
            }
        });
    }

    private void exitTuya() {
        // Success and failure both post the same message, so a failed Tuya logout still leads to
        // the login screen instead of leaving the dialog up.
        TuyaHomeSdk.getUserInstance().logout(new ILogoutCallback() {
            @Override
            public void onSuccess() {
                handler.obtainMessage().sendToTarget();
            }
            @Override
            public void onError(String errorCode, String errorMessage) {
                handler.obtainMessage().sendToTarget();
            }
        });
    }

    /**
     * This handler runs on the main thread that created it, so the dialog and navigation changes
     * happen there even if the Tuya callback arrives on another thread. After opening
     * LoginActivity it closes MainActivity through ActivityManagerUtils, so MainActivity is not
     * left behind the login screen.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tipDialog.dismiss();
            readyGoThenKill(LoginActivity.class);
            ActivityManagerUtils.getInstance().finishActivityclass(MainActivity.class);
        }
    };

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

}
