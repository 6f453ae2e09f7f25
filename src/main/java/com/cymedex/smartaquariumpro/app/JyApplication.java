/*
 * Sets up process-wide state when the app starts. It keeps a static reference to itself, picks the
 * server endpoints by Constants.blueCrane, and initializes the camera, crash-reporting, smart-home
 * and push SDKs. The same flag picks one of two sets of keys, and only the false branch also
 * starts AlibcTradeSDK. attachBaseContext installs MultiDex before onCreate runs.
 */
package com.cymedex.smartaquariumpro.app;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.tencent.bugly.Bugly;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.INeedLoginListener;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.videogo.openapi.EZOpenSDK;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class JyApplication extends Application {

    private static JyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that getInstance returns this object to anything started by the setup
        // below. Before onCreate runs, getInstance returns null.
        mInstance=this;

        Constants.setI8Pid(getApplicationContext());

        // puth_web and puth_auth are copied from the zk pair when blueCrane is true and from the
        // sz pair otherwise. This happens before initSdk runs.
        if(Constants.blueCrane){
            Constants.puth_web=Constants.zk_web;
            Constants.puth_auth=Constants.zk_auth;
        }else{
            Constants.puth_web=Constants.sz_web;
            Constants.puth_auth=Constants.sz_auth;
        }
        initSdk();
    }

    private void initSdk() {
        //初始化日志
        EZOpenSDK.showSDKLog(true);

        //是否启用P2P模式
        EZOpenSDK.enableP2P(false);
        //萤石云sdk初始化(appKey)
        EZOpenSDK.initLib(this, "YOUR_EZVIZ_APP_KEY");
        // Both branches run the same sequence: Bugly, TuyaHomeSdk, then push registration. They
        // differ only in the keys passed and in the extra AlibcTradeSDK setup at the end of the
        // false branch.
        if(Constants.blueCrane){
            Bugly.init(this, "YOUR_BUGLY_APP_ID_A", false);
            // 设置Log开关，打印有用日志
            TuyaHomeSdk.init(this);
            TuyaHomeSdk.setDebugMode(true);
            // The listener body is empty, so a need-login event from the SDK triggers no action
            // here.
            TuyaHomeSdk.setOnNeedLoginListener(new INeedLoginListener() {
                @Override
                public void onNeedLogin(Context context) {
                }
            });

            initPushService(this);
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY_A", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET_A");
            PushAgent mPushAgent = PushAgent.getInstance(this);
            mPushAgent.register(new IUmengRegisterCallback() {
                @Override
                public void onSuccess(String deviceToken) {
                    // The token is saved under "device_token" in ShareUtils. The string
                    // concatenation turns a null token into the text "null" rather than a null
                    // value.
                    ShareUtils.put(JyApplication.this,"device_token",""+deviceToken);
                }

                @Override
                public void onFailure(String s, String s1) {
                }
            });
            HuaWeiRegister.register(this);
            MiPushRegistar.register(this,"YOUR_MIPUSH_APP_ID_A","YOUR_MIPUSH_APP_KEY_A");
        }else{
            Bugly.init(this, "YOUR_BUGLY_APP_ID_B", false);
            // 设置Log开关，打印有用日志
            TuyaHomeSdk.init(this);
            TuyaHomeSdk.setDebugMode(true);
            TuyaHomeSdk.setOnNeedLoginListener(new INeedLoginListener() {
                @Override
                public void onNeedLogin(Context context) {
                }
            });

            initPushService(this);
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY_B", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET_B");
            PushAgent mPushAgent = PushAgent.getInstance(this);
            mPushAgent.register(new IUmengRegisterCallback() {
                @Override
                public void onSuccess(String deviceToken) {
                    ShareUtils.put(JyApplication.this,"device_token",""+deviceToken);
                }

                @Override
                public void onFailure(String s, String s1) {
                }
            });
            HuaWeiRegister.register(this);
            MiPushRegistar.register(this,"YOUR_MIPUSH_APP_ID_B","YOUR_MIPUSH_APP_KEY_B");

            // Started asynchronously. Both result callbacks are empty, so a failed init is neither
            // reported nor retried.
            AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(int code, String msg) {
                }
            });
        }
    }

    private void initPushService(Context applicationContext) {
    }

    public static JyApplication getInstance(){
        return mInstance;
    }

    /**
     * 在此尽早初始化MultiDex。
     */
    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install runs here, ahead of onCreate, because classes in secondary dex files
        // cannot be loaded until it has run.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
