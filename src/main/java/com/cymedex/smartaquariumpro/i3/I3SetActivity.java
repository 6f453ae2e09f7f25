/*
 * Shows the settings screen for one I3 sensor device, in a sensor section (calibration, linkage,
 * alarm) and a device-information section (name, ID, signal, firmware). The sensor section is
 * driven by a SensorBean that SensorUtils builds from the raw info and data strings taken from the
 * bundle; EventBus string messages replace those strings, and updateSet redraws the section. The
 * device's identity comes from the static ValueUtils.devId and ValueUtils.devName. FirmwareUpdate
 * is queried twice through the same callback: type 0 on open fills the firmware row, and type 1 on
 * tap opens the update dialog. Rename and unbind go through Tuya SDK device instances, and the
 * unbind result reaches the UI through the Handler.
 */
package com.cymedex.smartaquariumpro.i3;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.i3.model.SensorBean;
import com.cymedex.smartaquariumpro.update.FirmwareUpdate;
import com.cymedex.smartaquariumpro.update.FirmwareUpdateFir;
import com.cymedex.smartaquariumpro.update.PHCorrectActivity;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.SensorUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.DpUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.DeleteView;
import com.cymedex.smartaquariumpro.wdight.GuJianUpdateView;
import com.cymedex.smartaquariumpro.wdight.RenameView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.tuya.smart.sdk.api.WifiSignalListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * I3设置
 */
@ContentView(R.layout.activity_i3_set)
public class I3SetActivity extends BaseActivity implements View.OnClickListener, FirmwareUpdate.FirmwareUpdateCallback {
    /**
     * Sensor-setting section; updateSet hides it entirely when the sensor reports no sensors.
     */
    @ViewInject(R.id.list_view1)
    QMUIGroupListView listView1;
    @ViewInject(R.id.list_view)
    QMUIGroupListView qmuiGroupListView;
    @ViewInject(R.id.unbind_tv)
    TextView unBindTv;
    private Gson gson;
    /**
     * Kept as fields so updateSet, the signal callback, the rename callback and the firmware
     * callbacks can change visibility and detail text after the sections are built.
     */
    private QMUICommonListItemView calibrationItem, linkageItem, alarmItem, nameItem, firmwareItem, signalItem;
    /**
     * Raw strings from the bundle, later replaced by EventBus messages; both are fed to
     * SensorUtils.getSensorBean and forwarded unchanged to the child screens.
     */
    private String info;
    private String data;

