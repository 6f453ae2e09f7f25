/*
 * Pairs a camera by QR code. When the page opens, getToken asks the Tuya SDK for an activator
 * token. createCodeInfo then builds mTuyaActivator from that token and the saved Wi-Fi name and
 * password, and the resulting QR URL is drawn in codeIv. Tapping next starts the activator
 * together with a one-second Timer. The timer thread and the SDK callback reach the UI only
 * through handler messages: 11 for progress, 88 for success and 99 for the timeout failure.
 * Success leads back to MainActivity, and onDestroy stops the timer and releases the activator.
 */
package com.cymedex.smartaquariumpro.config;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.ConnectFailView;
import com.cymedex.smartaquariumpro.wdight.ConnectSuccessView;
import com.cymedex.smartaquariumpro.wdight.ConnectView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.builder.TuyaCameraActivatorBuilder;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaCameraDevActivator;
import com.tuya.smart.sdk.api.ITuyaSmartCameraActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.Timer;
import java.util.TimerTask;

@ContentView(R.layout.activity_code_config)
public class CodeConfigActivity extends BaseActivity implements ITuyaSmartCameraActivatorListener {

    @ViewInject(R.id.code_iv)
    ImageView codeIv;
    @ViewInject(R.id.next_tv)
    TextView nextTv;

    /**
     * Created on the first startConfigure and reused for later attempts, including those started
     * from the failure dialog.
     */
    private ConnectView connectView;
    private ConnectFailView connectFailView;

    private Timer timer;
    private ITuyaCameraDevActivator mTuyaActivator;

    /**
     * startTime, time and scale are written on the timer thread; scale is also read on the main
     * thread by the handler and reset to 0 by startConfigure.
     */
    private long startTime;
    private long time;
    private long scale;

    @Override
    protected void initView(Bundle savedInstanceState) {
        ActivityManagerUtils.getInstance().addActivity(this);
        setTitle("二维码配网");
        setStatusBar(Color.WHITE, true);
        leftVisible(R.drawable.back_black);
    }

