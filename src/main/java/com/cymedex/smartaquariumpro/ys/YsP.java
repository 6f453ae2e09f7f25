/*
 * Wraps the HTTP calls for the camera account: fetching and caching an access token from the app
 * backend, listing devices, getting a Wi-Fi QR code, renaming, and unbinding through the backend.
 * Each call posts with OkHttpUtils, parses the reply with Gson, and reports to the one YsCallback
 * set by setYsCallback. The token and its expiry are kept in ShareUtils and read back on later
 * calls. getYSToken chains into getYsDeviceList, while getYsToken2 hands the token itself to the
 * callback.
 */
package com.cymedex.smartaquariumpro.ys;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.videogo.openapi.EZOpenSDK;

import java.util.List;

import okhttp3.Call;

public class YsP {
    /**
     * Used for string resources and ShareUtils storage.
     */
    private Context context;
    /**
     * One receiver for the results of every request; it may be null, and then results are dropped.
     */
    private YsCallback ysCallback;

    public YsP(Context context) {
        this.context = context;
    }

    /**
     * The expiry time is stored under a key equal to the saved user_id value and compared with
     * currentTimeMillis. No stored value, or now at or past it, fetches a new token; otherwise the
     * cached ys_token lists devices. For example, expiry 1000 and now 999 uses the cache, while
     * now 1000 refreshes.
     */
    public void getYSToken() {
        if (TextUtils.isEmpty(ShareUtils.getString(context, ShareUtils.getString(context, "user_id")))) {
            getToken();
        } else {
            long lastTime = Long.valueOf(ShareUtils.getString(context, ShareUtils.getString(context, "user_id")));
            long now = System.currentTimeMillis();
            Log.i("YSP", lastTime + "---" + now);
            if (now >= lastTime) {
                getToken();
            } else {
                getYsDeviceList(ShareUtils.getString(context, "ys_token"));
            }
        }
    }

    /**
     * Same expiry check as getYSToken, but a valid token, cached or new, goes to the callback
     * instead of starting a device list.
     */
    public void getYsToken2() {
        if (TextUtils.isEmpty(ShareUtils.getString(context, ShareUtils.getString(context, "user_id")))) {
            getToken2();
        } else {
            long lastTime = Long.valueOf(ShareUtils.getString(context, ShareUtils.getString(context, "user_id")));
            long now = System.currentTimeMillis();
            if (now >= lastTime) {
                getToken2();
            } else {
                if (ysCallback != null) {
                    ysCallback.onSuccess(ShareUtils.getString(context, "ys_token"));
                }
            }
        }
    }