    private SensorBean sensorBean;
    private DeleteView deleteView;
    /**
     * removeDevice's SDK callbacks only post message 22 (success) or 11 (failure), so dismissing
     * the dialog and navigating happen here on the thread that created the Handler.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 22:
                    deleteView.dismissDialog();
                    // After a successful unbind the user is sent to MainActivity, and
                    // ActivityManagerUtils is asked to drop the other activities, so this screen
                    // does not stay on the back stack.
                    readyGo(MainActivity.class);
                    ActivityManagerUtils.getInstance().removeAllOutLogin(MainActivity.class);
                    break;
                case 11:
                    deleteView.dismissDialog();
                    showToast("网络出错了");
                    break;
            }
        }
    };
    private FirmwareUpdate firmwareUpdate;
    /**
     * Filled by the firmware callbacks; init shows the target version when one is known and falls
     * back to the current one.
     */
    String wifiCurrentVersion = "";
    String wifiVersion = "";
    String mcuCurrentVersion = "";
    String mcuVersion = "";
    private GuJianUpdateView guJianUpdateView;
    private RenameView renameView;
    /**
     * Created lazily on the first rename and reused for later ones.
     */
    private ITuyaDevice iTuyaDevice;
    private ITuyaOta iTuyaOta;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        leftVisible(R.drawable.back_black);
        setStatusBar(Color.WHITE, true);
        setTitle("设置");
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        unBindTv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        calibrationItem = listView1.createItemView("传感器校准");
        linkageItem = listView1.createItemView("联动");
        alarmItem = listView1.createItemView("警报");
        calibrationItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        linkageItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        alarmItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        // Runs before the sections are added, but the items already exist, so visibility can be
        // set; it does nothing while no SensorBean could be built.
        updateSet();
        QMUIGroupListView.newSection(this)
                .setTitle("传感器设置")
                .addItemView(calibrationItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each child screen gets the strings as they are at tap time, so it sees
                        // the latest values received over EventBus.
                        Bundle bundle = new Bundle();
                        bundle.putString("info", info);
                        bundle.putString("data", data);
                        readyGo(PHCorrectActivity.class, bundle);
                    }
                })
                .addItemView(linkageItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("info", info);
                        bundle.putString("data", data);
                        readyGo(LinkageActivity.class, bundle);
                    }
                })
                .addItemView(alarmItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("info", info);
                        bundle.putString("data", data);
                        readyGo(AlarmActivity.class, bundle);
                    }
                })
                .addTo(listView1);

        nameItem = qmuiGroupListView.createItemView("设备名称");
        QMUICommonListItemView idItem = qmuiGroupListView.createItemView("设备ID");
        firmwareItem = qmuiGroupListView.createItemView("固件升级");
        signalItem = qmuiGroupListView.createItemView("信号强度");
        nameItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        firmwareItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        nameItem.setDetailText(ValueUtils.devName);
        idItem.setDetailText(ValueUtils.devId);
        // Any string stored under the device ID key is shown at once; the type 0 firmware query
        // overwrites it when an MCU entry comes back.
        String firmInfo = ShareUtils.getString(this, ValueUtils.devId);
        if (firmInfo != null) {
            firmwareItem.setDetailText(firmInfo);
        }
        QMUIGroupListView.newSection(this)
                .setTitle("设备基础信息")
                .addItemView(nameItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateName();
                    }
                })
                .addItemView(idItem, null)
                .addItemView(signalItem, null)
                .addItemView(firmwareItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        update();
                    }
                })
                .addTo(qmuiGroupListView);
        // Returning true consumes every touch: the press style is applied on down and restored on
        // up, and the delete dialog opens on up.
        unBindTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        unBindTv.setBackgroundResource(R.drawable.unbind_press);
                        unBindTv.setTextColor(Color.WHITE);
                        break;
                    case MotionEvent.ACTION_UP:
                        unBindTv.setTextColor(0xffec3c62);
                        unBindTv.setBackgroundResource(R.drawable.unbind);
                        // The dialog is built once and reused; the OK listener is set again on
                        // every open, replacing the previous one.
                        if (deleteView == null) {
                            deleteView = new DeleteView(I3SetActivity.this);
                        }
                        deleteView.showDialog();
                        deleteView.setContext(ValueUtils.devName);
                        deleteView.okTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                removeDevice();
                            }
                        });
                        break;
                }
                return true;
            }
        });
        firmwareUpdate = new FirmwareUpdate();
        firmwareUpdate.setFirmwareUpdateCallback(this);
        // Type 0 is the silent query made on open; its result is handled by case 0 in onSuccess.
        firmwareUpdate.getFirewareVersion(0);

        TuyaHomeSdk.newDeviceInstance(ValueUtils.devId).requestWifiSignal(new WifiSignalListener() {
            @Override
            public void onSignalValueFind(String value) {
                // Each band's upper bound is inclusive: for example, -70 fails the -80 test and
                // passes the -65 test, so it shows the weak-signal label, while -50 still counts
                // as normal.
                int signalValue = Integer.parseInt(value);
                if (signalValue <= -80) {
                    signalItem.setDetailText("非常弱");
                } else if (signalValue <= -65) {
                    signalItem.setDetailText("信号偏弱");
                } else if (signalValue <= -50) {
                    signalItem.setDetailText("信号正常");
                } else {
                    signalItem.setDetailText("信号强");
                }

            }

            @Override
            public void onError(String errorCode, String errorMessage) {

            }
        });

    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Both strings are needed to build the bean; the same pair is reparsed whenever either one
        // changes.
        info = extras.getString("info");
        data = extras.getString("data");
        sensorBean = SensorUtils.getSensorBean(data, info);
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

        }
    }

    @Subscribe
    public void helloEventBus(String message) {
        // The device-name message is not JSON, so it is ignored; any other string is parsed as a
        // JSON object, and payloads with six or more keys are skipped.
        if (!"设备名称".equals(message)) {
            if (gson == null) {
                gson = new Gson();
            }
            Map map = new HashMap();
            map = gson.fromJson(message, map.getClass());
            if (map == null || map.size() >= 6) return;
            // Each key is handled once, so info and data sent together are both applied.
            for (Object key : map.keySet()) {
                if (key.equals(DpUtils.I3_SENSOR_INFO)) {
                    // String concatenation turns the parsed value into text; a null value becomes
                    // the string "null".
                    info = map.get(DpUtils.I3_SENSOR_INFO) + "";
                    sensorBean = SensorUtils.getSensorBean(data, info);
                    updateSet();
                } else if (key.equals(DpUtils.I3_SENSOR_DATA)) {
                    data = map.get(DpUtils.I3_SENSOR_DATA) + "";
                    sensorBean = SensorUtils.getSensorBean(data, info);
                    updateSet();

                }
            }
        }
    }

    private void updateSet() {
        // Type "01" shows only calibration, type "04" shows only linkage with its range or the off
        // label, and any other type hides both. For example, linkageEnable with min 5 and max 20
        // shows "5-20".
        if (sensorBean == null || sensorBean.type == null) return;
        switch (sensorBean.type) {
            case "01":
                calibrationItem.setVisibility(View.VISIBLE);
                linkageItem.setVisibility(View.GONE);
                break;
            case "04":
                calibrationItem.setVisibility(View.GONE);
                linkageItem.setVisibility(View.VISIBLE);
                if (sensorBean.linkageEnable) {
                    linkageItem.setDetailText(sensorBean.linkageMin + "-" + sensorBean.linkageMax);
                } else {
                    linkageItem.setDetailText("关闭");
                }
                break;
            default:
                calibrationItem.setVisibility(View.GONE);
                linkageItem.setVisibility(View.GONE);
                break;

        }
        // With a sensor count of zero the whole section is hidden; otherwise the alarm row shows
        // the threshold range in the same "min-max" form, or the off label.
        if (sensorBean.sensorNum == 0) {
            listView1.setVisibility(View.GONE);
        } else {
            listView1.setVisibility(View.VISIBLE);
            if (sensorBean.thresholdEnable) {
                alarmItem.setDetailText(sensorBean.thresholdMin + "-" + sensorBean.thresholdMax);
            } else {
                alarmItem.setDetailText("关闭");
            }
        }
    }

    private void removeDevice() {
        // Set before the request and left set whatever the outcome.
        ValueUtils.selfDelete = true;
        // Each callback only posts a message, leaving all UI work to the Handler.
        TuyaHomeSdk.newDeviceInstance(ValueUtils.devId).removeDevice(new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                handler.obtainMessage(11).sendToTarget();
            }

            @Override
            public void onSuccess() {
                handler.obtainMessage(22).sendToTarget();
            }
        });
    }

    private void update() {
        // Type 1 marks a user-requested check; onSuccess routes its result to firmwareUpdate.
        firmwareUpdate.getFirewareVersion(1);
    }

    private void updateName() {
        if (renameView == null) {
            renameView = new RenameView(this);
        }
        renameView.showDialog();
        // The listener is replaced on each open. The typed name is trimmed, and a blank name only
        // shows a toast and leaves the dialog open.
        renameView.okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name = renameView.et.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast("设备名字不能为空");
                } else {
                    if (iTuyaDevice == null) {
                        iTuyaDevice = TuyaHomeSdk.newDeviceInstance(ValueUtils.devId);
                    }
                    iTuyaDevice.renameDevice(name, new IResultCallback() {
                        @Override
                        public void onError(String code, String error) {
                            renameView.dismissDialog();
                            showToast("重命名失败，请检查网络");
                        }

                        @Override
                        public void onSuccess() {
                            renameView.dismissDialog();
                            // The shared static name is updated only after the SDK confirms, so
                            // the row and the delete dialog show the new name.
                            ValueUtils.devName = name;
                            nameItem.setDetailText(ValueUtils.devName);
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the dialog once. Each module line shows the target version when it is non-empty, and
     * otherwise the current version.
     */
    private void init() {
        if (guJianUpdateView == null) {
            guJianUpdateView = new GuJianUpdateView(this);
        }
        if (TextUtils.isEmpty(wifiVersion)) {
            guJianUpdateView.wifiTv.setText("WIFI模块:" + wifiCurrentVersion);
        } else {
            guJianUpdateView.wifiTv.setText("WIFI模块:" + wifiVersion);
        }
        if (TextUtils.isEmpty(mcuVersion)) {
            guJianUpdateView.mcuTv.setText("MCU模块:" + mcuCurrentVersion);
        } else {
            guJianUpdateView.mcuTv.setText("MCU模块:" + mcuVersion);
        }

    }

    @Override
    public void onSuccess(List<UpgradeInfoBean> upgradeInfoBeans, int type) {
        switch (type) {
            case 0:
                for (int i = 0; i < upgradeInfoBeans.size(); i++) {
                    int updateType = upgradeInfoBeans.get(i).getType();
                    int upgradeStatus = upgradeInfoBeans.get(i).getUpgradeStatus();
                    if (updateType != 0) {
                        if (updateType == 9) {
                            mcuCurrentVersion = upgradeInfoBeans.get(i).getCurrentVersion();
                            mcuVersion = upgradeInfoBeans.get(i).getVersion();
                            firmwareItem.setDetailText(mcuCurrentVersion);
                        }
                    }
                }

                break;
            case 1:
                firmwareUpdate(upgradeInfoBeans);
                break;
        }
    }

    @Override
    public void onFailure() {

    }

    /**
     * Reads the latest status of the entry of type 0 and the entry of type 9 into the module
     * fields. An in-progress status (2) on either module takes priority over upgradable (1); for
     * example, WiFi 1 and MCU 2 gives the in-progress title. With neither status set, the
     * up-to-date title is shown.
     */
    private void firmwareUpdate(List<UpgradeInfoBean> upgradeInfoBeans) {
        int wifiUpdate = 0; // 1 可升级，2 升级中
        int mcuUpdate = 0; // 1 可升级，2 升级中
        for (int i = 0; i < upgradeInfoBeans.size(); i++) {
            int updateType = upgradeInfoBeans.get(i).getType();
            int upgradeStatus = upgradeInfoBeans.get(i).getUpgradeStatus();
            if (updateType == 0) {
                wifiCurrentVersion = upgradeInfoBeans.get(i).getCurrentVersion();
                wifiVersion = upgradeInfoBeans.get(i).getVersion();
                wifiUpdate = upgradeStatus;
            } else if (updateType == 9) {
                mcuCurrentVersion = upgradeInfoBeans.get(i).getCurrentVersion();
                mcuVersion = upgradeInfoBeans.get(i).getVersion();
                mcuUpdate = upgradeStatus;
            }
        }
        if (wifiUpdate == 2 || mcuUpdate == 2) {
            init();
            guJianUpdateView.okTv.setText("确定");
            guJianUpdateView.setTitleText("固件正在升级中");
            guJianUpdateView.showDialog();
        } else if (wifiUpdate == 1 || mcuUpdate == 1) {
            init();
            guJianUpdateView.setTitleText("当前估计可升级");
            guJianUpdateView.okTv.setText("立即更新");
            guJianUpdateView.showDialog();
        } else {
            init();
            guJianUpdateView.setTitleText("已是最新版本");
            guJianUpdateView.okTv.setText("确定");
            guJianUpdateView.showDialog();
        }
        // Every branch above calls init, so the dialog exists here.
        if (guJianUpdateView != null)
            guJianUpdateView.okTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guJianUpdateView.dismissDialog();
                    // The button text chooses the action: only a label other than "确定" (the
                    // upgradable case) opens FirmwareUpdateFir; the other cases just close the
                    // dialog.
                    if (!guJianUpdateView.okTv.getText().toString().equals("确定")) {
                        readyGo(FirmwareUpdateFir.class);
                    }
                }
            });
    }
}
