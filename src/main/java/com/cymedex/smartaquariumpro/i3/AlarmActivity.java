/*
 * Lets the user edit a sensor's alarm thresholds and alarm switch, then sends them to the device
 * in two steps. The "info" and "data" extras describe the sensor, and setData fills the fields
 * from info. The save button runs setAlarm, which checks the numbers, shows a progress dialog,
 * stores the enable command and sends the threshold command. Device replies arrive as JSON strings
 * through EventBus in helloEventBus: the threshold reply sends the stored enable command, and the
 * enable reply closes the dialog and the screen. A sensor-info update that reports no sensor also
 * closes the screen.
 */
package com.cymedex.smartaquariumpro.i3;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.i3.model.SensorBean;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.utils.QMUIDialogUtils;
import com.cymedex.smartaquariumpro.utils.SensorUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.DpUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@ContentView(R.layout.activity_alarm)
public class AlarmActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.max_et)
    EditText maxEt;
    @ViewInject(R.id.min_et)
    EditText minEt;
    @ViewInject(R.id.cb)
    CheckBox cb;
    @ViewInject(R.id.save_tv)
    TextView saveTv;
    /**
     * Sensor description from the "info" extra, replaced by later sensor-info events; every
     * SensorUtils lookup on this screen reads from it.
     */
    private String info;
    /**
     * Raw "data" extra, combined with info to rebuild sensorBean when sensor info changes.
     */
    private String data;
    private QMUIDialogUtils qmuiDialogUtils;
    private CommandManager commandManager;
    /**
     * Built by setAlarm but sent only after the threshold command's reply arrives, so the switch
     * is written second.
     */
    private String enableCommand;
    private SensorBean sensorBean;
    private Gson gson;
    @ViewInject(R.id.max_unit_tv)
    TextView maxUnitTv;
    @ViewInject(R.id.min_unit_tv)
    TextView minUnitTv;

    @Override
    protected void initView(Bundle savedInstanceState) {
        leftVisible(R.drawable.back_black);
        setStatusBar(Color.WHITE, true);
        setTitle("警报");
        // Registering lets helloEventBus receive device replies; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        saveTv.setOnClickListener(this);
        setData();
    }

    private void setData() {
        maxEt.setText(SensorUtils.getThresholdMax(info));
        minEt.setText(SensorUtils.getThresholdMin(info));
        if (SensorUtils.getThresholdEnable(info)) {
            cb.setChecked(true);
        } else {
            cb.setChecked(false);
        }

        // Only type "01" accepts decimals, which matches setAlarm scaling that type's values by
        // 100.
        if (SensorUtils.getSensorType(info).equals("01")) {
            maxEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            minEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

        minUnitTv.setText(SensorUtils.getSensorUnit(info));
        maxUnitTv.setText(SensorUtils.getSensorUnit(info));
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        info = extras.getString("info");
        data = extras.getString("data");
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
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView so a finished screen gets no more events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_tv:
                setAlarm();
                break;
        }
    }

    /**
     * 总线回调
     */
    @Subscribe
    public void helloEventBus(String event) {
        // The "设备名称" event is skipped before any JSON parsing.
        if (!"设备名称".equals(event)) {
            if (gson == null) {
                gson = new Gson();
            }

            Map<String, Object> maps = new HashMap<>();
            maps = gson.fromJson(event, maps.getClass());
            // Events with six or more keys are ignored.
            if (maps != null && maps.size() < 6) {
                // Each key of the event is handled once.
                for (String key : maps.keySet()) {
                    if (key.equals(DpUtils.I3_SENSOR_INFO)) {
                        info = maps.get(DpUtils.I3_SENSOR_INFO) + "";
                        sensorBean = SensorUtils.getSensorBean(data, info);
                        updateSet();
                    } else if (key.equals(DpUtils.I3_SENSOR_ALARM)) {
                        Log.i("test117", "117-----");
                        String I3_SENSOR_ALARM = maps.get(DpUtils.I3_SENSOR_ALARM) + "";
                        // A new manager for the current device sends the enable command that
                        // setAlarm stored.
                        CommandManager commandManager = new CommandManager(ValueUtils.devId);
                        commandManager.sendCommand(DpUtils.I3_SENSOR_ENABLE, enableCommand);
                    } else if (key.equals(DpUtils.I3_SENSOR_ENABLE) && qmuiDialogUtils != null) {
                        // The enable acknowledgement ends the two-step save; one that comes before
                        // any save (no dialog yet) is not this screen's.
                        qmuiDialogUtils.dismiss();
                        finish();
                    }
                }

            } else {
                return;
            }
        }
    }

    /**
     * Closes the screen with a notice when the refreshed sensor bean reports zero sensors; a null
     * bean leaves the screen open.
     */
    private void updateSet() {
        if (sensorBean != null) {
            if (sensorBean.sensorNum == 0) {
                showToast("传感器已拔出");
                finish();
            }
        }
    }

    private void setAlarm() {
        String minData = minEt.getText().toString();
        String maxData = maxEt.getText().toString();
        if (qmuiDialogUtils == null) {
            qmuiDialogUtils = new QMUIDialogUtils(this, "正在设置");
        }
        // Both fields must be filled. They must then parse, type "01" must not exceed 14, and min
        // must be strictly below max; each failure shows its own toast.
        if (!TextUtils.isEmpty(minData) && !TextUtils.isEmpty(maxData)) {
            // The input types alone do not rule out text that is not a number, e.g. ".".
            float min, max;
            try {
                min = Float.parseFloat(minData);
                max = Float.parseFloat(maxData);
            } catch (NumberFormatException e) {
                showToast("请输入正确的数值");
                return;
            }
            // The upper bound of 14 applies to PH (type "01") only.
            if (max <= 14 || !SensorUtils.getSensorType(info).equals("01")) {
                if (min < max) {
                    String enable = "";
                    // The checkbox maps to "01" when checked and "00" when not, the last part of
                    // the enable command.
                    if (cb.isChecked()) {
                        enable = "01";
                    } else {
                        enable = "00";
                    }
                    String sensorType = SensorUtils.getSensorType(info);
                    String command;
                    // The command is "00", the sensor type, the padded max, the padded min, then
                    // the value stored under "random" in ShareUtils.
                    switch (sensorType) {
                        case "01":
                            // Type "01" is sent in hundredths: a max of 7.5 gives (int)(7.5 * 100)
                            // = 750 before conversion and padding.
                            command = "00" + SensorUtils.getSensorType(info) + getData(ValueUtils.to16((int) (max * 100))) + getData(ValueUtils.to16((int) (min * 100))) + ShareUtils.getString(this, "random");
                            break;
                        default:
                            // Other types drop the fraction, so 30.9 is sent as 30.
                            command = "00" + SensorUtils.getSensorType(info) + getData(ValueUtils.to16((int) max)) + getData(ValueUtils.to16((int) min)) + ShareUtils.getString(this, "random");
                            break;
                    }
                    if (commandManager == null) {
                        commandManager = new CommandManager(ValueUtils.devId);
                    }
                    // The dialog is shown before sending, so the enable reply in helloEventBus
                    // finds it to dismiss.
                    qmuiDialogUtils.showDialg();
                    // Made of "0100", the sensor type and the enable flag; helloEventBus sends it
                    // once the threshold reply comes back.
                    enableCommand = "0100" + SensorUtils.getSensorType(info) + enable;
                    commandManager.sendCommand(DpUtils.I3_SENSOR_ALARM, command);

                } else {
                    showToast("最小值要小于最大值");
                }
            } else {
                showToast("PH不能大于14");
            }

        } else {
            showToast("不能为空");
        }

    }

    /**
     * Left-pads the converted string with zeros: "a" becomes "000a" and "ab" becomes "00ab", while
     * any longer string gets one "0", so "abc" becomes "0abc".
     */
    private String getData(String s) {
        if (s.length() == 1) {
            return "000" + s;
        } else if (s.length() == 2) {
            return "00" + s;
        } else {
            return "0" + s;
        }
    }
}
