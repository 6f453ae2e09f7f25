/*
 * Password-change screen: tapping OK checks that both passwords are present and 6 to 20 characters
 * long, then shows a progress dialog. It posts both passwords as MD5 hashes with the stored user
 * id and token. ValueUtils.DEBUG picks between two endpoints that differ in URL, parameter names
 * and how they read the reply: modifyPassword treats any code below 300 as success and shows msg
 * otherwise, while modifyPassword2 needs exactly 200 and shows message. On success either way it
 * opens LoginActivity and passes that class to ActivityManagerUtils.removeAllOutLogin.
 */
package com.cymedex.smartaquariumpro.user;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.login.LoginActivity;
import com.cymedex.smartaquariumpro.login.m.CodeBean;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.KeyboardUtils;
import com.cymedex.smartaquariumpro.utils.Md5Utils;
import com.cymedex.smartaquariumpro.utils.QMUIDialogUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 修改密码
 */
@ContentView(R.layout.activity_modify_password)
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.old_et)
    private EditText oldEt;
    @ViewInject(R.id.password_et)
    private EditText passwordEt;
    @ViewInject(R.id.ok_tv)
    private TextView okTv;

    @ViewInject(R.id.root)
    private RelativeLayout rootContainer;
    @ViewInject(R.id.root_rl)
    private RelativeLayout rootRl;

    /**
     * Created on the first valid submit and reused afterward; both request callbacks dismiss it,
     * so it must exist before either modify method runs.
     */
    private QMUIDialogUtils qmuiDialogUtils;
    @ViewInject(R.id.back_rl)
    private RelativeLayout backRl;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registers this screen with ActivityManagerUtils, the same manager whose
        // removeAllOutLogin runs after a successful change.
        ActivityManagerUtils.getInstance().addActivity(this);
        setStatusBar(Color.parseColor("#5669ff"), false);
        leftVisible(R.drawable.back_black);

        KeyboardUtils.keepLoginBtnNotOver(rootContainer, rootRl);
    }

    @Override
    protected void initData() {

        okTv.setOnClickListener(this);
        // The custom back area just closes the screen, the same as back().
        backRl.setOnClickListener((v) -> finish());
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.ok_tv) {
            final String oldPassword = oldEt.getText().toString();
            final String newPassword = passwordEt.getText().toString();
            // Emptiness is checked first, so an empty field gets its own message rather than the
            // length one.
            if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
                showToast("密码不能为空");
                return;
            }
            // Length example: "abc12" (5 characters) and a 21-character password are rejected,
            // while 6 to 20 characters pass; the new password follows the same rule.
            if (oldPassword.length() < 6 || oldPassword.length() > 20) {
                showToast("密码6-20位");
                return;
            }
            if (newPassword.length() < 6 || newPassword.length() > 20) {
                showToast("密码6-20位");
                return;
            }

            // The dialog is shown before the request, so every path that reaches a callback has
            // one to dismiss.
            if (qmuiDialogUtils == null) {
                qmuiDialogUtils = new QMUIDialogUtils(ModifyPasswordActivity.this, "正在修改");
            }
            qmuiDialogUtils.showDialg();
            if (ValueUtils.DEBUG) {
                modifyPassword(oldPassword, newPassword);
            } else {
                modifyPassword2(oldPassword, newPassword);
            }

        }
    }

    public void modifyPassword(String oldPassword, String newPassword) {
        // This endpoint takes user_id and new_password as parameter names and the token as a
        // header, unlike the names modifyPassword2 uses.
        OkHttpUtils.post()
                .url(getString(R.string.service_host_address) + "authentication/v1/users/phone/actions/password")
                .addParams("user_id", ShareUtils.getString(this, "user_id")) // 传user_id
                .addParams("password", Md5Utils.md5(oldPassword)) //md5之后的密码
                .addParams("new_password", Md5Utils.md5(newPassword))
                .addHeader("token", ShareUtils.getString(this, "token"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        qmuiDialogUtils.dismiss();
                        showToast("请检查网络");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        qmuiDialogUtils.dismiss();
                        CodeBean codeBean = new Gson().fromJson(response, CodeBean.class);
                        // Any code under 300 counts as success here, e.g. 200 or 201, whereas
                        // modifyPassword2 accepts only 200.
                        if (codeBean.code < 300) {
                            // LoginActivity is started before removeAllOutLogin is called with its
                            // class.
                            readyGo(LoginActivity.class);
                            ActivityManagerUtils.getInstance().removeAllOutLogin(LoginActivity.class);
                        } else {
                            showToast(codeBean.msg);
                        }
                    }
                });
    }

    public void modifyPassword2(String oldPassword, String newPassword) {
        // This endpoint's base comes from Constants.getHttpLine(1), and its parameters are named
        // userid and newpassword.
        OkHttpUtils.post()
                .url(Constants.getHttpLine(1) + getString(R.string.modify_psd))
                .addHeader("token", ShareUtils.getString(this, "token"))
                .addParams("userid", ShareUtils.getString(this, "user_id")) // 传user_id
                .addParams("password", Md5Utils.md5(oldPassword)) //md5之后的密码
                .addParams("newpassword", Md5Utils.md5(newPassword))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        qmuiDialogUtils.dismiss();
                        showToast("请检查网络");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        qmuiDialogUtils.dismiss();
                        CodeBean codeBean = new Gson().fromJson(response, CodeBean.class);
                        if (codeBean.code == 200) {
                            readyGo(LoginActivity.class);
                            ActivityManagerUtils.getInstance().removeAllOutLogin(LoginActivity.class);
                        } else {
                            // This reply's error text is read from message, not msg as in
                            // modifyPassword.
                            showToast(codeBean.message);
                        }
                    }
                });
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
    }

    @Override
    protected int getLayoutId() {
        // Returns 0; the layout is named in the @ContentView annotation.
        return 0;
    }
}
