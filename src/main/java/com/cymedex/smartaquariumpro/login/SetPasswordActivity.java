/*
 * Final step of a password reset: the screen takes the phone number, token, SMS id and code from
 * its launch extras, checks the two password entries and posts the hashed new password. onClick
 * validates the input, shows a shared progress dialog and picks one of two requests based on
 * ValueUtils.DEBUG. resetPassword and resetPassword2 call different backends, with different
 * parameter names and different success rules. On success both open LoginActivity and clear other
 * activities through ActivityManagerUtils; on failure both toast the server's text. The requests
 * read the fields that getBundleExtras fills, so those extras must be in place before the OK tap.
 */
package com.cymedex.smartaquariumpro.login;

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
import com.cymedex.smartaquariumpro.login.m.CodeBean;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.KeyboardUtils;
import com.cymedex.smartaquariumpro.utils.Md5Utils;
import com.cymedex.smartaquariumpro.utils.QMUIDialogUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

@ContentView(R.layout.activity_set_password)
public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.root)
    private RelativeLayout rootContainer;
    @ViewInject(R.id.root_rl)
    private RelativeLayout rootRl;
    @ViewInject(R.id.back_rl)
    private RelativeLayout backRl;
    @ViewInject(R.id.password_et)
    private EditText passwordEt;
    @ViewInject(R.id.password_again_et)
    private EditText passwordAgainEt;
    @ViewInject(R.id.ok_tv)
    private TextView okTv;

    /**
     * Filled by getBundleExtras; resetPassword uses only phoneNum and token, while resetPassword2
     * also sends smsId and code.
     */
    private String phoneNum;
    /**
     * Created lazily on the first valid submit and reused afterwards; both callbacks of either
     * request dismiss it.
     */
    private QMUIDialogUtils qmuiDialogUtils;
    private String token;
    private String smsId;
    private String code;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registers this screen with the same ActivityManagerUtils instance on which
        // removeAllOutLogin is called after a successful reset.
        ActivityManagerUtils.getInstance().addActivity(this);
        setStatusBar(Color.parseColor("#5669ff"), false);
        // Passes the outer root and the inner container to KeyboardUtils, so the form layout
        // reacts when the soft keyboard opens.
        KeyboardUtils.keepLoginBtnNotOver(rootContainer, rootRl);
        backRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        okTv.setOnClickListener(this);
    }

    /**
     * Bundle.getString returns null for a missing key, so a launch without an extra leaves the
     * matching field null when it is sent.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
        token = extras.getString("token");
        phoneNum = extras.getString("phone_num");
        code = extras.getString("code");
        smsId = extras.getString("smsId");
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_tv:
                String newpassword = passwordEt.getText().toString();
                String password_again = passwordAgainEt.getText().toString();
                // Checks run in a fixed order: both entries non-empty, then length, then equality.
                // For example, "abc" twice gets the length toast, and "abcdef" with "abcdeg" gets
                // the mismatch toast.
                if (!TextUtils.isEmpty(newpassword) && !TextUtils.isEmpty(password_again)) {
                    // Rejects either entry shorter than 6 characters; no upper bound is checked
                    // here.
                    if (newpassword.length() < 6 || password_again.length() < 6) {
                        showToast("格式不正确，密码6-20位");
                    } else {
                        if (!newpassword.equals(password_again)) {
                            showToast("两次输入密码不一致");
                        } else {
                            if (qmuiDialogUtils == null) {
                                qmuiDialogUtils = new QMUIDialogUtils(this, "正在重置");
                            }
                            // The dialog is shown before the request starts and is dismissed in
                            // onError or onResponse, so exactly one of those two closes it.
                            qmuiDialogUtils.showDialg();
                            if (ValueUtils.DEBUG) {
                                // Only the result of Md5Utils.md5 over the entry is sent, never
                                // the raw text.
                                resetPassword(Md5Utils.md5(newpassword));
                            } else {
                                resetPassword2(Md5Utils.md5(newpassword), smsId);
                            }
                        }
                    }
                } else {
                    showToast("密码不能为空");
                }
                break;
        }
    }

    /**
     * 设置新密码
     */
    private void resetPassword(String newpassword) {
        OkHttpUtils.post().url(getString(R.string.service_host_address) + "authentication/v1/users/phone/actions/repassword")
                .addParams("new_password", newpassword)
                .addParams("phone", phoneNum)
                .addParams("token", token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                qmuiDialogUtils.dismiss();
                showToast("请检查网络");
            }

            @Override
            public void onResponse(String response, int id) {
                qmuiDialogUtils.dismiss();
                CodeBean codeBean = new Gson().fromJson(response, CodeBean.class);
                // Any code below 300 counts as success, so 200 and 201 both pass, while 300 and
                // above show msg.
                if (codeBean.code < 300) {
                    showToast("密码重置成功");
                    // Starts LoginActivity first and only then clears the other tracked
                    // activities, so the user lands on the login screen.
                    readyGo(LoginActivity.class);
                    ActivityManagerUtils.getInstance().removeAllOutLogin(LoginActivity.class);
                } else {
                    showToast(codeBean.msg);
                }
            }
        });
    }

    private void resetPassword2(String newpassword, String smsId) {
        // The host comes from Constants.getHttpLine(1) and the path from a string resource, unlike
        // resetPassword, which joins the service host with a literal path.
        OkHttpUtils.post().url(Constants.getHttpLine(1)+getString(R.string.reset_psd))
                .addParams("newpassword", newpassword)
                .addParams("phone", phoneNum)
                .addParams("smsId", smsId)
                .addParams("valiCode", code)
                .addParams("token", token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                qmuiDialogUtils.dismiss();
                showToast("请检查网络");
            }

            @Override
            public void onResponse(String response, int id) {
                qmuiDialogUtils.dismiss();
                CodeBean codeBean = new Gson().fromJson(response, CodeBean.class);
                // Only exactly 200 counts as success. A 201, which resetPassword would accept,
                // shows the message field here instead of msg.
                if (codeBean.code == 200) {
                    showToast("密码重置成功");
                    readyGo(LoginActivity.class);
                    ActivityManagerUtils.getInstance().removeAllOutLogin(LoginActivity.class);
                } else {
                    showToast(codeBean.message);
                }
            }
        });
    }
}
