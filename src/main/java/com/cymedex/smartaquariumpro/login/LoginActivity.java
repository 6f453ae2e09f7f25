/*
 * Drives the sign-in screen. A click on the login button checks the fields, shows a loading dialog
 * and hands the account and password to LoginP, which reports back through the JyListener methods
 * onSuccess and setFailed. onSuccess stores the returned token and user id in ShareUtils, then
 * signs in to TuyaHomeSdk with the IoT username and password from the reply. A successful SDK
 * sign-in starts a push alias registration and a device-info upload. A questionnaire check then
 * decides whether MainActivity or SurveyActivity replaces this screen, and every failure path
 * along the way dismisses the one shared tipDialog.
 */
package com.cymedex.smartaquariumpro.login;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.interfaces.JyListener;
import com.cymedex.smartaquariumpro.login.m.TypeBean;
import com.cymedex.smartaquariumpro.login.p.LoginP;
import com.cymedex.smartaquariumpro.user.QuestionHelperActivity;
import com.cymedex.smartaquariumpro.user.SurveyActivity;
import com.cymedex.smartaquariumpro.user.m.UserBean;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.DeviceUtils;
import com.cymedex.smartaquariumpro.utils.KeyboardUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import okhttp3.Call;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener, JyListener {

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
    @ViewInject(R.id.register_tv)
    private TextView registerTv;
    @ViewInject(R.id.account_et)
    private EditText accountEt;
    @ViewInject(R.id.password_et)
    private EditText passwordEt;
    @ViewInject(R.id.error_tv)
    private TextView errorTv;
    @ViewInject(R.id.login_tv)
    private TextView loginTv;
    @ViewInject(R.id.forget_tv)
    private TextView forgetTv;
    @ViewInject(R.id.tv1)
    private TextView tv1;
    @ViewInject(R.id.tv2)
    private TextView tv2;
    @ViewInject(R.id.country_rl)
    private RelativeLayout countryRl;
    @ViewInject(R.id.qq_iv)
    private ImageView qqIv;
    @ViewInject(R.id.weixin_iv)
    private ImageView weixinIv;
    @ViewInject(R.id.weibo_iv)
    private ImageView weiboIv;
    @ViewInject(R.id.root)
    private RelativeLayout rootContainer;
    @ViewInject(R.id.root_rl)
    private RelativeLayout rootRl;
    /**
     * Presenter created on the first login click and reused for later attempts; its listener is
     * set again before every request.
     */
    private LoginP loginP;
    /**
     * Loading dialog built once on the first login click and shared by every step after it;
     * setFailed checks it for null, while the other callbacks expect it to exist by the time they
     * run.
     */
    private QMUITipDialog tipDialog;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }
    /**
     * Welcome title, looked up with findViewById here instead of being injected like the fields
     * above.
     */
    private TextView country_welcometext;
    private TextView forgect;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBar(Color.parseColor("#5669ff"),false);
        setViewListener();
        // Prefills the account saved by the last login click; the click saves it before
        // validating, so even a rejected attempt is remembered.
        if (!TextUtils.isEmpty(ShareUtils.getString(this,"account"))){
            accountEt.setText(ShareUtils.getString(this,"account"));
        }
        country_welcometext = this.findViewById(R.id.country_welcometext);
        // Constants.blueCrane chooses between the two brand welcome titles.
        if(Constants.blueCrane) {
            country_welcometext.setText("欢迎来到示例品牌");
        }else{
            country_welcometext.setText("欢迎来到智能水族");

        }
    }

    @Override
    protected void initData() {
        // Marks the user as logged out each time this screen initialises its data.
        ShareUtils.put(this,"is_login",false);
        KeyboardUtils.keepLoginBtnNotOver(rootContainer,rootRl);
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // The phone and email tabs only change the underline, text colours and hint, and the login
        // request is the same for both; 0x61FFFFFF is ARGB white at alpha 0x61 (97 of 255, about
        // 38%), which dims the unselected tab.
        if (v.getId()==R.id.phone_container){
            //手机
            emailLabel.setVisibility(View.INVISIBLE);
            phoneLabel.setVisibility(View.VISIBLE);
            phoneTv.setTextColor(Color.WHITE);
            emailTv.setTextColor(0x61FFFFFF);
            accountEt.setHint("请输入您的手机号");
        }else if (v.getId()==R.id.email_container){
            //邮箱
            emailLabel.setVisibility(View.VISIBLE);
            phoneLabel.setVisibility(View.INVISIBLE);
            phoneTv.setTextColor(0x61FFFFFF);
            emailTv.setTextColor(Color.WHITE);
            accountEt.setHint("请输入您的邮箱");
        }
        else if (v.getId()==R.id.register_tv){
            //注册
            readyGo(RegisterActivity.class);
        }
        else if (v.getId()==R.id.login_tv){
            //登录//隐藏软键盘
            if (accountEt.requestFocus()){
                KeyboardUtils.hideKeyboard(this, accountEt);
            }else{
                KeyboardUtils.hideKeyboard(this, passwordEt);
            }
            // Neither value is trimmed, and the account is stored before the empty check, so the
            // next visit prefills exactly what was typed.
            String account = accountEt.getText().toString();
            String password = passwordEt.getText().toString();
            ShareUtils.put(this,"account",account);
            // TextUtils.isEmpty only rejects a length of zero, so an account of a single space
            // gets past this check.
            if (TextUtils.isEmpty(account)||TextUtils.isEmpty(password)){
                showToast("账号或密码不能为空");
                return;
            }
            if (loginP==null){
                loginP = new LoginP();
            }
            loginP.setJyListener(this);
            if (tipDialog==null){
                tipDialog = new QMUITipDialog.Builder(this)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                        .setTipWord("正在登录")
                        .create();
            }
            // Avoids showing the same dialog twice when login is tapped again.
            if (!tipDialog.isShowing()){
                tipDialog.show();
            }
            // ValueUtils.DEBUG picks the request variant, and onSuccess reads a differently shaped
            // UserBean for each, so both places must follow the same flag.
            if (ValueUtils.DEBUG) {
                loginP.doLogin(this, account, password);
            }else{
                loginP.doLogin2(this, account, password);
            }
        }
        else if (v.getId()==R.id.forget_tv){
            //忘记密码
            readyGo(ResetPasswordActivity.class);
        }
        else if (v.getId()==R.id.tv1){
            //服务条款
            Bundle bundle  = new Bundle();
            bundle.putString("question","服务条款");
            if (Constants.blueCrane){
                bundle.putString("url","http://web.vendor.example/android_partner_yhxy.html");
            }else {
                bundle.putString("url", "http://web.vendor.example/android_yhxy.html");
            }
            readyGo(QuestionHelperActivity.class,bundle);
        }
        else if (v.getId()==R.id.tv2){
            //隐私政策
            Bundle bundle  = new Bundle();
            bundle.putString("question","隐私政策");
            bundle.putString("url","http://web.vendor.example/android_yszc.html");
            readyGo(QuestionHelperActivity.class,bundle);
        }
    }

    /**
     * Signs in to TuyaHomeSdk with the fixed value "86" and the IoT credentials from the server
     * reply. On success it starts two chains at once: addAlias, which leads on to registerTuya,
     * and uploadInfo, which leads to the next screen. On error it only dismisses the dialog and
     * shows no message.
     */
    private void doLogin(String username,String password){
        TuyaHomeSdk.getUserInstance().loginWithUid("86",username, password, new ILoginCallback() {
            @Override
            public void onSuccess(User user) {
                // onSuccess stored user_id before this sign-in began, so the value read here
                // belongs to the account now logging in.
                addAlias(ShareUtils.getString(LoginActivity.this, "user_id"));
                uploadInfo();
            }

            @Override
            public void onError(String code, String error) {
                tipDialog.dismiss();
            }

        });
    }

    /**
     * 添加友盟推送别名
     */
    private void addAlias(final String user_id){
        PushAgent.getInstance(this).addAlias(user_id,"TUYA_SMART", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
                registerTuya(user_id);
            }
        });
    }

    /**
     * 注册涂鸦的友盟推送
     */
    private void registerTuya(String user_id){
        TuyaHomeSdk.getPushInstance().registerDevice(user_id, "umeng", new IResultCallback() {
            @Override
            public void onError(String code, String error) {

            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * Posts the phone's unique id, the user id, device type "0" and the stored push device token,
     * with the saved token as a header. The dialog closes as soon as any reply arrives. Only code
     * 200 moves on to isQuestionnaire; any other reply shows the server message, or a generic
     * server-error toast when no bean can be parsed.
     */
    private void uploadInfo(){
        ShareUtils.getString(this,"device_token");
        Log.i("device_token",ShareUtils.getString(this,"device_token")+"---");
        OkHttpUtils
                .post()
                .url(Constants.getHttpLine(0)+getString(R.string.upload_info))
                .addHeader("token",ShareUtils.getString(this,"token"))
                .addParams("phoneUniqueId",DeviceUtils.getUniqueId(this))
                .addParams("userId",ShareUtils.getString(this,"user_id"))
                .addParams("deviceType","0")
                .addParams("youmengId",ShareUtils.getString(this,"device_token"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        tipDialog.dismiss();
                        showToast("服务器异常");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        tipDialog.dismiss();
                        // Gson returns null for an empty body, which the null check below covers.
                        UserBean bean = new Gson().fromJson(response,UserBean.class);
                        if (bean!=null&&bean.code==200){
                            isQuestionnaire();
                        }else {
                            showToast(bean != null ? bean.message : "服务器异常");
                        }
                    }
                });
    }

    /**
     * Asks the server whether this user has filled in the questionnaire. On code 200 it calls
     * Constants.setI8Pid first; data true records "survey" as done and opens MainActivity, false
     * opens SurveyActivity, and readyGoThenKill closes this screen in both cases.
     */
    private void isQuestionnaire(){
        OkHttpUtils
                .post()
                .url(Constants.getHttpLine(0)+getString(R.string.isquestionnaire))
                .addHeader("token",ShareUtils.getString(this,"token"))
                .addParams("userid", ShareUtils.getString(this, "user_id"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        tipDialog.dismiss();
                        showToast("服务器异常");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        TypeBean bean = new Gson().fromJson(response,TypeBean.class);
                        if (bean!=null&&bean.code==200){
                            Constants.setI8Pid(LoginActivity.this);
                            // uploadInfo already dismissed the dialog before calling here, hence
                            // the isShowing check.
                            if (tipDialog.isShowing()){
                                tipDialog.dismiss();
                            }
                            if (bean.data){
                                //关闭当前Activity
                                ShareUtils.put(LoginActivity.this, "survey", true);
                                readyGoThenKill(MainActivity.class);
                            }else {
                                //跳转到登录问卷界面
                                readyGoThenKill(SurveyActivity.class);
                            }

                        }else {
                            showToast(bean != null ? bean.message : "服务器异常");
                        }
                    }
                });
    }

    /**
     * Routes taps on these views to the single onClick above.
     */
    private void setViewListener(){
        phoneContainer.setOnClickListener(this);
        emailContainer.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        loginTv.setOnClickListener(this);
        countryRl.setOnClickListener(this);
        qqIv.setOnClickListener(this);
        weixinIv.setOnClickListener(this);
        weiboIv.setOnClickListener(this);
        forgetTv.setOnClickListener(this);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
    }

    /**
     * LoginP calls this with a UserBean. Under DEBUG the token and user id come from bean.data and
     * the IoT credentials from bean.extra; otherwise they come from bean.data.tokenJson and
     * bean.data.iotJson. Storing the token and user id before doLogin matters, because the alias,
     * the upload and the questionnaire request all read them back from ShareUtils.
     */
    @Override
    public void onSuccess(Object obj) {
        UserBean bean = (UserBean) obj;
        if (ValueUtils.DEBUG) {
            ShareUtils.put(this, "token", bean.data.token);
            ShareUtils.put(this, "user_id", bean.data.user_id);
            doLogin(bean.extra.username, bean.extra.password);
        }else {
            ShareUtils.put(this,"token",bean.data.tokenJson.token);
            ShareUtils.put(this,"user_id",bean.data.tokenJson.userid);
            if(Constants.blueCrane){
                doLogin(bean.data.iotJson.iot_username,bean.data.iotJson.iot_password);
            }else {
                doLogin(bean.data.iotJson.iot_username, bean.data.iotJson.iot_password);
            }
        }

    }

    @Override
    public void setFailed(String msg) {
        if (tipDialog!=null){
            tipDialog.dismiss();
        }
        showToast(msg);
    }
}
