/*
 * Runs the network setup of a camera, then binds it to the signed-in account. initData starts
 * Wi-Fi configuration through EZOpenSDK using the serial and Wi-Fi values from the extras, and
 * each status report updates tvMsg. When the device reports that it is registered on the platform,
 * bindCamera posts the serial and verification code to the server. If no code was passed in, a
 * dialog asks for the one printed on the device. A successful bind returns to MainActivity, and
 * leaving or destroying the screen stops the configuration.
 */
package com.cymedex.smartaquariumpro.config;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.ys.NoticeDialogUtil;
import com.cymedex.smartaquariumpro.ys.YsAddBean;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZOpenSDKListener;

import okhttp3.Call;

@ContentView(R.layout.activity_camera_configing)
public class CameraConfigurationActivity extends BaseActivity {

    private String mSerialNoStr;
    private String mSerialVeryCodeStr;
    private String wifiName;
    private String wifiPwd;

    @Override
    protected void initView(Bundle savedInstanceState) {
        leftVisible(R.drawable.back_black);
        setTitle("设备入网");
        setStatusBar(Color.WHITE, true);
    }

    @ViewInject(R.id.tv_msg)
    TextView tvMsg;

    /**
     * Built in initData and passed to startConfigWifi. It receives the status changes for the
     * device being configured.
     */
    private EZOpenSDKListener.EZStartConfigWifiCallback mEZStartConfigWifiCallback;

    @Override
    protected void initData() {
        mEZStartConfigWifiCallback=new EZOpenSDKListener.EZStartConfigWifiCallback() {
            @Override
            public void onStartConfigWifiCallback(String deviceSerial, EZConstants.EZWifiConfigStatus status) {
                // Each text update and the bind step are posted through runOnUiThread, so they
                // touch views on the UI thread whatever thread delivers the status. Statuses other
                // than these three change nothing.
                if(status== EZConstants.EZWifiConfigStatus.DEVICE_PLATFORM_REGISTED){
                    showToast("配置成功");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvMsg.setText("绑定账户中...");
                            bindCamera();
                        }
                    });
                }else if(status==EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTING){
                    //设备正在连接wifi
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvMsg.setText("wif连接中...");
                        }
                    });

                }else if(status==EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTED){
                    //设备已经连接上Wi-Fi
                    //注册
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvMsg.setText("设备注册中...");
                        }
                    });

                }
            }
        };
        // Stops any configuration still in progress, then starts this one with the serial, Wi-Fi
        // name and password set in getBundleExtras.
        EZOpenSDK.getInstance().stopConfigWiFi();
        EZOpenSDK.getInstance().startConfigWifi(CameraConfigurationActivity.this, mSerialNoStr, wifiName, wifiPwd, mEZStartConfigWifiCallback);
    }
    private void showVerifyCodeNotice(){
        // This tv_msg is looked up in the inflated dialog view, separate from the activity's tvMsg
        // field, and labels the input.
        final View view= LayoutInflater.from(this).inflate(R.layout.et_dialog,null);
        TextView tvMsg=view.findViewById(R.id.tv_msg);
        final EditText et=view.findViewById(R.id.et);
        tvMsg.setText("验证码");
        et.setHint("请输入机身上的验证码");
        DialogInterface.OnClickListener cancleListener=new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        DialogInterface.OnClickListener confirmListener=new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The typed code replaces the stored one, and addDeviceToUser runs again. An empty
                // entry makes it open this dialog once more.
                mSerialVeryCodeStr=et.getText().toString();
                addDeviceToUser();
            }
        };
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setView(view).setNegativeButton("取消",cancleListener)
                .setPositiveButton("确定",confirmListener);
        builder.show();
    }
    private void bindCamera() {
        // Rereads the serial and code from the intent, overwriting the fields. With no serial it
        // returns without doing anything, and with no code it asks the user before adding the
        // device.
        Bundle bundle=getIntent().getExtras();
        mSerialNoStr=bundle.getString("mSerialNoStr");
        mSerialVeryCodeStr=bundle.getString("mSerialVeryCodeStr");
        if(TextUtils.isEmpty(mSerialNoStr)){
            return;
        }
        if(TextUtils.isEmpty(mSerialVeryCodeStr)){
            showVerifyCodeNotice();
            return;
        }
        addDeviceToUser();

    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        mSerialNoStr = extras.getString("mSerialNoStr");
        mSerialVeryCodeStr = extras.getString("mSerialVeryCodeStr");
        wifiName = extras.getString("wifiName");
        wifiPwd = extras.getString("wifiPwd");
    }

    @Override
    protected void back() {
        // Back does not leave at once: it asks for confirmation, and only the confirm button stops
        // configuration and finishes the screen.
        cacleConfigingDialog();
    }
    private void cacleConfigingDialog(){
        NoticeDialogUtil.showNoticeDialog(this, "wifi配置中，是否取消？", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EZOpenSDK.getInstance().stopConfigWiFi();
                finish();
            }
        });
    }


    private void addDeviceToUser(){
        if(TextUtils.isEmpty(mSerialNoStr)){
            return;
        }
        if(TextUtils.isEmpty(mSerialVeryCodeStr)){
            showVerifyCodeNotice();
            return;
        }
        // Posts the serial and code, with the stored token as a header and the stored user id as a
        // parameter. The URL is Constants.getHttpLine(1) followed by the add_ys_device string
        // resource.
        OkHttpUtils.post().url(Constants.getHttpLine(1)+getString(R.string.add_ys_device))
                .addHeader("token",ShareUtils.getString(this,"token"))
                .addParams("userId",ShareUtils.getString(this,"user_id"))
                .addParams("deviceSerial",mSerialNoStr).addParams("validateCode",mSerialVeryCodeStr).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("添加失败");
            }

            @Override
            public void onResponse(String response, int id) {
                // A body that parses to null, such as an empty response, counts as a failure.
                YsAddBean bean=new Gson().fromJson(response,YsAddBean.class);
                // Only code 200 returns to MainActivity; any other answer is shown as a failure
                // and the screen stays.
                if(bean!=null && bean.code==200){
                    showToast("添加成功");
                }else {
                    showToast("添加失败");
                    return;
                }
                readyGo(MainActivity.class);
                ActivityManagerUtils.getInstance().removeAllOutLogin(MainActivity.class);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping configuration here ends the session even when the screen closes by a route
        // other than the back dialog.
        EZOpenSDK.getInstance().stopConfigWiFi();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
