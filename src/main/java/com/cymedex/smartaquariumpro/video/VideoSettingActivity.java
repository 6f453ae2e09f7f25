/*
 * Builds the settings screen for the current camera device (ValueUtils.devId) as four grouped
 * lists. initData fills these lists from the SDK's cached data points. Switch and picker changes
 * become maps of data point id to value, sent through CommandManager. Picker rows open
 * ModeActivity with the current index and read the choice back in onActivityResult, while storage
 * updates arrive as JSON strings over EventBus in helloEventBus. Firmware checks go through
 * FirmwareUpdate, whose callback uses checkType to tell the silent check started on open (0) from
 * the one the user tapped (1). initView must run before initData, because initData writes into the
 * item views and fires switch listeners that need commandManager.
 */
package com.cymedex.smartaquariumpro.video;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.update.FirmwareUpdate;
import com.cymedex.smartaquariumpro.update.FirmwareUpdateFir;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.QMUIDialogUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.DeleteView;
import com.cymedex.smartaquariumpro.wdight.GuJianUpdateView;
import com.cymedex.smartaquariumpro.wdight.RenameView;
import com.cymedex.smartaquariumpro.wdight.SDCardFormatView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.WifiSignalListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements FirmwareUpdateCallback so that onSuccess and onFailure receive the results of both
 * firmware checks started from this screen.
 */
@ContentView(R.layout.activity_video_setting)
public class VideoSettingActivity extends BaseActivity implements FirmwareUpdate.FirmwareUpdateCallback {


    /**
     * Injected section containers, one per group: device info, basic settings, detection and
     * storage card. listView4 is hidden whenever the card status data point is 5.
     */
    @ViewInject(R.id.list_view1)
    QMUIGroupListView listView1;
    @ViewInject(R.id.list_view2)
    QMUIGroupListView listView2;
    @ViewInject(R.id.list_view3)
    QMUIGroupListView listView3;
    @ViewInject(R.id.list_view4)
    QMUIGroupListView listView4;
    @ViewInject(R.id.unbind_tv)
    TextView unBindTv;


    /**
     * Row views created in the initListView methods and kept as fields so that initData,
     * onActivityResult, the EventBus handler and the firmware callback can update their detail
     * text or switch later.
     */
    private QMUICommonListItemView deviceNameItem;
    private QMUICommonListItemView deviceIdItem;
    private QMUICommonListItemView wifisignalItem;
    private QMUICommonListItemView firmwareItem;

    private QMUICommonListItemView statusLight;
    private QMUICommonListItemView reversalItem;
    private QMUICommonListItemView waterMarkItem;
    private QMUICommonListItemView nightVisionItem;


    private QMUICommonListItemView vmdItem;

    private QMUICommonListItemView sdCardStatusItem;
    private QMUICommonListItemView sdCardSwitchItem;
    private QMUICommonListItemView totalItem;
    private QMUICommonListItemView useItem;
    private QMUICommonListItemView surplusItem;
    private QMUICommonListItemView formatItem;
    private QMUICommonListItemView recordModeItem;

    private QMUICommonListItemView rateItem;


    /**
     * Created on the first EventBus message and reused for every later one.
     */
    private Gson gson;
    /**
     * Progress dialog shown while a card format runs. It is created on the first format and
     * dismissed when a new dp 109 capacity report arrives in helloEventBus.
     */
    private QMUIDialogUtils qmuiDialogUtils;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registered here so that the removal success path can call removeAllOutLogin on the same
        // manager.
        ActivityManagerUtils.getInstance().addActivity(this);
        leftVisible(R.drawable.back_black);

        setStatusBar(Color.WHITE, true);
        setTitle("设置");
        // Paired with the unregister in onDestroy, so helloEventBus only receives messages while
        // the activity is alive.
        EventBus.getDefault().register(this);

        // Created before the lists are built. initData's setChecked calls fire the switch
        // listeners, and those listeners send commands through it.
        commandManager = new CommandManager(ValueUtils.devId);

        initListView1();
        initListView2();
        initListView3();
        initListView4();

        deviceIdItem.setDetailText(ValueUtils.devId);
        deviceNameItem.setDetailText(ValueUtils.devName);

