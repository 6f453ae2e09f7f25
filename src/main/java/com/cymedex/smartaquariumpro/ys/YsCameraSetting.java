/*
 * Settings screen for one camera, chosen by the deviceSerial extra. On start it asks for SD
 * storage status and for the device list at the same time, and fills the name, serial, version and
 * SD rows from the replies. Tapping a row renames the camera through a dialog, flips the picture
 * through a task, or reads SD status; once a status is known, the SD row offers formatting and
 * then polls progress once a second. Rename and unbind both go through one YsP with a single
 * callback, so the isDelete flag set before each request decides which dialog onSuccess and
 * setFailed act on.
 */
package com.cymedex.smartaquariumpro.ys;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.DeleteView;
import com.cymedex.smartaquariumpro.wdight.RenameView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZStorageStatus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Layout comes from the xUtils ContentView annotation, and the list and text views are injected
 * through ViewInject.
 */
@ContentView(R.layout.activity_ys_camera_setting)
public class YsCameraSetting extends BaseActivity implements YsP.YsCallback {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Set only in getBundleExtras, and sent with every storage, format, rename and delete request.
     */
    private String deviceSerial;
    /**
     * Stays null until the device-list reply holds an entry whose serial matches deviceSerial,
     * ignoring case.
     */
    private EZDeviceInfo ezDeviceInfo;
    @ViewInject(R.id.list_view1)
    QMUIGroupListView listView1;
    @ViewInject(R.id.list_view2)
    QMUIGroupListView listView2;
    private QMUICommonListItemView deviceNameItem, deviceIdItem, deviceVersionItem, reversalItem, sdCardItem,
            encryptItem;
    /**
     * Shared by initData and the SD row click; each sets a new task with its own callback before
     * running it.
     */
    private CameraGetDeviceStorageInfoTask task;
    /**
     * Null or empty means the SD row will fetch status again; a non-empty list makes the same row
     * open the format dialog and supplies the storage index.
     */
    private List<EZStorageStatus> storageStatus;
    @ViewInject(R.id.unbind_tv)
    TextView unBindTv;
    private DeleteView deleteView;
    private RenameView renameView;
    private String deviceName;
    /**
     * One YsP callback serves both rename and unbind, so this flag is set just before each request
     * to route the reply.
     */
    private boolean isDelete;

    private YsP ysP;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("设置");
        leftVisible(R.drawable.back_black);
        setStatusBar(Color.WHITE, true);
        deviceNameItem = listView1.createItemView("设备名字");
        deviceIdItem = listView1.createItemView("序列号");
        deviceVersionItem = listView1.createItemView("设备版本");
        deviceNameItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUIGroupListView.newSection(this)
                .setTitle("设备基础信息")
                .addItemView(deviceNameItem, (v) -> {
                    updateName();
                })
                .addItemView(deviceIdItem, null)
                .addItemView(deviceVersionItem, null)
                .addTo(listView1);

