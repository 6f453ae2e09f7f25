/*
 * Joins a device to the phone's current Wi-Fi through the Tuya SDK's EZ mode. The "device_type"
 * extra sets the title and picks camera or device images, which a TimerTask loop blinks through
 * the handler until isStop is set. Once the instruction row is ticked, next opens a password
 * panel; confirming saves the password per SSID, then opens CodeScanActivity for cameras or calls
 * startConfigure otherwise. startConfigure gets a token, then starts a one-second progress timer
 * and the activator, whose result is posted to the handler. reset stops both before any result
 * panel opens.
 */
package com.cymedex.smartaquariumpro.config;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.user.m.TimeUpdateBean;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.Utils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.ConnectFailView;
import com.cymedex.smartaquariumpro.wdight.ConnectSuccessView;
import com.cymedex.smartaquariumpro.wdight.ConnectView;
import com.cymedex.smartaquariumpro.wdight.InputPasswordView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.tuya.smart.android.device.utils.WiFiUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.enums.ActivatorModelEnum;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

@ContentView(R.layout.activity_fir)
public class FirActivity extends BaseActivity {
    @ViewInject(R.id.camera_iv)
    ImageView cameraIv;
    @ViewInject(R.id.iv)
    ImageView deviceIv;
    @ViewInject(R.id.select_iv)
    ImageView selectIv;
    @ViewInject(R.id.select_ll)
    LinearLayout selectLl;
    @ViewInject(R.id.next_tv)
    TextView nextTv;
    @ViewInject(R.id.tv)
    TextView lightHintTv;
    private String title;
    private boolean isFocus;  // 指示灯当前是否为亮的状态
    private boolean isSelect; // 判断是否选择配网设备说明
    private boolean isCamera; // 判断是否是摄像头
    private boolean isStop;  // 指示灯闪烁是否停止
    private InputPasswordView passwordView;  // 输入wifi面板
    private ConnectView connectView;        // 配网中面板
    private ConnectFailView connectFailView;  // 配网失败面板
    private Timer hintTimer;            // 指示灯闪烁计时器
    private static final int READ_PHONE_STATE = 100;
    private ITuyaActivator mTuyaActivator;
    /**
     * All panel updates go through this handler so that Timer threads never touch views directly.
     * 99 means failure, 88 success, 666 an indicator blink tick, and 11 a progress tick.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 配网失败
            if (msg.what == 99) {
                // reset runs first so the progress timer stops posting 99 every second and the
                // activator is stopped before the failure panel opens.
                reset();
                connectView.dismissDialog();
                // A new failure panel is built on each failure. The field keeps only the latest
                // one, which the retry click dismisses.
                connectFailView = new ConnectFailView(FirActivity.this);
                connectFailView.showDialog();
                connectFailView.setClickable(false);
                // 点击关闭按钮
                connectFailView.closeIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        connectFailView.dismissDialog();
                    }
                });
                // 点击重试
                connectFailView.againTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry reuses the existing connectView and reads the password still held
                        // in passwordView, so both must already have been created by showView.
                        if (Utils.wifiTo(FirActivity.this)) {
                            if (connectFailView != null) {
                                connectFailView.dismissDialog();
                            }
                            connectView.showDialog();
                            connectView.setClickable(false);
                            startConfigure();
                        }
                    }
                });

            } else if (msg.what == 88) {
                // 配网成功
                try {
                    // reset cancels the progress timer, which would otherwise keep ticking and,
                    // past 97 seconds, post 99 and open the failure panel on top of this one.
                    reset();
                    connectView.dismissDialog();
                    final ConnectSuccessView connectSuccessView = new ConnectSuccessView(FirActivity.this);
                    connectSuccessView.showDialog();
                    connectSuccessView.setClickable(false);
                    connectSuccessView.closeIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            connectSuccessView.dismissDialog();
                            readyGo(MainActivity.class);
                            ActivityManagerUtils.getInstance().removeAllOutLogin(MainActivity.class);
                        }
                    });
                    connectSuccessView.okTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            connectSuccessView.dismissDialog();
                            readyGo(MainActivity.class);
                            ActivityManagerUtils.getInstance().removeAllOutLogin(MainActivity.class);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (msg.what == 666) {
                // isFocus flips on each 400 ms tick, so each image stays up for 400 ms and a full
                // on-off blink takes 800 ms. isCamera picks which ImageView changes.
                if (isFocus) {
                    isFocus = false;
                    if (isCamera) {
                        cameraIv.setBackgroundResource(R.drawable.camera_white);
                    } else {
                        deviceIv.setBackgroundResource(R.drawable.config_unfocus);
                    }
                } else {
                    isFocus = true;
                    if (isCamera) {
                        cameraIv.setBackgroundResource(R.drawable.camera_red);
                    } else {
                        deviceIv.setBackgroundResource(R.drawable.config_focus);
                    }
                }

            } else if (msg.what == 11) {
                // scale is whole seconds since startTimer, read here as a percentage: 42 seconds
                // shows 0.42 and "42%". The timer posts failure once scale passes 97, so the bar
                // normally stops at 98%.
                if (scale <= 100) {
                    connectView.progressView.setCurrent(scale * 1.0f / 100);
                    connectView.progressTv.setText(scale + "%");
                }
            }
        }
    };
    /**
     * startTime, scale and time are written on the progress Timer thread and read by the handler.
     * startConfigure resets scale to 0 for each attempt.
     */
    private long startTime;
    private long scale;
    private long time;
    /**
     * This is the progress timer. It is null when no attempt is running, and it is cancelled and
     * cleared by reset, back and the token-failure path.
     */
    private Timer timer;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // 将配网页面添加进 堆栈进行管理
        ActivityManagerUtils.getInstance().addActivity(this);
        setStatusBar(Color.WHITE, true);
        setTitle(title);
        leftVisible(R.drawable.back_black);
        // This is an exact match against the "device_type" title. Any other name, including one
        // that merely contains this text, gets the device image and the blue-light hint.
        if (title.equals("智能摄像头")) {
            lightHintTv.setText("红灯正在快速闪烁");
            isCamera = true;
            deviceIv.setVisibility(View.GONE);
            cameraIv.setVisibility(View.VISIBLE);
        } else {
            isCamera = false;
            deviceIv.setVisibility(View.VISIBLE);
            cameraIv.setVisibility(View.GONE);
            lightHintTv.setText("蓝灯正在快速闪烁");
        }
    }

    @Override
    protected void initData() {
        // 点击选中说明
        selectLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSelect toggles on each tap and only swaps images here; the next button reads
                // it on click.
                if (!isSelect) {
                    isSelect = true;
                    selectIv.setBackgroundResource(R.drawable.select_focus);
                    nextTv.setBackgroundResource(R.drawable.jy_blue_radio);
                } else {
                    isSelect = false;
                    selectIv.setBackgroundResource(R.drawable.select_unfocus);
                    nextTv.setBackgroundResource(R.drawable.jy_gray_radio);
                }
            }
        });
        nextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选中说明
                if (isSelect) {
                    requestPermission();
                }
            }
        });
        // 每400ms 刷新一次内存中指示灯闪烁图片
        hint();
    }


    /**
     * 指示灯闪烁管理(通过Handler广播,在Handler里资源管理)
     */
    private void hint() {
        // The timer is created only if absent. hint is called once from initData, and back and
        // onDestroy cancel and clear it, with the first blink after 200 ms.
        if (hintTimer == null) {
            hintTimer = new Timer();
        }
        hintTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // One TimerTask loops for the whole page life, posting a blink every 400 ms until
                // isStop is set in back() or onDestroy(). Cancelling hintTimer alone would not end a
                // loop that is already running.
                while (!isStop) {
                    try {
                        handler.obtainMessage(666).sendToTarget();
                        Thread.sleep(400);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 200L);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // initView reads title for both the page title and the camera check, so it relies on this
        // having run first.
        title = extras.getString("device_type");
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void back() {
        // 计时器管理
        if (timer != null) {
            // Cancels the progress timer, destroys any activator and ends the blink loop before
            // finishing the page.
            timer.cancel();
            timer = null;
        }
        if (mTuyaActivator != null) {
            mTuyaActivator.onDestroy();
        }
        isStop = true;
        if (hintTimer != null) {
            hintTimer.cancel();
            hintTimer = null;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the blink loop also when the page is closed without back(), e.g. with the others
        // after a successful setup.
        isStop = true;
        if (hintTimer != null) {
            hintTimer.cancel();
            hintTimer = null;
        }
    }

    /**
     * 页面重新显示时刷新密码框中的wifi名称
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // The SSID is refreshed only when the panel exists and is showing; showView creates the
        // panel lazily.
        if (passwordView != null) {
            if (passwordView.isShow()) {
                passwordView.setSSIDTv();
            }
        }
    }

    /**
     * 获取wifi名称
     */
    private String getWifiSSid() {
        return WiFiUtil.getCurrentSSID(this);
    }


    /**
     * 初始化配网
     * ITuyaSmartActivatorListener 配网完成回调
     */
    private void startConfigure() {
        // scale is reset to 0 so a retry starts the bar from zero. A scale left above 97 by an
        // earlier run would make the first tick post failure at once.
        scale = 0;
        // The SSID and password are captured now, before the asynchronous token request, so the
        // activator uses the values current when setup started.
        final String wifiName = getWifiSSid();
        final String passwordStr = passwordView.getPassword();
        final ITuyaSmartActivatorListener listener = new ITuyaSmartActivatorListener() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                handler.obtainMessage(99).sendToTarget();
            }

            @Override
            public void onActiveSuccess(DeviceBean devResp) {
                // updateTime is sent before the success message, and its upload result does not
                // affect the panel shown.
                updateTime(devResp.devId);
                handler.obtainMessage(88).sendToTarget();
            }

            @Override
            public void onStep(String step, Object data) {

            }
        };
        // 获取配网token后开始配网
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(ValueUtils.homeId, new ITuyaActivatorGetToken() {
            @Override
            public void onSuccess(String token) {
                // The progress timer starts only once a token exists. If getting the token fails,
                // no timer runs and the failure panel is posted at once.
                startTimer();
                // The activator is kept in mTuyaActivator so reset and back can stop it. It is
                // built from the captured SSID, password and token in EZ mode.
                mTuyaActivator = TuyaHomeSdk.getActivatorInstance()
                        .newMultiActivator(new ActivatorBuilder()
                                .setSsid(wifiName)
                                .setContext(mContext)
                                .setPassword(passwordStr)
                                .setActivatorModel(ActivatorModelEnum.TY_EZ)
                                .setTimeOut(100)
                                .setToken(token)
                                .setListener(listener));
                mTuyaActivator.start();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                handler.obtainMessage(99).sendToTarget();
            }
        });
    }

    /**
     * 弹出输入wifi密码框
     */
    private void showView() {
        if (Utils.wifiTo(this)) {

            // The panel is built once and reused across showings, while the OK listener is set
            // again on each showing.
            if (passwordView == null) {
                passwordView = new InputPasswordView(FirActivity.this);
            }
            passwordView.showDialog();
            passwordView.setClickable(false);
            passwordView.okTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.wifiTo(FirActivity.this)) {
                        String ssid = getWifiSSid();
                        // 保存该wifi的密码
                        ShareUtils.put(FirActivity.this, ssid, passwordView.getPassword());
                        // 记录当前wifi名称
                        ShareUtils.put(FirActivity.this, "ssid", ssid);
                        passwordView.dismissDialog();
                        // 若是摄像头
                        if (isCamera) {
                            // Cameras leave this page without any setup starting here.
                            readyGo(CodeScanActivity.class);
                        } else {
                            // 非摄像头配网，则弹出配网面板
                            connectView = new ConnectView(FirActivity.this);
                            connectView.showDialog();
                            connectView.setClickable(false);
                            // startConfigure runs after connectView is shown, because its results
                            // update and dismiss that panel through the handler.
                            startConfigure();
                            connectView.closeIv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    connectView.dismissDialog();
                                    // Closing the in-progress panel calls reset, which stops the
                                    // progress timer and the activator.
                                    reset();
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * 检查wifi连接后弹出输入密码框
     */
    private void requestPermission() {
        // Shows the password panel only when Utils.wifiTo passes; showView checks it again.
        if (Utils.wifiTo(this)) {
            showView();
        }
    }

    /**
     * 请求权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only code 100 is handled. An empty grantResults throws inside the try and is only
        // printed, so no toast or panel follows.
        if (requestCode == READ_PHONE_STATE) {
            try {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    showToast("请先允许打开位置权限");
                } else {
                    showView();
                }
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 计时器
     */
    private void startTimer() {
        // startTime anchors elapsed time, so scale follows wall-clock seconds even if ticks run
        // late.
        startTime = System.currentTimeMillis();
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs every 1000 ms starting at once. After scale passes 97 seconds, each tick
                // posts the failure message, and reset() in the handler cancels this timer.
                if (scale <= 97) {
                    time = System.currentTimeMillis() - startTime;
                    scale = time / 1000;
                    handler.obtainMessage(11).sendToTarget();
                } else {
                    handler.obtainMessage(99).sendToTarget();
                }
            }
        };
        // The first tick fires at once and then every 1000 ms. The task runs on the Timer thread
        // and reaches views only through the handler.
        timer.schedule(task, 0, 1000);
    }


    /**
     * 向服务器提交设备时间设置
     */
    private void updateTime(String devId) {
        // One "device_time" flag is shared by all devices, so once any upload succeeds, later
        // activations skip the request.
        boolean isUpload = ShareUtils.getBoolean(FirActivity.this,"device_time",false);
        if (!isUpload) {
            OkHttpUtils.post().url(Constants.getHttpLine(0) + getString(R.string.time_set))
                    .addHeader("token", ShareUtils.getString(FirActivity.this, "token"))
                    .addParams("devId", devId)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String result, int id) {
                            TimeUpdateBean bean = new Gson().fromJson(result, TimeUpdateBean.class);
                            // Only a parsed reply with code 200 sets the flag. Errors are ignored,
                            // so the next successful activation tries the upload again.
                            if (bean != null && bean.code == 200) {
                                ShareUtils.put(FirActivity.this,"device_time",true);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }
                    });

        }

    }

    /**
     * 页面重置
     */
    private void reset() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mTuyaActivator != null) {
            // Stops and then destroys the activator and clears the field, so a retry builds a
            // fresh one through startConfigure.
            mTuyaActivator.stop();
            mTuyaActivator.onDestroy();  // 切断配网
            mTuyaActivator = null;
        }
    }
}