    @Override
    protected void initData() {

        getToken();

        nextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startConfigure();
            }
        });
    }

    /**
     * Cancels and drops the timer so startTimer can create a new one; with no timer it does
     * nothing.
     */
    private void reset() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void startTimer() {

        startTime = System.currentTimeMillis();
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs at once and then about every 1000 ms, so scale climbs 0, 1, 2 as
                // whole elapsed seconds. On the tick where elapsed time reaches 98 s, scale is
                // still 97, so it becomes 98 and a progress message goes out. On the next tick,
                // scale 98 fails the check and message 99 reports failure, roughly 99 s after the
                // start.
                if (scale <= 97) {
                    time = System.currentTimeMillis() - startTime;
                    scale = time / 1000;
                    handler.obtainMessage(11).sendToTarget();
                } else {
                    handler.obtainMessage(99).sendToTarget();
                }
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    private void startConfigure() {
        // Without a token there is no activator yet, and nothing to start.
        if (mTuyaActivator == null) {
            return;
        }
        // Resetting scale matters for retries: if it were left above 97 from an earlier run, the
        // first tick would report failure at once.
        scale = 0;
        if (connectView == null) {
            connectView = new ConnectView(this);
        }
        connectView.showDialog();
        connectView.setClickable(false);

        startTimer();
        mTuyaActivator.start();

        // Closing the progress dialog stops the activator and cancels the timer, so the timer
        // posts nothing new.
        connectView.closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connectView.dismissDialog();
                mTuyaActivator.stop();
                reset();
            }
        });

    }

    /**
     * Created with the no-argument constructor while the activity is built, so messages are
     * handled on the main thread, where the dialogs and views can be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 99) { //连接失败
                // The timer is cancelled first, then the progress dialog is swapped for a new
                // failure dialog.
                reset();
                connectView.dismissDialog();
                connectFailView = new ConnectFailView(CodeConfigActivity.this);
                connectFailView.showDialog();
                connectFailView.setClickable(false);
                connectFailView.closeIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        connectFailView.dismissDialog();
                    }
                });
                //重新配置
                connectFailView.againTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retrying runs startConfigure again, which resets scale and starts a new
                        // timer and activator run.
                        if (connectFailView != null) {
                            connectFailView.dismissDialog();
                        }
                        connectView.showDialog();
                        connectView.setClickable(false);
                        startConfigure();

                    }
                });
            } else if (msg.what == 88) {  //连接成功
                // On success the progress dialog gives way to a success dialog whose close and OK
                // controls both return to MainActivity the same way.
                try {
                    reset();
                    connectView.dismissDialog();

                    ConnectSuccessView connectSuccessView=new ConnectSuccessView(CodeConfigActivity.this);
                    connectSuccessView.showDialog();
                    connectSuccessView.setClickable(false);
                    connectSuccessView.closeIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            connectSuccessView.dismissDialog();
                            readyGo(MainActivity.class);
                            ActivityManagerUtils.getInstance().removeAllOutLogin(MainActivity.class);
                        }
                    });
                    connectSuccessView.okTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            connectSuccessView.dismissDialog();
                            readyGo(MainActivity.class);
                            ActivityManagerUtils.getInstance().removeAllOutLogin(MainActivity.class);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (msg.what == 11) {
                // setCurrent takes a fraction of one, so scale 45 becomes 0.45 and the label reads
                // 45%.
                if (scale <= 100) {
                    connectView.progressView.setCurrent(scale * 1.0f / 100);
                    connectView.progressTv.setText(scale + "%");
                }
            }
        }
    };

    /**
     * 通过接口获取二维码配网的token
     */
    private void getToken() {
        // The token is bound to ValueUtils.homeId; on failure no QR code is shown, only a message.
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(ValueUtils.homeId, new ITuyaActivatorGetToken() {
            // Passes the token to createCodeInfo; the QR code appears only after createQRCode
            // reports back through onQRCodeSuccess.
            @Override
            public void onSuccess(String token) {
                //通过token 构造mTuyaActivator对象
                createCodeInfo(token);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                showToast("获取二维码失败，请检查网络");
            }
        });
    }

    /**
     * 创建二维码信息
     */
    private void createCodeInfo(String token) {
        String ssid = ShareUtils.getString(this, "ssid");
        // The Wi-Fi password is stored in ShareUtils under the SSID as its key, so both come from
        // whichever network was saved as "ssid".
        String password = ShareUtils.getString(this, ssid);

        //构造TuyaCameraActivatorBuilder对象
        TuyaCameraActivatorBuilder builder = new TuyaCameraActivatorBuilder()
                .setToken(token)
                .setPassword(password)
                .setSsid(ssid)
                .setListener(this);

        //创建激活器mTuyaActivator
        mTuyaActivator = TuyaHomeSdk.getActivatorInstance().newCameraDevActivator(builder);

        //创建二维码
        mTuyaActivator.createQRCode();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    public void onQRCodeSuccess(String qrcodeUrl) {
        // Draws the URL into a square bitmap 280 dp on a side, converted to pixels for this
        // screen.
        Bitmap bitmap = ZXingUtils.createQRImage(qrcodeUrl, DipToPxUtils.dipToPx(this, 280), DipToPxUtils.dipToPx(this, 280));
        codeIv.setImageBitmap(bitmap);
    }

    @Override
    public void onError(String errorCode, String errorMsg) {

    }

    /**
     * Called by the SDK once the camera is activated; only a message is posted, and the handler
     * builds the success UI.
     */
    @Override
    public void onActiveSuccess(DeviceBean devResp) {
        //配网成功

        handler.obtainMessage(88).sendToTarget();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the progress timer, and stops and releases the activator if one was ever
        // created.
        reset();
        if (mTuyaActivator != null) {
            mTuyaActivator.stop();
            mTuyaActivator.onDestroy();
            mTuyaActivator = null;
        }
    }
}