    /**
     * Asks the backend for a token using the app login token and user id. On code 200 it saves the
     * token and expiry, hands the token to EZOpenSDK, then lists devices.
     */
    private void getToken() {
        OkHttpUtils
                .post()
                .url(Constants.getHttpLine(1) + context.getString(R.string.get_ys_token))
                .addHeader("token", ShareUtils.getString(context, "token"))
                .addParams("userId", ShareUtils.getString(context, "user_id"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        YsTokenBean bean = new Gson().fromJson(response, YsTokenBean.class);
                        // An error reply carries no data.
                        if (bean.code != 200) {
                            return;
                        }
                        ShareUtils.put(context, "ys_token", bean.data.accessToken);
                        // The key is the current user_id value, which is the key the expiry checks
                        // read.
                        ShareUtils.put(context, ShareUtils.getString(context, "user_id"), bean.data.expireTime);
                        EZOpenSDK.getInstance().setAccessToken(bean.data.accessToken);
                        getYsDeviceList(bean.data.accessToken);
                    }
                });
    }

    /**
     * Same request and storage as getToken; it ends by passing the saved token to the callback.
     */
    private void getToken2() {
        OkHttpUtils
                .post()
                .url(Constants.getHttpLine(1) + context.getString(R.string.get_ys_token))
                .addHeader("token", ShareUtils.getString(context, "token"))
                .addParams("userId", ShareUtils.getString(context, "user_id"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        YsTokenBean bean = new Gson().fromJson(response, YsTokenBean.class);
                        // An error reply carries no data.
                        if (bean.code != 200) {
                            return;
                        }
                        ShareUtils.put(context, "ys_token", bean.data.accessToken);
                        ShareUtils.put(context, ShareUtils.getString(context, "user_id"), bean.data.expireTime);
                        EZOpenSDK.getInstance().setAccessToken(bean.data.accessToken);
                        if (ysCallback != null) {
                            ysCallback.onSuccess(ShareUtils.getString(context, "ys_token"));
                        }
                    }
                });
    }

    /**
     * An empty token returns at once with no callback. Only the first page, with a page size of
     * 50, is requested, and the list goes to the callback as received.
     */
    public void getYsDeviceList(String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        OkHttpUtils
                .post()
                .url("https://open.ys7.com/api/lapp/device/list")
                .addParams("accessToken", token)
                .addParams("pageStart", "0")
                .addParams("pageSize", "50")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        YsDeviceBean bean = new Gson().fromJson(response, YsDeviceBean.class);
                        List<YsDeviceBean.YsDeviceInfo> list = bean.data;
                        if (ysCallback != null) {
                            ysCallback.onSuccess(list);
                        }
                    }
                });
    }

    public void addYsDevice() {

    }

    /**
     * Sends the access token, SSID and password, and passes the whole parsed reply to the
     * callback.
     */
    public void getYsWifiQRCode(String accessToken, String ssid, String password) {
        OkHttpUtils
                .post()
                .url("https://open.ys7.com/api/lapp/device/wifi/qrcode")
                .addParams("accessToken", accessToken)
                .addParams("ssid", ssid)
                .addParams("password", password)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        YsRQCodeBean bean = new Gson().fromJson(response, YsRQCodeBean.class);
                        if (ysCallback != null) {
                            ysCallback.onSuccess(bean);
                        }
                    }
                });
    }

    /**
     * Unbinds through the app backend. An int code of 200 calls onSuccess with an empty string;
     * any other code passes the reply message, and a network error passes the exception message.
     */
    public void deleteYsDevice(String deviceSerial) {
        OkHttpUtils
                .post()
                .url(Constants.getHttpLine(1) + context.getString(R.string.delete_ys_camera))
                .addHeader("token", ShareUtils.getString(context, "token"))
                .addParams("deviceSerial", deviceSerial)
                .addParams("userId", ShareUtils.getString(context, "user_id"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (ysCallback != null) {
                            ysCallback.setFailed(e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        YsAddBean bean = new Gson().fromJson(response, YsAddBean.class);
                        if (bean.code == 200) {
                            if (ysCallback != null) {
                                ysCallback.onSuccess("");
                            }
                        } else {
                            if (ysCallback != null) {
                                ysCallback.setFailed(bean.message);
                            }
                        }
                    }
                });
    }

    /**
     * Uses the cached ys_token directly, with no expiry check. The reply is parsed into
     * YsDeviceBean only for its code and msg, and the code is compared as the string "200".
     */
    public void updateYsCameraName(String deviceSerial, String name) {
        OkHttpUtils
                .post()
                .url("https://open.ys7.com/api/lapp/device/name/update")
                .addParams("accessToken", ShareUtils.getString(context, "ys_token"))
                .addParams("deviceSerial", deviceSerial)
                .addParams("deviceName", name)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (ysCallback != null) {
                            ysCallback.setFailed(e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        YsDeviceBean bean = new Gson().fromJson(response, YsDeviceBean.class);
                        if (bean.code.equals("200")) {
                            if (ysCallback != null) {
                                ysCallback.onSuccess("");
                            }
                        } else {
                            if (ysCallback != null) {
                                ysCallback.setFailed(bean.msg);
                            }
                        }
                    }
                });
    }

    /**
     * Replaces any earlier callback, so only the latest receiver gets results.
     */
    public void setYsCallback(YsCallback ysCallback) {
        this.ysCallback = ysCallback;
    }

    /**
     * The onSuccess payload type depends on the call: a device list, a QR reply bean, a token
     * string, or an empty string after a delete or rename.
     */
    public interface YsCallback {
        void onSuccess(Object data);

        void setFailed(String msg);
    }
}
