/*
 * Starts a password reset. It takes the account number, checks it and asks CodeP to send a
 * verification code, then hands the number and the code-sending results to CodeActivity with the
 * type "reset". CodeP reports back through onSuccess and setFailed, and both close the sending
 * dialog first. The phone and email tabs change the hint texts and clear the field, but the check
 * always wants exactly 11 characters.
 */
package com.cymedex.smartaquariumpro.login;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.interfaces.JyListener;
import com.cymedex.smartaquariumpro.login.m.CodeBean;
import com.cymedex.smartaquariumpro.login.p.CodeP;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.KeyboardUtils;
import com.cymedex.smartaquariumpro.utils.QMUIDialogUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_reset_password)
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener, JyListener {

    @ViewInject(R.id.back_rl)
    private RelativeLayout backRl;
    @ViewInject(R.id.email_container)
    private LinearLayout emailContainer;
    @ViewInject(R.id.phone_container)
    private LinearLayout phoneContainer;
    @ViewInject(R.id.phone_tv)
    private TextView phoneTv;
    @ViewInject(R.id.email_tv)
    private TextView emailTv;
    @ViewInject(R.id.phone_label)
    private View phoneLabel;
    @ViewInject(R.id.email_label)
    private View emailLabel;
    @ViewInject(R.id.account_et)
    private EditText accountEt;
    @ViewInject(R.id.hint_tv)
    private TextView hintTv;
    @ViewInject(R.id.ok_tv)
    private TextView okTv;
    @ViewInject(R.id.root)
    private RelativeLayout rootContainer;
    @ViewInject(R.id.root_rl)
    private RelativeLayout rootRl;
    private CodeP codeP;
    private QMUIDialogUtils qmuiDialogUtils;
    /**
     * The number as trimmed on the last confirm tap; onSuccess passes on this value rather than
     * one from the server reply.
     */
    private String phoneNumber;
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registers this screen with ActivityManagerUtils, as the register screen does.
        ActivityManagerUtils.getInstance().addActivity(this);
        setStatusBar(Color.parseColor("#5669ff"),false);
        KeyboardUtils.keepLoginBtnNotOver(rootContainer,rootRl);
        setViewListener();
    }

    @Override
    protected void initData() {

    }
    private void setViewListener(){
        phoneContainer.setOnClickListener(this);
        emailContainer.setOnClickListener(this);
        backRl.setOnClickListener(this);
        okTv.setOnClickListener(this);
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Tab switches restyle the labels, where 0x61FFFFFF is white at alpha 0x61 (97 of 255),
        // clear the field and swap the explanation shown in hintTv.
        if (v.getId()==R.id.phone_container){
            //手机
            emailLabel.setVisibility(View.INVISIBLE);
            phoneLabel.setVisibility(View.VISIBLE);
            phoneTv.setTextColor(Color.WHITE);
            emailTv.setTextColor(0x61FFFFFF);
            accountEt.setHint("请输入您的手机号");
            accountEt.setText("");
            hintTv.setText("我们需要知道你注册账号时留下的手机号码\n以便验证你的身份并发送给你验证码");
        }else if (v.getId()==R.id.email_container){
            //邮箱
            emailLabel.setVisibility(View.VISIBLE);
            phoneLabel.setVisibility(View.INVISIBLE);
            phoneTv.setTextColor(0x61FFFFFF);
            emailTv.setTextColor(Color.WHITE);
            accountEt.setHint("请输入您的邮箱");
            accountEt.setText("");
            hintTv.setText("我们需要知道你注册账号时留下的邮箱地址\n以便验证你的身份并发送给你验证码");
        }
        else if (v.getId()==R.id.back_rl){
            finish();
        }
        else if (v.getId()==R.id.ok_tv){
            // Stored in the field before validation, so " 13800138000 " trims to 11 characters and
            // passes, while 10 or 12 characters are rejected.
            phoneNumber = accountEt.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNumber)){
                showToast("手机号不能为空");
                return;
            }
            if (phoneNumber.length()!=11){
                showToast("请输入正确的手机号");
                return;
            }
            // codeP and the dialog are created together on the first tap and reused, so later
            // callbacks always find the dialog.
            if (codeP==null){
                codeP = new CodeP(this);
                qmuiDialogUtils = new QMUIDialogUtils(this,"正在发送");
            }
            qmuiDialogUtils.showDialg();
            codeP.setJyListener(this);
            // ValueUtils.DEBUG picks the plain sendCode; otherwise sendCode2 is tagged
            // ValueUtils.RESET_PASSWORD, where the register screen uses ValueUtils.REGISTER.
            if (ValueUtils.DEBUG) {
                codeP.sendCode(phoneNumber);
            }else {
                codeP.sendCode2(phoneNumber,ValueUtils.RESET_PASSWORD);
            }
        }
    }

    @Override
    public void onSuccess(Object obj) {
        qmuiDialogUtils.dismiss();
        CodeBean bean = (CodeBean) obj;
        Bundle bundle = new Bundle();
        bundle.putString("type","reset");
        bundle.putString("phone_number",phoneNumber);
        bundle.putString("uuid",bean.data.uuid);
        bundle.putString("smsId",bean.data.smsId);
        bundle.putString("token",bean.data.token);
        readyGo(CodeActivity.class,bundle);
    }

    @Override
    public void setFailed(String msg) {
        qmuiDialogUtils.dismiss();
        showToast(msg);
    }
}
