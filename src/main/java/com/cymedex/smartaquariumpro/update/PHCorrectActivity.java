/*
 * Runs a pH sensor calibration screen with a timed progress display. The starter passes sensor
 * info and data in the extras. After 25 seconds a one-shot timer sends the calibration command,
 * while MyThread advances a percentage every 1.2 seconds. Device reports arrive through EventBus:
 * a sensor-info report can close the screen when the sensor is gone, and a calibration report
 * stops the counter and shows success or failure. If no report comes, the counter reaching 120
 * shows the failure view.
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

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.i3.model.SensorBean;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.utils.DpUtils;
import com.cymedex.smartaquariumpro.utils.SensorUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.CirProgressView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@ContentView(R.layout.activity_phcorrect)
public class PHCorrectActivity extends BaseActivity {
    @ViewInject(R.id.rl_title)
    private RelativeLayout rlTitle;
    @ViewInject(R.id.progress_tv)
    TextView progressTv;
    @ViewInject(R.id.c_tv)
    private TextView cTv;
    @ViewInject(R.id.circle_progress)
    private CirProgressView cirProgressView;
    private Gson gson;
    private SensorBean sensorBean;
    private String info;
    private String data;
    private int current;
    private Timer timer;
    private MyThread thread;
    @ViewInject(R.id.ph_fail_iv)
    private ImageView phFailIv;
    @ViewInject(R.id.tv)
    private TextView tv;
    /**
     * Keeps MyThread counting; it is cleared by a calibration report and in onDestroy.
     */
    private boolean isTrue=true;
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBar(Color.parseColor("#5669ff"), false);
        rlTitle.setBackgroundColor(0xFF5669FF);
        setTitle("PH校准", Color.WHITE);
        leftVisible(R.drawable.back_white);
        // Registered here and unregistered in onDestroy, so reports reach only a live screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's thread and uses the latest info, which a sensor-info report
                // may have replaced. The command joins 00, the sensor type, 0007 and the random
                // code saved under random into one string.
                String type = SensorUtils.getSensorType(info);
                String sensorType = "00" + type;
                String number="0007";
                String randomCode=ShareUtils.getString(PHCorrectActivity.this,"random");
                String cmd = sensorType+number+randomCode;
                new CommandManager(ValueUtils.devId).sendCommand(DpUtils.I3_SENSOR_PH_CORRECT, cmd);
            }
        }, 25 * 1000);
        thread=new MyThread();
        thread.start();
        cTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(cTv.getText().toString().equals("结束校准")){
                    finish();
                }else{
                    isTrue=true;
                    current=0;
                    // The screen starts over: progress from 0 and the command after 25 s.
                    recreate();
                }
            }
        });
    }

    @Subscribe
    public void helloEventBus(String message) {
        // The device-name message is skipped; any other message is parsed as a JSON object into a
        // map, and only maps with fewer than six entries are examined.
        if (!"设备名称".equals(message)) {
            if (gson == null) {
                gson = new Gson();
            }
            java.util.Map<String, Object> map = new HashMap<String, Object>();
            map = gson.fromJson(message, map.getClass());
            if (map != null && map.size() < 6) {
                for (String key : map.keySet()) {
                    if (key.equals(DpUtils.I3_SENSOR_INFO)) {
                        info = "" + map.get(DpUtils.I3_SENSOR_INFO);
                        // A sensor count of 0 means the sensor is out, so calibration cannot go on
                        // and the screen closes.
                        sensorBean = SensorUtils.getSensorBean(data, info);
                        if (sensorBean != null) {
                            if (sensorBean.sensorNum == 0) {
                                showToast("传感器已拔出");
                                finish();
                            }
                        }
                    } else if (key.equals(DpUtils.I3_SENSOR_PH_CORRECT)) {
                        String result = "" + map.get(DpUtils.I3_SENSOR_PH_CORRECT);
                        // Any calibration report ends MyThread's loop once its current sleep is
                        // over.
                        isTrue=false;
                        // The first two characters decide the result: 01 means success and jumps
                        // the display to 100%, and anything else shows the retry view.
                        if (result.substring(0,2).equals("01")) {
                            current=100;
                            cTv.setText("结束校准");
                            cTv.setVisibility(View.VISIBLE);
                            tv.setText("校准成功");
                            handler.obtainMessage().sendToTarget();
                        }else {
                            cTv.setText("再试一次");
                            tv.setText("校准失败");
                            cTv.setVisibility(View.VISIBLE);
                            phFailIv.setVisibility(View.VISIBLE);
                            progressTv.setVisibility(View.GONE);
                        }
                    }
                }

            }
        }
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // info supplies the sensor type for the command, and data is only passed to
        // SensorUtils.getSensorBean with each new sensor report.
        info = extras.getString("info");
        data = extras.getString("data");
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling the timer drops the command if 25 s have not yet passed, and clearing isTrue
        // lets MyThread exit after its current sleep. The retry's recreate() passes through here,
        // so the old thread stops while the new instance starts its own.
        timer.cancel();
        timer = null;
        isTrue=false;
        thread=null;
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 120 ticks at 1.2 s each is 144 s, the timeout that shows failure; any other value is
            // drawn as progress.
            if(current==(5*24)){
                cTv.setText("再试一次");
                tv.setText("校准失败");
                cTv.setVisibility(View.VISIBLE);
                phFailIv.setVisibility(View.VISIBLE);
                progressTv.setVisibility(View.GONE);
                showToast("校准失败或网络异常");
            }else{
                cirProgressView.setCurrent(current * 1f / 100);
                progressTv.setText(current+"%");
            }
        }
    };

    private class MyThread extends Thread {

        @Override
        public void run() {
            super.run();
            while (isTrue) {
                try
                {
                    sleep(1200);
                    current++;
                    // Messages go out up to 97, then stop until 120. The display holds at 97% from
                    // about 116 s until the timeout at 144 s, so only a success report shows 100%.
                    if(current<=97||current==(5*24)){
                        handler.obtainMessage().sendToTarget();
                    }
                }catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
