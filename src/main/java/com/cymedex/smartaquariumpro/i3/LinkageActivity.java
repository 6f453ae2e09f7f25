/*
 * Edits a sensor's linkage settings: a min and max value, an overall enable flag, and a switch for
 * each bound. The form is prefilled from a SensorBean built from the info and data strings in the
 * bundle. Saving with linkage on sends a hex settings command through CommandManager; when the
 * device echoes that setting over EventBus, an enable command follows. The enable echo then closes
 * the progress dialog and the screen. Saving with linkage off sends only a disable command, and
 * only when the bean says linkage is currently enabled.
 */
package com.cymedex.smartaquariumpro.i3;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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

/**
 * I3 联动设置
 */
@ContentView(R.layout.activity_linkage)
public class LinkageActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.min_et)
    EditText minEt;
    @ViewInject(R.id.max_et)
    EditText maxEt;
    @ViewInject(R.id.cb1)
    CheckBox linkageCb;
    @ViewInject(R.id.cb2)
    CheckBox minSwitchCb;
    @ViewInject(R.id.cb3)
    CheckBox maxSwitchCb;
    @ViewInject(R.id.save_tv)
    TextView saveTv;
    /**
     * Only info is refreshed from EventBus; data keeps its bundle value, so rebuilt beans combine
     * the new info with the original data.
     */
    private String info;
    private String data;
    private Gson gson;
    private SensorBean sensorBean;
    private QMUIDialogUtils qmuiDialogUtils;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        leftVisible(R.drawable.back_black);
        setStatusBar(Color.WHITE, true);
        setTitle("TDS联动");
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        saveTv.setOnClickListener(this);
        setData();
    }

    private void setData() {
        // With no bean the form starts empty and unchecked.
        if (sensorBean != null) {
            maxEt.setText(sensorBean.linkageMax);
            minEt.setText(sensorBean.linkageMin);
            linkageCb.setChecked(sensorBean.linkageEnable);
            minSwitchCb.setChecked(sensorBean.linkageMinSwitch);
            maxSwitchCb.setChecked(sensorBean.linkageMaxSwitch);
        }

    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        info = extras.getString("info");
        data = extras.getString("data");
        sensorBean = SensorUtils.getSensorBean(data, info);
    }

    @Subscribe
    public void helloEventBus(String message) {
        if (!"设备名称".equals(message)) {
            if (gson == null) {
                gson = new Gson();
            }
            Map map = new HashMap();
            map = gson.fromJson(message, map.getClass());
            // The device-name message is ignored, and payloads with six or more keys are skipped,
            // as on the settings screen.
            if (map == null || map.size() >= 6) return;
            for (Object key : map.keySet()) {
                if (key.equals(DpUtils.I3_SENSOR_INFO)) {
                    info = map.get(DpUtils.I3_SENSOR_INFO) + "";
                    sensorBean = SensorUtils.getSensorBean(data, info);
                } else if (key.equals(DpUtils.I3_SENSOR_LINKAGR_SETTING)) {
                    // The echo of the linkage settings triggers the enable step. For example, type
                    // "04" with the box checked sends "02000401", and with it unchecked sends
                    // "02000400".
                    String linkageEnable = linkageCb.isChecked() ? "01" : "00";
                    String code = "02" + "00" + sensorBean.type + linkageEnable;
                    sendCommand(DpUtils.I3_SENSOR_ENABLE, code);
                } else if (key.equals(DpUtils.I3_SENSOR_ENABLE) && qmuiDialogUtils != null) {
                    // qmuiDialogUtils is created only by showDialog(); an enable echo that arrives
                    // before any save is not this screen's.
                    qmuiDialogUtils.dismiss();
                    finish();
                }
            }
        }
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_tv:
                // With linkage checked, both fields are required and must parse as int values
                // before a command is built.
                if (linkageCb.isChecked()) {
                    String minValue = minEt.getText().toString();
                    String maxValue = maxEt.getText().toString();
                    if (TextUtils.isEmpty(minValue) || TextUtils.isEmpty(maxValue)) {
                        showToast("联动值不能为空");
                    } else {

                        // The fields take digits only, but too many of them overflow an int.
                        int minNumber, maxNumber;
                        try {
                            minNumber = Integer.parseInt(minEt.getText().toString());
                            maxNumber = Integer.parseInt(maxEt.getText().toString());
                        } catch (NumberFormatException e) {
                            showToast("请输入正确的数值");
                            break;
                        }
                        // Equal bounds are rejected too: min 10 with max 10 only shows the toast.
                        if (minNumber < maxNumber) {
                            // A checked bound switch is encoded as "01" and an unchecked one as
                            // "02".
                            String minSwitch = minSwitchCb.isChecked() ? "01" : "02";
                            String maxSwitch = maxSwitchCb.isChecked() ? "01" : "02";
                            // The progress dialog opens before sending and stays up until the
                            // enable echo arrives.
                            showDialog();
                            // Field order is "00", the sensor type taken from info, the max value,
                            // the min value, "00", the max switch, the min switch, then the stored
                            // "random" string; max always comes before min.
                            String code = "00" + SensorUtils.getSensorType(info) + ValueUtils.toHex4(maxNumber) + ValueUtils.toHex4(minNumber) + "00" + maxSwitch + minSwitch + ShareUtils.getString(this, "random");
                            sendCommand(DpUtils.I3_SENSOR_LINKAGR_SETTING, code);
                        } else {
                            showToast("最小值要小于最大值");
                        }
                    }
                } else {
                    // If linkage is already off nothing is sent and no dialog opens, so the screen
                    // stays as it is.
                    if (sensorBean.linkageEnable) {
                        // Same layout as the enable step with a fixed "00" flag; type "04" gives
                        // "02000400".
                        String code = "02" + "00" + sensorBean.type + "00";
                        showDialog();
                        sendCommand(DpUtils.I3_SENSOR_ENABLE, code);
                    }
                }
                break;
        }
    }

    private void showDialog() {
        // Created on the first save and reused afterwards, which lets helloEventBus tell whether a
        // save has started.
        if (qmuiDialogUtils == null)
            qmuiDialogUtils = new QMUIDialogUtils(this, "正在设置");
        qmuiDialogUtils.showDialg();
    }

    private void sendCommand(String enable, String code) {
        // Each send builds a new CommandManager for the device in ValueUtils.devId.
        new CommandManager(ValueUtils.devId).sendCommand(enable, code);
    }
}
