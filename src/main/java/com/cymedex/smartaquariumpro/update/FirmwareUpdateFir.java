/*
 * Runs a firmware upgrade for the device in ValueUtils.devId as soon as the screen loads and shows
 * its progress. initData creates the OTA instance and registers the listener before starting the
 * upgrade, so no early event is missed. Progress events store the percentage in a field and post
 * an empty message, and the handler then draws it on the circle and the percent label. Success or
 * failure shows the bottom button, whose text decides whether a tap closes the screen or starts
 * the upgrade again.
 */
package com.cymedex.smartaquariumpro.update;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.CirProgressView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IOtaListener;
import com.tuya.smart.sdk.api.ITuyaOta;

import java.text.DecimalFormat;
import java.util.Timer;

@ContentView(R.layout.activity_firmware_update_fir)
public class FirmwareUpdateFir extends BaseActivity {
    @ViewInject(R.id.rl_title)
    private RelativeLayout rlTitle;
    @ViewInject(R.id.progress_tv)
    TextView progressTv;
    @ViewInject(R.id.c_tv)
    TextView cTv;
    @ViewInject(R.id.circle_progress)
    private CirProgressView cirProgressView;
    @ViewInject(R.id.ph_fail_iv)
    ImageView phFailIv;
    @ViewInject(R.id.tv)
    TextView tv;
    private float scale;
    private boolean isLooper = true;
    private Timer timer;
    private DecimalFormat df;
    private Thread thread;
    private long startTime;
    private long time;
    private int progress;
    private ITuyaOta iTuyaOta;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBar(Color.parseColor("#5669ff"), false);
        rlTitle.setBackgroundColor(0xFF5669FF);
        setTitle("固件升级", Color.WHITE);
        leftVisible(R.drawable.back_white);


    }

    @Override
    protected void initData() {
        iTuyaOta = TuyaHomeSdk.newOTAInstance(ValueUtils.devId);
        registerListener();
        iTuyaOta.startOta();
        cTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's own text records the last outcome. The text set on success ends the
                // OTA session and closes the screen; any other text resets the views to 0% and
                // restarts the upgrade.
                if (cTv.getText().toString().equals("结束升级")) {
                    iTuyaOta.onDestroy();
                    finish();
                } else {
                    phFailIv.setVisibility(View.GONE);
                    cTv.setVisibility(View.GONE);
                    progressTv.setVisibility(View.VISIBLE);
                    progressTv.setText("0%");
                    tv.setText("升级会花费几分钟");
                    iTuyaOta.startOta();
                }
            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    @Override
    protected void back() {
        finish();
    }

    /**
     * Created during field initialisation, so it runs messages on the thread that builds the
     * activity. The message carries nothing; the handler reads the progress field.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The circle takes a fraction, so progress 42 draws 0.42 and the label reads 42%.
            cirProgressView.setCurrent(progress * 1f / 100);
            progressTv.setText(progress + "%");
        }
    };

    private void registerListener() {
        iTuyaOta.setOtaListener(new IOtaListener() {
            @Override
            public void onSuccess(int type) {
                cTv.setText("结束升级");
                cTv.setVisibility(View.VISIBLE);
                tv.setText("升级成功");
                // Forcing 100 fills the circle even if the last progress event was lower.
                progress = 100;
                handler.obtainMessage().sendToTarget();
            }

            @Override
            public void onFailure(int type, String code, String error) {
                cTv.setText("再试一次");
                tv.setText("升级失败");
                cTv.setVisibility(View.VISIBLE);
                phFailIv.setVisibility(View.VISIBLE);
                // The percent label is hidden on failure, and the retry branch shows it again at
                // 0%.
                progressTv.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(int type, int newProgress) {
                progress = newProgress;
                handler.obtainMessage().sendToTarget();
            }
        });
    }
}
