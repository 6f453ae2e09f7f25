/*
 * Collects a phone number and password for a new account, checks them and asks CodeP to send a
 * verification code. CodeP answers through the JyListener methods. On success the reply's
 * username, uuid, token and smsId go to CodeActivity together with the password and the type
 * "register"; on failure the message is shown. The phone and email tabs only restyle the form, and
 * validation always expects an 11-character number.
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

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity implements View.OnClickListener, JyListener {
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
    @ViewInject(R.id.password_et)
    private EditText passwordEt;
    @ViewInject(R.id.ok_tv)
    private TextView okTv;
    @ViewInject(R.id.root)
    private RelativeLayout rootContainer;
    @ViewInject(R.id.root_rl)
    private RelativeLayout rootRl;
    private CodeP codeP;
    /**
     * Created together with codeP on the first send, so onSuccess and setFailed can dismiss it
     * without a null check.
     */
    private QMUIDialogUtils qmuiDialogUtils;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registers this screen with ActivityManagerUtils, as the reset screen does.
        ActivityManagerUtils.getInstance().addActivity(this);
        setStatusBar(Color.parseColor("#5669ff"),false);
        KeyboardUtils.keepLoginBtnNotOver(rootContainer,rootRl);
        setViewListener();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each tab switch restyles the labels, where 0x61FFFFFF is white at alpha 0x61 (97 of
        // 255), and also clears the typed account.
        if (v.getId()==R.id.phone_container){
            //手机
            emailLabel.setVisibility(View.INVISIBLE);
            phoneLabel.setVisibility(View.VISIBLE);
            phoneTv.setTextColor(Color.WHITE);
            emailTv.setTextColor(0x61FFFFFF);
            accountEt.setHint("请输入您的手机号");
            accountEt.setText("");
        }else if (v.getId()==R.id.email_container){
            //邮箱
            emailLabel.setVisibility(View.VISIBLE);
            phoneLabel.setVisibility(View.INVISIBLE);
            phoneTv.setTextColor(0x61FFFFFF);
            emailTv.setTextColor(Color.WHITE);
            accountEt.setHint("请输入您的邮箱");
            accountEt.setText("");
        }else if (v.getId()==R.id.back_rl){
            finish();
        }else if (v.getId()==R.id.ok_tv){
            // Both fields are trimmed first, so " 13800138000 " still counts as 11 characters and
            // a password made only of spaces is treated as empty.
            String account = accountEt.getText().toString().trim();
            String password = passwordEt.getText().toString().trim();
            if (TextUtils.isEmpty(password)||TextUtils.isEmpty(account)){
                showToast("账号密码不能为空");
                return;
            }
            // Only the length is checked, not the characters: a 10-character input such as
            // "1380013800" fails, and any 11 characters pass.
            if (account.length()!=11){
                showToast("请输入正确的手机号");
                return;
            }
            // After trimming, "abc12" (5 characters) is rejected and "abc123" (6) is accepted.
            if (password.length()<6){
                showToast("密码至少6位");
                return;
            }
            //验证手机号
            sendCode(account);
        }
    }

    /**
     * Creates codeP and the dialog on first use, shows the dialog, and then picks the request:
     * sendCode under ValueUtils.DEBUG, otherwise sendCode2 tagged ValueUtils.REGISTER.
     */
    private void sendCode(String phone_number){
        if (codeP==null){
            codeP = new CodeP(this);
            qmuiDialogUtils = new QMUIDialogUtils(this,"正在发送");
        }
        qmuiDialogUtils.showDialg();
        codeP.setJyListener(this);
        if (ValueUtils.DEBUG) {
            codeP.sendCode(phone_number);
        }else {
            codeP.sendCode2(phone_number,ValueUtils.REGISTER);
        }
    }

    private void setViewListener(){
        phoneContainer.setOnClickListener(this);
        emailContainer.setOnClickListener(this);
        okTv.setOnClickListener(this);
        backRl.setOnClickListener(this);
    }

    /**
     * phone_number is taken from the server reply, not from the input, and the password is read
     * again from the field at this moment instead of reusing the trimmed value from validation.
     */
    @Override
    public void onSuccess(Object obj) {
        qmuiDialogUtils.dismiss();
        CodeBean bean = (CodeBean) obj;
        Bundle bundle = new Bundle();
        bundle.putString("phone_number",bean.data.username);
        bundle.putString("uuid",bean.data.uuid);
        bundle.putString("password",passwordEt.getText().toString());
        bundle.putString("token",bean.data.token);
        bundle.putString("smsId",bean.data.smsId);
        bundle.putString("type","register");
        readyGo(CodeActivity.class,bundle);
    }

    @Override
    public void setFailed(String msg) {
        qmuiDialogUtils.dismiss();
        showToast(msg);
    }
}