        // Shows the version cached under the device id at once. The silent check below (checkType
        // 0) overwrites it with the MCU module's current version when that reply arrives.
        String version = ShareUtils.getString(this, ValueUtils.devId);
        if (version != null)
            firmwareItem.setDetailText(version);


        firmwareUpdate = new FirmwareUpdate();
        firmwareUpdate.setFirmwareUpdateCallback(this);
        // With check type 0, onSuccess only refreshes the version text. Type 1, used by the
        // firmware row's click, opens the update dialog instead.
        firmwareUpdate.getFirewareVersion(0);
    }


    /**
     * Builds the device info section and the unbind button. It also starts an asynchronous Wi-Fi
     * signal request whose reply fills the signal row's detail text.
     */
    private void initListView1() {
        deviceNameItem = listView1.createItemView("设备名字");
        deviceIdItem = listView1.createItemView("设备ID");
        wifisignalItem = listView1.createItemView("信号强度");
        firmwareItem = listView1.createItemView("固件升级");
        deviceNameItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        firmwareItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUIGroupListView.newSection(this)
                .setTitle("设备基础信息")
                .addItemView(deviceNameItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateName();
                    }
                })
                .addItemView(deviceIdItem, null)
                .addItemView(wifisignalItem, null)
                .addItemView(firmwareItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        firmwareUpdate.getFirewareVersion(1);
                    }
                })
                .addTo(listView1);


        // Drives the unbind button's pressed look by hand. Returning true consumes the gesture, so
        // the view keeps receiving events after ACTION_DOWN. The ACTION_UP branch both restores
        // the normal look and opens the removal confirm dialog.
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
                        // DeleteView is created once and reused. Each ACTION_UP sets a new
                        // listener on okTv, replacing the previous one, so one confirm tap calls
                        // removeDevice once.
                        if (deleteView == null) {
                            deleteView = new DeleteView(VideoSettingActivity.this);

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


        // The signal value arrives as a string and is parsed to an int, so a non-numeric value
        // makes parseInt throw. onError leaves the row's detail empty.
        TuyaHomeSdk.newDeviceInstance(ValueUtils.devId).requestWifiSignal(new WifiSignalListener() {
            @Override
            public void onSignalValueFind(String s) {
                int signal = Integer.parseInt(s);
                // Buckets are tested in order, so each boundary goes to the first match. For
                // example, -85 and -80 are very weak, and -70 and -65 are weak, since -65 never
                // reaches the third test. Values -55 and -50 are normal, and anything above -50,
                // such as -40, is strong.
                if (signal <= -80) {
                    wifisignalItem.setDetailText("非常弱");
                } else if (signal > -80 && signal <= -65) {
                    wifisignalItem.setDetailText("信号偏弱");
                } else if (signal >= -65 && signal <= -50) {
                    wifisignalItem.setDetailText("信号正常");
                } else {
                    wifisignalItem.setDetailText("信号强");
                }
            }

            @Override
            public void onError(String s, String s1) {

            }
        });

    }


    /**
     * Removal confirm dialog. It is dismissed by the handler once the removal succeeds.
     */
    private DeleteView deleteView;

    /**
     * Sets ValueUtils.selfDelete to true before the removal request is sent, and this screen never
     * resets it, so it stays set after either result. The SDK result is posted to handler as what
     * 11 on error and what 22 on success.
     */
    private void removeDevice() {
        ValueUtils.selfDelete = true;
        TuyaHomeSdk.newDeviceInstance(ValueUtils.devId).removeDevice(new IResultCallback() {
            @Override
            public void onError(String s, String s1) {
                handler.obtainMessage(11).sendToTarget();
            }

            @Override
            public void onSuccess() {

                handler.obtainMessage(22).sendToTarget();
            }
        });
    }

    /**
     * Created on the main thread together with the activity, so handleMessage runs there whichever
     * thread the SDK callback used. For what 22 it closes the dialog, opens MainActivity and
     * clears the other tracked activities.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 22) {
                deleteView.dismissDialog();
                readyGo(MainActivity.class);
                ActivityManagerUtils.getInstance().removeAllOutLogin(MainActivity.class);
            }
        }
    };


    /**
     * Receives the choice made in ModeActivity, and only resultCode 99 updates a row. The returned
     * title decides which row changes, and any title other than the two compared ones is treated
     * as night vision. In that case data must carry both title and pos.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 99) {
            String title = data.getStringExtra("title");
            int pos = data.getIntExtra("pos", -1);

            if (title.equals("录像模式")) {
                recordModeItem.setDetailText(modes[pos + 1]);
            } else if (title.equals("侦测灵敏度")) {
                rateItem.setDetailText(rates[pos]);
            } else {
                nightVisionItem.setDetailText(nights[pos]);
            }
        }
    }

    /**
     * Builds the basic settings section. Each switch's check-change listener sends its new state
     * as a single-entry map keyed by data point id: 101 for the status light, 103 for reversal and
     * 104 for the watermark.
     */
    private void initListView2() {
        statusLight = listView2.createItemView("状态指示灯");
        reversalItem = listView2.createItemView("画面翻转");
        waterMarkItem = listView2.createItemView("时间水印");
        nightVisionItem = listView2.createItemView("红外夜视功能");
        nightVisionItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        statusLight.setAccessoryType((QMUICommonListItemView.ACCESSORY_TYPE_SWITCH));
        statusLight.getSwitch().setButtonDrawable(R.drawable.checkbox);

        reversalItem.setAccessoryType((QMUICommonListItemView.ACCESSORY_TYPE_SWITCH));
        reversalItem.getSwitch().setButtonDrawable(R.drawable.checkbox);

        waterMarkItem.setAccessoryType((QMUICommonListItemView.ACCESSORY_TYPE_SWITCH));
        waterMarkItem.getSwitch().setButtonDrawable(R.drawable.checkbox);


        QMUIGroupListView.newSection(this)
                .setTitle("基础设置")
                .addItemView(statusLight, null)
                .addItemView(reversalItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        CheckBox checkBox = reversalItem.getSwitch();
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("103", !checkBox.isChecked());
                        commandManager.sendCommand(map);
                    }
                })
                .addItemView(waterMarkItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        CheckBox checkBox = waterMarkItem.getSwitch();
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("104", !checkBox.isChecked());
                        commandManager.sendCommand(map);

                    }
                })
                .addItemView(nightVisionItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "红外夜视功能");
                        // Reads the current dp 108 value from the SDK cache as a string and passes
                        // it to ModeActivity as pos, so the picker opens on the current choice. A
                        // missing or non-numeric value makes parseInt throw.
                        bundle.putInt("pos", Integer.parseInt((String) TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("108")));
                        readyGoForResult(ModeActivity.class, 1, bundle);
                    }
                })
                .addTo(listView2);

        nightVisionItem.setDetailText("自动");
        // Fires on user toggles and also on initData's setChecked calls whenever the state
        // actually changes, so loading a true value sends that same value back to the device.
        statusLight.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("101", isChecked);
                commandManager.sendCommand(map);
            }
        });

        reversalItem.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("103", isChecked);
                commandManager.sendCommand(map);

            }
        });
        waterMarkItem.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("104", isChecked);
                commandManager.sendCommand(map);
            }
        });
    }

    /**
     * Builds the detection section. The motion switch sends dp 134, and the sensitivity row opens
     * ModeActivity with the current dp 106 index; the result is shown as rates[pos].
     */
    private void initListView3() {
        vmdItem = listView3.createItemView("移动侦测");
        rateItem = listView3.createItemView("侦测灵敏度");
        vmdItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
        vmdItem.getSwitch().setButtonDrawable(R.drawable.checkbox);
        rateItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUIGroupListView.newSection(this)
                .setTitle("侦测报警设置")
                .addItemView(vmdItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .addItemView(rateItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bundle bundle = new Bundle();
                        bundle.putString("title", "侦测灵敏度");
                        // Same pattern as the night vision row: a non-numeric dp 106 value throws
                        // here before ModeActivity opens.
                        bundle.putInt("pos", Integer.parseInt((String) TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("106")));
                        readyGoForResult(ModeActivity.class, 1, bundle);
                    }
                })
                .addTo(listView3);

        vmdItem.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("134", isChecked);
                commandManager.sendCommand(map);
            }
        });
    }

    /**
     * Builds the storage card section: status, recording switch, record mode picker (dp 151),
     * three capacity rows and format. The capacity rows are filled from dp 109 in initData and in
     * helloEventBus.
     */
    private void initListView4() {
        sdCardStatusItem = listView4.createItemView("SD卡状态");
        sdCardSwitchItem = listView4.createItemView("SD卡录像开关");
        recordModeItem = listView4.createItemView("录像模式");

        sdCardSwitchItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
        sdCardSwitchItem.getSwitch().setButtonDrawable(R.drawable.checkbox);

        totalItem = listView4.createItemView("总容量");
        useItem = listView4.createItemView("已使用");
        surplusItem = listView4.createItemView("剩余容量");
        formatItem = listView4.createItemView("格式化存储卡");
        formatItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        recordModeItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUIGroupListView.newSection(this)
                .setTitle("存储卡")
                .addItemView(sdCardStatusItem, null)
                .addItemView(sdCardSwitchItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .addItemView(recordModeItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bundle bundle = new Bundle();
                        bundle.putString("title", "录像模式");
                        // DP 151 counts from 1 while the picker's rows count from 0.
                        bundle.putInt("pos", Integer.parseInt((String) TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("151")) - 1);
                        readyGoForResult(ModeActivity.class, 1, bundle);
                    }
                })
                .addItemView(totalItem, null)
                .addItemView(useItem, null)
                .addItemView(surplusItem, null)
                .addItemView(formatItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The format confirm dialog is created once, and its okTv listener is
                        // replaced each time it opens.
                        if (sdCardFormatView == null)
                            sdCardFormatView = new SDCardFormatView(VideoSettingActivity.this);
                        sdCardFormatView.showDialog();
                        sdCardFormatView.okTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sdCardFormatView.dismissDialog();
                                // Format flow: close the confirm dialog, show the progress dialog,
                                // then send dp 111 true. The progress dialog stays up until
                                // helloEventBus receives a dp 109 update.
                                if (qmuiDialogUtils == null) {
                                    qmuiDialogUtils = new QMUIDialogUtils(VideoSettingActivity.this, "正在格式化");
                                }
                                qmuiDialogUtils.showDialg();
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("111", true);
                                commandManager.sendCommand(map);
                            }
                        });
                    }
                })
                .addTo(listView4);


        sdCardSwitchItem.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sdCardSwitchItem.getSwitch().setChecked(isChecked);
            }
        });
    }

    /**
     * Cached SDK snapshot of this device, refreshed in helloEventBus whenever dp 110 arrives.
     */
    private DeviceBean deviceBean;

    /**
     * Reads the device's current data points once and pushes them into the rows. Each cast fixes
     * the type a data point must hold. 101, 103, 104, 134 and 150 must be Boolean, and 110 an
     * Integer used directly as an index into sds. 106, 108 and 151 must be strings parsed into
     * indexes for rates, nights and modes. A value of another type, or an index past the end of
     * its array, throws.
     */
    @Override
    protected void initData() {
        deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId);
        boolean statusLightOn = (boolean) deviceBean.getDps().get("101");
        statusLight.getSwitch().setChecked(statusLightOn);
        reversalItem.getSwitch().setChecked((Boolean) deviceBean.getDps().get("103"));
        waterMarkItem.getSwitch().setChecked((Boolean) deviceBean.getDps().get("104"));
        sdCardStatusItem.setDetailText(sds[(int) deviceBean.getDps().get("110")]);
        // Status 5 is the last sds entry, and it hides the whole storage section.
        if ((int) deviceBean.getDps().get("110") == 5) {
            listView4.setVisibility(View.GONE);
        }
        int mode = Integer.parseInt((String) deviceBean.getDps().get("151"));
        recordModeItem.setDetailText(modes[mode]);
        sdCardSwitchItem.getSwitch().setChecked((Boolean) deviceBean.getDps().get("150"));
        vmdItem.getSwitch().setChecked((Boolean) deviceBean.getDps().get("134"));


        // dp 109 is text of the form total|used|remaining. split takes a regex, hence the escaped
        // pipe, and each part goes through ValueUtils.toGB. A string without a pipe leaves the
        // capacity rows unchanged; one with a pipe must have at least three parts.
        String capacity = (String) deviceBean.getDps().get("109");
        int rateCode = Integer.parseInt((String) deviceBean.getDps().get("106"));
        rateItem.setDetailText(rates[rateCode]);
        int nightCode = Integer.parseInt((String) deviceBean.getDps().get("108"));
        nightVisionItem.setDetailText(nights[nightCode]);
        if (capacity.contains("|")) {
            String[] sd = capacity.split("\\|");
            totalItem.setDetailText(ValueUtils.toGB(sd[0]));
            useItem.setDetailText(ValueUtils.toGB(sd[1]));
            surplusItem.setDetailText(ValueUtils.toGB(sd[2]));
        }

    }

    @Override
    protected void getBundleExtras(Bundle extras) {


    }

    @Override
    protected void back() {
        finish();
    }


    @Override
    protected int getLayoutId() {
        return 0;
    }


    /**
     * Sends maps of data point id to value to the device. It is shared by every switch and by the
     * format action.
     */
    private CommandManager commandManager;

    /**
     * Lookup tables for data point values: sds is indexed by dp 110 (0 to 5), modes by dp 151,
     * rates by dp 106 and nights by dp 108 (0 to 2).
     */
    private String[] sds = {"", "正常", "异常", "空间不足", "正在格式化", "无SD卡"};
    private String[] modes = {"", "事件录像", "连续录像"};

    private String[] rates = {"低", "中", "高"};
    private String[] nights = {"自动", "关闭", "开启"};


    private SDCardFormatView sdCardFormatView;
    private FirmwareUpdate firmwareUpdate;
    /**
     * Device handle used for renaming, created on the first rename and reused afterwards.
     */
    private ITuyaDevice iTuyaDevice;

    /**
     * For checkType 0, scans the list for the type 9 entry, shows its current version on the
     * firmware row and keeps its available version for the dialog; other types are ignored. For
     * checkType 1, the whole list goes to firmwareUpdate.
     */
    @Override
    public void onSuccess(List<UpgradeInfoBean> upgradeInfoBeans, int checkType) {

        switch (checkType) {
            case 0:
                for (int i = 0; i < upgradeInfoBeans.size(); i++) {

                    int type = upgradeInfoBeans.get(i).getType();
                    int upgradeStatus = upgradeInfoBeans.get(i).getUpgradeStatus();
                    if (type == 9) {
                        mcuCurrentVersion = upgradeInfoBeans.get(i).getCurrentVersion();
                        mcuVersion = upgradeInfoBeans.get(i).getVersion();
                        firmwareItem.setDetailText(mcuCurrentVersion);
                    }
                }
                break;
            case 1:
                firmwareUpdate(upgradeInfoBeans);
                break;
        }


    }


    /**
     * Version pairs filled from check results: type 0 entries set the wifi pair and type 9 entries
     * the MCU pair. init() shows the available version when one was reported and otherwise the
     * current one.
     */
    private GuJianUpdateView guJianUpdateView;
    String wifiCurrentVersion = "";
    String wifiVersion = "";
    String mcuCurrentVersion = "";
    String mcuVersion = "";

    /**
     * Opens the rename dialog and rebinds its confirm button each time. A name that is empty after
     * trimming shows a toast and keeps the dialog open. Otherwise the name goes to the SDK, and
     * only on success are ValueUtils.devName and the row updated. Either result closes the dialog.
     */
    private void updateName() {


        if (renameView == null) {
            renameView = new RenameView(this);
        }
        renameView.showDialog();

        renameView.okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String newName = renameView.et.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    showToast("设备名字不能为空");
                    return;
                }

                if (iTuyaDevice == null) {
                    iTuyaDevice = TuyaHomeSdk.newDeviceInstance(ValueUtils.devId);
                }

                iTuyaDevice.renameDevice(newName, new IResultCallback() {
                    @Override
                    public void onError(String s, String s1) {
                        renameView.dismissDialog();
                        showToast("重命名失败，请检查网络");

                    }

                    @Override
                    public void onSuccess() {
                        renameView.dismissDialog();
                        ValueUtils.devName = newName;
                        deviceNameItem.setDetailText(ValueUtils.devName);

                    }
                });
            }
        });
    }

    /**
     * Handles JSON strings posted on EventBus. Null and the device-name marker string are dropped
     * before parsing. Gson turns the remaining text into a plain map, so this method relies only
     * on key presence and string values.
     */
    @Subscribe
    public void helloEventBus(String json) {
        if (json == null) {
            return;
        }
        if (json.equals("设备名称")) {
            return;
        }
        if (gson == null)
            gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map = gson.fromJson(json,map.getClass());
        map.get("111");
        // A dp 109 report means the capacity changed. It is also taken as the end of a format, so
        // the progress dialog closes before the rows are refreshed.
        if (map.get("109")!=null){
            String capacity = (String) map.get("109");
            if (qmuiDialogUtils!=null)
                qmuiDialogUtils.dismiss();
            if (capacity.contains("|")) {
                String[] sd = capacity.split("\\|");
                totalItem.setDetailText(ValueUtils.toGB(sd[0]));
                useItem.setDetailText(ValueUtils.toGB(sd[1]));
                surplusItem.setDetailText(ValueUtils.toGB(sd[2]));
            }
        }
        // The dp 110 value in the message is not read. Instead the status is re-read from the SDK
        // cache as an Integer, and the storage section is shown or hidden, so leaving status 5
        // brings the section back.
        if (map.get("110")!=null){

            deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId);
            sdCardStatusItem.setDetailText(sds[(int) deviceBean.getDps().get("110")]);
            if ((int) deviceBean.getDps().get("110") == 5) {
                listView4.setVisibility(View.GONE);
            } else {
                listView4.setVisibility(View.VISIBLE);
            }
        }
        



    }


    private RenameView renameView;
    /**
     * Builds the firmware dialog for a user-started check. Type 0 entries describe the Wi-Fi
     * module and type 9 entries the MCU, and each keeps its upgrade status. Status 2 on either
     * module wins over status 1. For example, Wi-Fi at 1 and MCU at 2 shows the in-progress
     * dialog, either at 1 offers an update, and anything else reports the latest version.
     */
    private void firmwareUpdate(List<UpgradeInfoBean> upgradeInfoBeans) {
        int wifiStatus = 0;
        int mcuStatus = 0;
        for (int i = 0; i < upgradeInfoBeans.size(); i++) {

            int type = upgradeInfoBeans.get(i).getType();
            int upgradeStatus = upgradeInfoBeans.get(i).getUpgradeStatus();

            if (type == 0) {
                wifiCurrentVersion = upgradeInfoBeans.get(i).getCurrentVersion();
                wifiVersion = upgradeInfoBeans.get(i).getVersion();
                wifiStatus = upgradeStatus;
            } else if (type == 9) {
                mcuCurrentVersion = upgradeInfoBeans.get(i).getCurrentVersion();
                mcuVersion = upgradeInfoBeans.get(i).getVersion();
                mcuStatus = upgradeStatus;

            }
        }

        if (wifiStatus == 2 || mcuStatus == 2) {
            init();
            guJianUpdateView.okTv.setText("确定");
            guJianUpdateView.setTitleText("固件正在升级中");
            guJianUpdateView.showDialog();
        } else if (wifiStatus == 1 || mcuStatus == 1) {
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

        if (guJianUpdateView != null) {
            // The button text doubles as the dialog's state. Only the update-offer case uses a
            // label other than the confirm text, and only then does a tap open FirmwareUpdateFir.
            guJianUpdateView.okTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guJianUpdateView.dismissDialog();
                    if (!guJianUpdateView.okTv.getText().toString().equals("确定")) {


                        readyGo(FirmwareUpdateFir.class);
                    }
                }
            });
        }
    }

    @Override
    public void onFailure() {

    }

    /**
     * Unregisters from EventBus so the bus no longer holds this activity or delivers messages to
     * it after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Creates the firmware dialog on first use and fills both module lines. Each line shows the
     * available version and falls back to the current one when no available version was reported.
     * For example, an empty mcuVersion with mcuCurrentVersion set shows the current version.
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

}
