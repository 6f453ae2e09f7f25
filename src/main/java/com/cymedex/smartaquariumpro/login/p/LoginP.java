/*
 * Signs a user in against one of two backends and hands the parsed UserBean, or an error text, to
 * the JyListener set through setJyListener. doLogin posts the phone and hashed password to the
 * service host and accepts any code below 300. doLogin2 posts the same values as username and psw
 * to Constants.getHttpLine(1) and accepts only 200. getCode asks the Tuya SDK user instance for a
 * validation code.
 */
package com.cymedex.smartaquariumpro.login.p;

import android.content.Context;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.interfaces.JyListener;
import com.cymedex.smartaquariumpro.user.m.UserBean;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.Md5Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.tuya.smart.android.user.api.IValidateCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import okhttp3.Call;

public class LoginP {
    private JyListener jyListener;

    public LoginP() {

    }

    public void getCode() {
        TuyaHomeSdk.getUserInstance().getValidateCode("86", "13000000000", new IValidateCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(String code, String error) {

            }
        });
    }

    /**
     * context is used only to read the host string. onError checks jyListener for null but
     * onResponse does not, so the listener must be set before calling.
     */
    public void doLogin(final Context context, String phone, String password) {
        OkHttpUtils.post().url(context.getString(R.string.service_host_address)+"authentication/v1/users/phone/actions/signin")
                .addParams("phone", phone)
                .addParams("password", Md5Utils.md5(password))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (jyListener != null) {
                    // Reports the exception's own message, not a fixed text, so what the user sees
                    // depends on the failure.
                    jyListener.setFailed(e.getMessage());
                }
            }

            @Override
            public void onResponse(String response, int id) {
                UserBean userbean = new Gson().fromJson(response, UserBean.class);
                // Gson returns null for an empty body, and that case falls to the fixed
                // server-error text instead of msg.
                if (userbean != null && userbean.code < 300) {
                    jyListener.onSuccess(userbean);
                } else {
                    jyListener.setFailed(userbean != null ? userbean.msg : "服务器异常");
                }
            }
        });
    }

    /**
     * Sends the phone under the name username and Md5Utils.md5 of the password under psw.
     */
    public void doLogin2(final Context context, String phone, String password) {
        OkHttpUtils.post().url(Constants.getHttpLine(1)+context.getString(R.string.login))
                .addParams("username", phone)
                .addParams("psw", Md5Utils.md5(password))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (jyListener != null) {
                    jyListener.setFailed(e.getMessage());
                }
            }

            @Override
            public void onResponse(String response, int id) {
                UserBean userbean = new Gson().fromJson(response, UserBean.class);
                // A code of 201 fails here even though doLogin would accept it; on failure the
                // message field is used rather than msg.
                if (userbean != null && userbean.code == 200) {
                    jyListener.onSuccess(userbean);
                } else {
                    jyListener.setFailed(userbean != null ? userbean.message : "服务器异常");
                }
            }
        });
    }


    public void register() {
    }

    /**
     * Must be called before doLogin or doLogin2 completes, because their success paths call the
     * listener directly.
     */
    public void setJyListener(JyListener jyListener) {
        this.jyListener = jyListener;
    }
}