        reversalItem = listView2.createItemView("画面翻转");
        sdCardItem = listView2.createItemView("SD卡");
        sdCardItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        reversalItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUIGroupListView.newSection(this)
                .setTitle("基础设置")
                .addItemView(reversalItem, (v) -> {
                    // ezDeviceInfo stays null until the device list reply matches deviceSerial.
                    if (ezDeviceInfo == null) {
                        showToast("未获取到设备信息");
                        return;
                    }
                    CameraMirrorTask task = new CameraMirrorTask(YsCameraSetting.this);
                    task.addDataCallback(new OnDataCallback<DefaultHttpResult>() {
                        @Override
                        public void onDataResult(DefaultHttpResult result) {
                            // The mirror result code is compared as the string "200", ignoring
                            // case.
                            if ("200".equalsIgnoreCase(result.getCode())) {
                                showToast("翻转成功");
                            } else {
                                showToast("操作失败：" + result.getMsg());
                            }
                        }
                    });
                    // The camera number is sent as text, built by joining it with an empty string.
                    task.doExecute(ezDeviceInfo.getDeviceSerial(), ezDeviceInfo.getCameraNum() + "");
                })
                .addItemView(sdCardItem, (v) -> {
                    // The first tap with no known storage only loads and shows the status; a later
                    // tap, after a non-empty list is stored, goes to formatting.
                    if (storageStatus == null || storageStatus.size() == 0) {
                        task = new CameraGetDeviceStorageInfoTask(YsCameraSetting.this, false);
                        task.addDataCallback(new OnDataCallback<DefaultHttpDataResult<List<EZStorageStatus>>>() {
                            @Override
                            public void onDataResult(DefaultHttpDataResult<List<EZStorageStatus>> result) {
                                // Only the code CM0000 counts as success; any other code is shown
                                // in the SD row.
                                if (result.getCode().equalsIgnoreCase("CM0000")) {
                                    storageStatus = result.getResult();
                                    if (storageStatus != null && !storageStatus.isEmpty() && storageStatus.get(0) != null) {
                                        EZStorageStatus ezStorageStatus = storageStatus.get(0);
                                        sdCardItem.setDetailText(getSDstatusStr(ezStorageStatus.getStatus()));
                                    } else {
                                        showToast("sdk未安装");
                                    }
                                } else {
                                    sdCardItem.setDetailText("状态获取失败：" + result.getCode());
                                    showToast("未获取到数据，请确认sd卡已添加");
                                }
                            }
                        });
                        task.doExecute(deviceSerial);
                    } else {
                        // Reached only when storageStatus holds at least one entry, which
                        // showSDFormatDialog reads at index 0.
                        showSDFormatDialog();
                    }
                })
                .addTo(listView2);
        // Registers this activity as the only receiver of YsP results.
        ysP = new YsP(this);
        ysP.setYsCallback(this);
        // Swaps to the pressed look on ACTION_DOWN, then restores it on ACTION_UP and opens the
        // unbind dialog. Returning true consumes the whole gesture, so the dialog opens from the
        // touch handler and not from a click listener.
        unBindTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        unBindTv.setBackgroundResource(R.drawable.unbind_press);
                        unBindTv.setTextColor(Color.WHITE);
                        break;
                    case MotionEvent.ACTION_UP:
                        unBindTv.setTextColor(0xFFEC3C62);
                        unBindTv.setBackgroundResource(R.drawable.unbind);
                        if (deleteView == null) {
                            deleteView = new DeleteView(YsCameraSetting.this);
                        }
                        // The dialog is created once and reused. Its confirm listener is replaced
                        // on every show, so only one delete handler is attached.
                        deleteView.showDialog();
                        deleteView.setContext(ValueUtils.devName);
                        deleteView.okTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Set before the request so onSuccess leaves the screen and
                                // setFailed keeps the delete dialog open.
                                isDelete = true;
                                ysP.deleteYsDevice(deviceSerial);
                            }
                        });
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Asks before formatting; the cancel button does nothing. Precondition: storageStatus holds at
     * least one entry, because the first entry's index is sent.
     */
    private void showSDFormatDialog() {
        NoticeDialogUtil.showNoticeDialog(YsCameraSetting.this, "是否进行格式化操作？", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Blocks a second format while one runs. The check matches the status-3 label from
                // getSDstatusStr, which getFormatRate also writes, with a progress suffix, while
                // it polls.
                if (!sdCardItem.getDetailText().toString().contains("正在格式化")) {
                    CameraSDFormatTask task = new CameraSDFormatTask(YsCameraSetting.this);
                    task.addDataCallback(new OnDataCallback<CameraHttpEZerrResult<Boolean>>() {
                        @Override
                        public void onDataResult(CameraHttpEZerrResult<Boolean> result) {
                            // This result type carries an int code, not the string codes the other
                            // tasks use.
                            if (result.getCode() == 200) {
                                if (result.getResult()) {
                                    showToast("格式化开始");
                                    getFormatRate();
                                } else {
                                    showToast("格式化失败");
                                }
                            } else {
                                showToast("格式化失败");
                                // A failed result carries an ErrorInfo in its object slot, and its
                                // description is shown.
                                ErrorInfo errorInfo = (ErrorInfo) result.getObject();
                                showToast("格式化失败：" + errorInfo.description);
                            }
                        }
                    });
                    task.doExecute(deviceSerial, storageStatus.get(0).getIndex() + "");
                } else {
                    showToast("正在格式化");
                }
            }
        });
    }

    /**
     * Polls SD status on a daemon Timer, starting after 100 ms and repeating every 1000 ms. The
     * SDK call runs on the timer thread, and the row is updated through runOnUiThread. For
     * example, rate 40 with status 3 shows the status-3 label with a 40% progress suffix, and the
     * poll goes on.
     */
    private void getFormatRate() {
        Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    List<EZStorageStatus> storageInfos = EZOpenSDK.getInstance().getStorageStatus(deviceSerial);
                    if (storageInfos != null && storageInfos.size() > 0) {
                        EZStorageStatus info = storageInfos.get(0);
                        int rate = info.getFormatRate();//执行格式化的进度
                        int sdStatu = info.getStatus();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sdCardItem.setDetailText(getSDstatusStr(sdStatu) + "进度：" + rate + "%");
                                // Stops once the rate reaches 100 or the status returns to 0. The
                                // row then shows only the plain status label, and the Timer is
                                // cancelled from the UI thread.
                                if (rate >= 100 || sdStatu == 0) {
                                    sdCardItem.setDetailText(getSDstatusStr(sdStatu));
                                    timer.cancel();
                                }
                            }
                        });
                    }
                } catch (BaseException e) {
                    e.printStackTrace();
                }
            }
        }, 100, 1000);
    }

    /**
     * Reuses one rename dialog and resets its confirm listener on each show, so one tap sends one
     * request.
     */
    private void updateName() {
        if (renameView == null) {
            renameView = new RenameView(YsCameraSetting.this);
        }
        renameView.showDialog();
        renameView.okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceName = renameView.et.getText().toString().trim();
                // Surrounding spaces are trimmed, so a name of only spaces is rejected as empty.
                if (TextUtils.isEmpty(deviceName)) {
                    showToast("设备名字不能为空");
                } else {
                    // Clears the flag so a reply closes the rename dialog and stores the new name.
                    isDelete = false;
                    ysP.updateYsCameraName(deviceSerial, deviceName);
                }
            }
        });
    }

    @Override
    protected void initData() {
        task = new CameraGetDeviceStorageInfoTask(YsCameraSetting.this, false);
        task.addDataCallback(new OnDataCallback<DefaultHttpDataResult<List<EZStorageStatus>>>() {
            @Override
            public void onDataResult(DefaultHttpDataResult<List<EZStorageStatus>> result) {
                if (result.getCode().equalsIgnoreCase("CM0000")) {
                    storageStatus = result.getResult();
                    if (storageStatus != null && !storageStatus.isEmpty() && storageStatus.get(0) != null) {
                        EZStorageStatus ezStorageStatus = storageStatus.get(0);
                        sdCardItem.setDetailText(getSDstatusStr(ezStorageStatus.getStatus()));
                    } else {
                        // A success with no usable entry leaves storageStatus unset or empty, so a
                        // later tap on the SD row fetches status again.
                        sdCardItem.setDetailText("未安装");
                    }
                } else {
                    sdCardItem.setDetailText("状态获取失败：" + result.getCode());
                }
            }
        });
        task.doExecute(deviceSerial);
        // This local task hides the storage-task field of the same name; the field keeps the
        // storage task.
        CameraGetDeviceListTask task = new CameraGetDeviceListTask(YsCameraSetting.this, deviceSerial);
        task.addDataCallback(new OnDataCallback<CameraHttpEZerrResult<List<EZDeviceInfo>>>() {
            @Override
            public void onDataResult(CameraHttpEZerrResult<List<EZDeviceInfo>> result) {
                if (result.getCode() == 200) {
                    if (result.getResult().size() == 0) {
                        showToast("未获取到设备信息");
                        return;
                    }
                    // Takes the first entry whose serial matches, ignoring case. It also stores
                    // the name in ValueUtils.devName, which the unbind dialog shows.
                    for (EZDeviceInfo info : result.getResult()) {
                        if (info.getDeviceSerial().equalsIgnoreCase(deviceSerial)) {
                            ezDeviceInfo = info;
                            ValueUtils.devName = info.getDeviceName();
                            deviceNameItem.setDetailText(info.getDeviceName());
                            deviceIdItem.setDetailText(info.getDeviceSerial());
                            deviceVersionItem.setDetailText(info.getDeviceVersion());
                            break;
                        }
                    }
                } else {
                    ErrorInfo info = (ErrorInfo) result.getObject();
                    showToast("获取摄像头信息失败：" + info.description);
                }
            }
        });
        task.doExecute();
    }

    /**
     * Maps status codes 0 to 3 to fixed labels; any other value gets an unknown-status label
     * followed by the number, for example 7 gives the label plus "7".
     */
    private String getSDstatusStr(int status) {
        String sdStatus = "";
        switch (status) {
            case 0:
                sdStatus = "正常";
                break;
            case 1:
                sdStatus = "存储介质错";
                break;
            case 2:
                sdStatus = "未格式化";
                break;
            case 3:
                sdStatus = "正在格式化";
                break;
            default:
                sdStatus = "未知状态：" + status;
                break;
        }
        return sdStatus;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        deviceSerial = extras.getString("deviceSerial");
    }

    @Override
    protected void back() {
        setResult(100, new Intent());
        finish();
    }

    @Override
    public void onSuccess(Object data) {
        if (!isDelete) {
            renameView.dismissDialog();
            ValueUtils.devName = deviceName;
            deviceNameItem.setDetailText(ValueUtils.devName);
        } else {
            deleteView.dismissDialog();
            readyGo(MainActivity.class);
            ActivityManagerUtils.getInstance().removeAllOutLogin(MainActivity.class);
        }
    }

    @Override
    public void setFailed(String msg) {
        if (!isDelete) {
            renameView.dismissDialog();
        }
        showToast(msg);
    }
}
