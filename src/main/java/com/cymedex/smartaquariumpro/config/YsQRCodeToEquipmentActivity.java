/*
 * Prepares a camera for the network and then registers it to the user. initData creates YsP and
 * calls getYsToken2; when YsP reports a String through onSuccess, that string is passed with the
 * Wi-Fi name and password to getYsWifiQRCode, whose YsRQCodeBean answer is shown as an image.
 * Tapping OK probes the device by serial with CameraGetStatuTask. Only a clean probe with status 1
 * posts the serial and validate code to the server, and a 200 reply moves to MainActivity. The
 * serial, code and Wi-Fi fields come from getBundleExtras and are read later by these steps.
 */
package com.cymedex.smartaquariumpro.config;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ImangeUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ToastUtils;
import com.cymedex.smartaquariumpro.ys.CameraHttpEZerrResult;
import com.cymedex.smartaquariumpro.ys.OnDataCallback;
import com.cymedex.smartaquariumpro.ys.YsAddBean;
import com.cymedex.smartaquariumpro.ys.YsP;
import com.cymedex.smartaquariumpro.ys.YsRQCodeBean;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;

import okhttp3.Call;

@ContentView(R.layout.activity_ysqrcodetoe)
public class YsQRCodeToEquipmentActivity extends BaseActivity implements YsP.YsCallback {

    /**
     * Created once; the null check in initData stops a second token request if initData runs
     * again.
     */
    private YsP ysP;
    /**
     * A new task is made on each OK tap, and the field keeps only the latest.
     */
    private CameraGetStatuTask taskEZ;

    private String mSerialNoStr;
    private String mSerialVeryCodeStr;

    @ViewInject(R.id.rqcode_img)
    ImageView rqcode_img;

    /**
     * Read from the bundle and used only for the configuration QR request.
     */
    private String wifiName, wifiPwd;

    private EZOpenSDKListener.EZStartConfigWifiCallback mEZStartConfigWifiCallback;

    @Override
    protected void initView(Bundle bundle) {
        setTitle("配置摄像头");
        leftVisible(R.drawable.back_black);
        setStatusBar(Color.WHITE,true);

        // Tapping OK does not add the device directly; the device is added only after the probe
        // passes.
        findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCameraStatus();
            }
        });
    }

    private void getCameraStatus() {
        taskEZ = new CameraGetStatuTask(this);
        taskEZ.addDataCallback(new OnDataCallback<CameraHttpEZerrResult<EZProbeDeviceInfoResult>>() {
            @Override
            public void onDataResult(CameraHttpEZerrResult<EZProbeDeviceInfoResult> data) {
                EZProbeDeviceInfoResult  result = data.getResult();
                // Any error info makes this a failure, and the status is never checked.
                if (result.getBaseException() != null && result.getBaseException().getErrorInfo() != null) {
                    showToast("添加失败");
                    return;
                }
                handlerProbeDeviceInfoResult(result);
            }
        });
        taskEZ.doExecute(mSerialNoStr);
    }

    private void handlerProbeDeviceInfoResult(EZProbeDeviceInfoResult result) {
        // Only status 1 goes on to registration; every other value shows an error toast.
        if (result.getEZProbeDeviceInfo().getStatus() == 1){

            addDeviceToUser();
        }else {
            ToastUtils.showToast(this,"设备异常");
        }
    }



    private void addDeviceToUser() {
        // The endpoint is Constants.getHttpLine(1) followed by the add_ys_device string resource.
        String url = Constants.getHttpLine(1) + getResources().getString(R.string.add_ys_device);
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", ShareUtils.getString(this, "token"))
                .addParams("userId", ShareUtils.getString(this, "user_id"))
                .addParams("deviceSerial", mSerialNoStr)
                .addParams("validateCode", mSerialVeryCodeStr)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("添加失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Gson returns null for an empty body, and the null check below covers
                        // that case.
                        YsAddBean bean = new Gson().fromJson(response, YsAddBean.class);
                        // Only code 200 goes on to the main screen; any other answer is shown as a
                        // failure and the screen stays.
                        if (bean!=null&& bean.code==200){
                            showToast("添加成功");
                        } else {
                            showToast("添加失败");
                            return;
                        }

                        readyGo(MainActivity.class);
                        // After MainActivity is started, removeAllOutLogin is called with
                        // MainActivity.class.
                        ActivityManagerUtils.getInstance().removeAllOutLogin(MainActivity.class);
                    }
                });
    }

    @Override
    protected void initData() {
        // The guard keeps the YsP setup and getYsToken2 call to a single run per activity
        // instance.
        if (ysP == null) {
            ysP = new YsP(this);
            ysP.setYsCallback(this);
            ysP.getYsToken2();
        }
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
        // A missing key yields null, and that null is then sent as the serial or validate code.
        mSerialNoStr = bundle.getString("mSerialNoStr");
        mSerialVeryCodeStr = bundle.getString("mSerialVeryCodeStr");
        wifiName = bundle.getString("wifiName");
        wifiPwd = bundle.getString("wifiPwd");


    }


    @Override
    protected void back() {
        finish();
    }

    @Override
    public void setFailed(String msg) {

    }

    @Override
    public void onSuccess(Object o) {
        if (o instanceof String) {  // 字符串结果：用它请求配网二维码
            String data = (String) o;
            ysP.getYsWifiQRCode(data, wifiName, wifiPwd);
        } else {
            YsRQCodeBean ysRQCodeBean = (YsRQCodeBean) o;
            // Here the code is compared as the string "200", while the add reply compares an int.
            if (ysRQCodeBean.getCode().equals("200")) {
                // The image data arrives as base64 and is decoded to a Bitmap before display.
                Bitmap bitmap = ImangeUtils.base64ToBitmap(ysRQCodeBean.getData().getImageData());
                rqcode_img.setImageBitmap(bitmap);
            } else {
                ToastUtils.showToast(this, ysRQCodeBean.getMsg());
            }
        }
    }


}
