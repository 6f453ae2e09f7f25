/*
 * Builds the settings screen for the device whose id and name sit in the static ValueUtils fields,
 * as a grouped list of name, id, signal and firmware rows plus an unbind button. initData creates
 * the rows, then starts two asynchronous SDK requests, one for OTA info and one for the Wi-Fi
 * signal, whose callbacks fill in the rows' detail text. Tapping the name row opens a rename
 * dialog. Tapping the firmware row re-queries OTA info and shows a dialog chosen by upgrade
 * status. Releasing the unbind button opens a delete dialog whose confirm button removes the
 * device, and the removal result reaches the Handler, which closes the dialog and either shows a
 * toast or goes to MainActivity.
 */
package com.cymedex.smartaquariumpro.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.update.FirmwareUpdateFir;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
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
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.tuya.smart.sdk.api.WifiSignalListener;

import java.util.List;

@ContentView(R.layout.activity_set)
public class SetActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.list_view)
    QMUIGroupListView qmuiGroupListView;
    @ViewInject(R.id.unbind_tv)
    TextView unBindTv;
    private DeleteView deleteView;
    private RenameView renameView;
    private GuJianUpdateView guJianUpdateView;
    /**
     * These rows are kept as fields because SDK callbacks and dialogs set their detail text after
     * initData has returned.
     */
    private QMUICommonListItemView nameItem, firmwareItem,signalItem;
    /**
     * Created lazily on the first confirmed rename and reused for later renames.
     */
    private ITuyaDevice iTuyaDevice;
    /**
     * Created in initData; update() relies on it already existing, which holds because the
     * firmware row only gets its click handler in that same method.
     */
    private ITuyaOta iTuyaOta;
    /**
     * Receives the results of removeDevice: what 11 is posted on failure and 22 on success. Both
     * cases close the delete dialog, which already exists because removal is only started from
     * that dialog's confirm button.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 11:
                    deleteView.dismissDialog();
                    showToast("网络出错了");
                    break;
                case 22:
                    deleteView.dismissDialog();
                    readyGo(MainActivity.class);
                    ActivityManagerUtils.getInstance().removeAllOutLogin(MainActivity.class);
                    break;
            }
        }
    };
    /**
     * All four start empty; the OTA callbacks fill them, and init() treats an empty available
     * version as absent and falls back to the current version.
     */
    String wifiCurrentVersion = "";
    String wifiVersion = "";
    String mcuCurrentVersion = "";
    String mcuVersion = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        leftVisible(R.drawable.back_black);
        setStatusBar(Color.WHITE, true);
        setTitle("设置");
        unBindTv.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        nameItem = qmuiGroupListView.createItemView("设备名称");
        QMUICommonListItemView idItem = qmuiGroupListView.createItemView("设备ID");
        nameItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        nameItem.setDetailText(ValueUtils.devName);
        firmwareItem = qmuiGroupListView.createItemView("固件升级");
        firmwareItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        idItem.setDetailText(ValueUtils.devId);
        // Text stored in shared preferences under the device id key; it is shown only when present
        // and is overwritten if the OTA query later returns a type 9 entry.
        String update = ShareUtils.getString(this, ValueUtils.devId);
        if (update != null) {
            firmwareItem.setDetailText(update);
        }
        signalItem = qmuiGroupListView.createItemView("信号强度");

        // Only the name and firmware rows get click handlers; the id and signal rows are display
        // only.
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
                }).addTo(qmuiGroupListView);



        // Returning true consumes every touch event, so the unbind logic lives here: a press
        // switches to the pressed drawable and white text, and a release restores the normal
        // colors and opens the delete dialog.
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
                        // The dialog is built once and reused; the confirm listener is set again
                        // on each release and replaces the previous one.
                        if (deleteView == null) {
                            deleteView = new DeleteView(SetActivity.this);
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
                    default:
                        break;
                }
                return true;
            }
        });

        iTuyaOta = TuyaHomeSdk.newOTAInstance(ValueUtils.devId);
        // Only entries of type 9 are read here. Their current version replaces the firmware row
        // text, and both of their versions are kept for the update dialog; on failure the row
        // keeps its cached text.
        iTuyaOta.getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> upgradeInfoBeans) {
                for (int i = 0; i < upgradeInfoBeans.size(); i++) {
                    int type = upgradeInfoBeans.get(i).getType();
                    upgradeInfoBeans.get(i).getUpgradeStatus();
                    if (type == 9) {
                        mcuCurrentVersion = upgradeInfoBeans.get(i).getCurrentVersion();
                        mcuVersion = upgradeInfoBeans.get(i).getVersion();
                        firmwareItem.setDetailText(mcuCurrentVersion);
                    }
                }


            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });

        // The reported value is parsed as an integer and placed in a band. For example, "-70" is
        // above -80 but no more than -65, so it gets the second label; "-40" is above -50, so it
        // gets the strongest label.
        TuyaHomeSdk.newDeviceInstance(ValueUtils.devId).requestWifiSignal(new WifiSignalListener() {
            @Override
            public void onSignalValueFind(String s) {
                int signal = Integer.parseInt(s);
                if (signal <= -80) {
                    signalItem.setDetailText("非常弱");
                }else if (signal <= -65){
                    signalItem.setDetailText("信号偏弱");

                }else if (signal <= -50){
                    signalItem.setDetailText("信号正常");
                }else {
                    signalItem.setDetailText("信号强");

                }

            }

            @Override
            public void onError(String s, String s1) {

            }
        });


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
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private void removeDevice() {
        // The shared flag is set before the request is made, so it stays true whether removal
        // succeeds or fails.
        ValueUtils.selfDelete = true;
        TuyaHomeSdk.newDeviceInstance(ValueUtils.devId).removeDevice(new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                // The callbacks only post messages; the dialog and navigation work runs in the
                // handler, on the looper of the thread that built the activity.
                handler.obtainMessage(11).sendToTarget();

            }

            @Override
            public void onSuccess() {
                handler.obtainMessage(22).sendToTarget();

            }
        });

    }


    private void update() {
        // Fresh OTA info is fetched on every tap. Type 0 entries fill the Wi-Fi fields, type 9
        // entries fill the MCU fields, and each module's status is kept; a module with no entry
        // keeps status 0.
        iTuyaOta.getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> upgradeInfoBeans) {
                int wifiStatus = 0;
                int mcuStatus = 0;
                for (int i = 0; i < upgradeInfoBeans.size(); i++) {
                    int type = upgradeInfoBeans.get(i).getType();
                    int status = upgradeInfoBeans.get(i).getUpgradeStatus();
                    if (type == 0) {

                        wifiCurrentVersion = upgradeInfoBeans.get(i).getCurrentVersion();
                        wifiVersion = upgradeInfoBeans.get(i).getVersion();
                        wifiStatus = status;

                    } else if (type == 9) {
                        mcuCurrentVersion = upgradeInfoBeans.get(i).getCurrentVersion();
                        mcuVersion = upgradeInfoBeans.get(i).getVersion();
                        mcuStatus = status;
                    }
                }

                // A status of 2 on either module takes priority over 1. For example, Wi-Fi 1 with
                // MCU 2 gives the in-progress dialog, and any other mix, including an empty list,
                // gives the up-to-date dialog. Each branch calls init() first so that the dialog
                // exists and its version lines are refreshed before it is shown.
                if (wifiStatus == 2 || mcuStatus == 2) {
                    init();
                    guJianUpdateView.okTv.setText("确定");
                    guJianUpdateView.setTitleText("固件正在升级中");
                    guJianUpdateView.showDialog();
                    //升级中

                } else if (wifiStatus == 1 || mcuStatus == 1) {
                    init();
                    //可升级
                    guJianUpdateView.setTitleText("当前固件可升级");
                    guJianUpdateView.okTv.setText("立即更新");
                    guJianUpdateView.showDialog();
                } else {
                    init();
                    guJianUpdateView.setTitleText("已是最新版本");
                    guJianUpdateView.okTv.setText("确定");
                    guJianUpdateView.showDialog();
                }

                if (guJianUpdateView != null) {
                    // The OK button's own text decides the action. Only the upgradable branch sets
                    // a label other than "确定", so only that case opens FirmwareUpdateFir after the
                    // dialog closes.
                    guJianUpdateView.okTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guJianUpdateView.dismissDialog();
                            String content = guJianUpdateView.okTv.getText().toString();
                            if (!content.equals("确定")) {
                                readyGo(FirmwareUpdateFir.class);
                            }
                        }
                    });
                }

            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });

    }


    /**
     * One rename dialog is reused, and its confirm listener is replaced on every call.
     */
    private void updateName() {
        if (renameView == null) {
            renameView = new RenameView(this);
        }
        renameView.showDialog();
        renameView.okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = renameView.et.getText().toString().trim();
                // The input is trimmed first, so a name made only of whitespace is rejected with a
                // toast and the dialog stays open.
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
                            // The shared static name is updated as well as the row, because both
                            // this screen and the delete dialog read the name from that field.
                            ValueUtils.devName = name;
                            nameItem.setDetailText(ValueUtils.devName);
                        }
                    });
                }

            }
        });

    }

    /**
     * Creates the firmware dialog on first use and writes one line for each module, showing the
     * available version when it is non-empty and the current version otherwise. For example, an
     * empty mcuVersion with mcuCurrentVersion "1.0" gives "MCU模块:1.0".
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
