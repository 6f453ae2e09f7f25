/*
 * Sends SMS verification-code requests and reports each result through a JyListener. There are two
 * pairs of methods: sendCode and yzCode post to the service host and treat any code below 300 as
 * success with msg as the error text. sendCode2 and yzCode2 post to Constants.getHttpLine(1) and
 * accept only code 200, with message as the error text. Every response is parsed into CodeBean,
 * and the whole bean is passed to onSuccess, so callers read data from it. Each network failure
 * reports the same fixed toast text through setFailed.
 */
package com.cymedex.smartaquariumpro.login.p;

import android.content.Context;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.interfaces.JyListener;
import com.cymedex.smartaquariumpro.login.m.CodeBean;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class CodeP {
    /**
     * Used only to resolve the host and path string resources.
     */
    private Context context;
    /**
     * Dereferenced in every callback without a null check, so setJyListener must be called before
     * any request completes.
     */
    private JyListener jyListener;

    public CodeP(Context context) {
        this.context = context;
    }

    /**
     * Asks the first backend to send a code to phone, requesting a code length of 4 characters.
     */
    public void sendCode(String phone) {
        OkHttpUtils.post().url(context.getString(R.string.service_host_address)+"sms/v1/actions/send_random_SMS")
                .addParams("key", "")
                .addParams("phone", phone)
                .addParams("codeLength", "4")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                jyListener.setFailed("请检查网络");
            }

            @Override
            public void onResponse(String response, int id) {
                CodeBean codeBean = new Gson().fromJson(response, CodeBean.class);
                // For example, a code of 200 goes to onSuccess with the bean, while 400 goes to
                // setFailed with msg.
                if (codeBean.code < 300) {
                    jyListener.onSuccess(codeBean);
                } else {
                    jyListener.setFailed(codeBean.msg);
                }
            }
        });
    }

    /**
     * Posts phone, uuid and the typed code to the first backend's verify endpoint; the response is
     * handled the same way as in sendCode.
     */
    public void yzCode(String phone, String uuid, String code) {
        OkHttpUtils.post().url(context.getString(R.string.service_host_address)+"sms/v1/actions/verify")
                .addParams("phone", phone)
                .addParams("uuid", uuid)
                .addParams("code", code)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                jyListener.setFailed("请检查网络");
            }

            @Override
            public void onResponse(String response, int id) {
                CodeBean codeBean = new Gson().fromJson(response, CodeBean.class);
                if (codeBean.code < 300) {
                    jyListener.onSuccess(codeBean);
                } else {
                    jyListener.setFailed(codeBean.msg);
                }
            }
        });
    }

    /**
     * The valiId argument is sent under the parameter name smsId, which is the name resetPassword2
     * also uses.
     */
    public void yzCode2(String phone, String token, String valiCode, String valiId) {
        OkHttpUtils.post().url(Constants.getHttpLine(1)+context.getString(R.string.yz_code))
                .addParams("phone", phone)
                .addParams("token", token)
                .addParams("valiCode", valiCode)
                .addParams("smsId", valiId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                jyListener.setFailed("请检查网络");
            }

            @Override
            public void onResponse(String response, int id) {
                CodeBean codeBean = new Gson().fromJson(response, CodeBean.class);
                // Only exactly 200 succeeds; any other code, including 201, reports message rather
                // than msg.
                if (codeBean.code == 200) {
                    jyListener.onSuccess(codeBean);
                } else {
                    jyListener.setFailed(codeBean.message);
                }
            }
        });
    }

    /**
     * type is forwarded as given; the response is judged like yzCode2, by code == 200 and the
     * message field.
     */
    public void sendCode2(String phone, String type) {
        OkHttpUtils.post().url(Constants.getHttpLine(1)+context.getString(R.string.send_code))
                .addParams("phone", phone)
                .addParams("type", type)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                jyListener.setFailed("请检查网络");
            }

            @Override
            public void onResponse(String response, int id) {
                CodeBean codeBean = new Gson().fromJson(response, CodeBean.class);
                if (codeBean.code == 200) {
                    jyListener.onSuccess(codeBean);
                } else {
                    jyListener.setFailed(codeBean.message);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; requests still in flight report to whichever listener is set
     * when their callback runs.
     */
    public void setJyListener(JyListener jyListener) {
        this.jyListener = jyListener;
    }
}
