/*
 * Shows one room's devices in two expandable groups, those in the room and the home's other
 * devices, and moves a device between them after a successful cloud call. getBundleExtras must
 * supply the room id, name and device list before initView and initData read them, and initData
 * builds the groups, adapter and loading dialog that both cloud paths use. Each success edits the
 * shared group list in place, then rebuilds the adapter and expands every group.
 */
package com.cymedex.smartaquariumpro.scene;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.interfaces.DeviceListener;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_device_list)
public class DeviceListActivity extends BaseActivity implements DeviceListener {

    @ViewInject(R.id.list_view)
    ExpandableListView expandableListView;
    private DeviceAdapter deviceAdapter;
    /**
     * At most two groups; when both exist, index 0 is the in-room group and index 1 the
     * other-devices group, and both callbacks depend on that order.
     */
    private List<DeviceListBean> list;
    private String name;
    private long roomId;
    private QMUITipDialog tipDialog;
    private List<DeviceBean> deviceBeanList;
    private List<DeviceBean> otherRoomList;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBar(Color.WHITE, true);
        leftVisible(R.drawable.back_black);
        setTitle(name);
    }

    @Override
    protected void initData() {
        list = new ArrayList<>();
        DeviceListBean thisRoomGroup = new DeviceListBean();
        // A group is added only when it has devices, so no empty group is shown.
        if(deviceBeanList != null && deviceBeanList.size()>0){
            thisRoomGroup.title = "在此鱼缸的设备";
            thisRoomGroup.deviceBeanList = deviceBeanList;
            list.add(thisRoomGroup);
        }


        otherRoomList = new ArrayList<>();
        // Home devices come from the SDK's local data; those whose devId matches no room device
        // form the second group. Example: home A, B, C and room B give groups [B] and [A, C].
        List<DeviceBean> homeDeviceList = TuyaHomeSdk.getDataInstance().getHomeDeviceList(ValueUtils.homeId);
        for (int i = 0; i < homeDeviceList.size(); i++) {
            String id = homeDeviceList.get(i).devId;
            boolean contain = false;
            // A null room lookup counts as no room devices, as above. Each home device is
            // compared against every room device, so the cost is home size times room size.
            for (int j = 0; deviceBeanList != null && j < deviceBeanList.size(); j++) {
                if(id.equals(deviceBeanList.get(j).devId)){
                    contain = true;
                    break;
                }
            }
            if(!contain){
                otherRoomList.add(homeDeviceList.get(i));
            }
        }
        DeviceListBean otherRoomGroup = new DeviceListBean();
        if(otherRoomList != null && otherRoomList.size()>0) {
            otherRoomGroup.title = "不在此鱼缸的设备";
            otherRoomGroup.deviceBeanList = otherRoomList;
            list.add(otherRoomGroup);
        }

        deviceAdapter = new DeviceAdapter(this, list);
        deviceAdapter.setDeviceListener(this);
        expandableListView.setAdapter(deviceAdapter);
        for (int i = 0; i < list.size(); i++) {
            expandableListView.expandGroup(i);
        }

        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载")
                .create();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // These keys match the bundle SceneListActivity builds for a tapped room; the room's
        // devices are read at once from the SDK's local data.
        name = extras.getString("scene_name");
        roomId = extras.getLong("scene_id");
        deviceBeanList = TuyaHomeSdk.getDataInstance().getRoomDeviceList(roomId);
    }

    @Override
    protected void back() {
        finish();
    }


    @Override
    public void addDevice(int group, int child) {
        // Looks up the tapped device's id and passes it to the private overload, which takes a
        // String.
        String devId = list.get(group).deviceBeanList.get(child).devId;
        addDevice(devId, group, child);
    }

    @Override
    public void deleteDevice(int group, int child) {
        String devId = list.get(group).deviceBeanList.get(child).getDevId();
        remove(devId, group, child);
    }


    /**
     * Only a successful removal changes the groups; on error the dialog is dismissed and the lists
     * stay as they were.
     */
    private void remove(String devId, final int group, final int child) {
        tipDialog.show();
        TuyaHomeSdk.newRoomInstance(roomId).removeDevice(devId, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                tipDialog.dismiss();
            }
            @Override
            public void onSuccess() {
                tipDialog.dismiss();
                // Delete is offered only for the in-room group, index 0, so the device joins group
                // 1 if it exists, or a new other-devices group appended after it.
                DeviceBean deviceBean = list.get(group).deviceBeanList.get(child);
                list.get(group).deviceBeanList.remove(child);
                if(list.size()>1) {
                    list.get(1).deviceBeanList.add(deviceBean);
                }else {
                    List<DeviceBean> deviceBeans = new ArrayList<>();
                    DeviceListBean deviceListBean = new DeviceListBean();
                    deviceListBean.title = "不在此鱼缸的设备";
                    deviceBeans.add(deviceBean);
                    deviceListBean.deviceBeanList = deviceBeans;
                    list.add(deviceListBean);
                }
                // An emptied in-room group is dropped. Example: [B] and [A, C]; removing B gives
                // [] and [A, C, B], then just [A, C, B].
                if(list.get(0).deviceBeanList.size() == 0){
                    list.remove(0);
                }
                // A fresh adapter is set instead of calling update, and since a new adapter starts
                // with every group collapsed, all are expanded again.
                deviceAdapter = new DeviceAdapter(DeviceListActivity.this, list);
                deviceAdapter.setDeviceListener(DeviceListActivity.this);
                expandableListView.setAdapter(deviceAdapter);
                for (int i = 0; i < list.size(); i++) {
                    expandableListView.expandGroup(i);
                }
            }
        });
    }

    /**
     * Mirror of remove: after a successful add in the cloud the device moves from the
     * other-devices group into the in-room group.
     */
    private void addDevice(String devId, final int group, final int child) {
        tipDialog.setTitle("正在添加");
        tipDialog.show();
        TuyaHomeSdk.newRoomInstance(roomId).addDevice(devId, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                tipDialog.setTitle("添加失败");
                tipDialog.dismiss();

            }

            @Override
            public void onSuccess() {
                tipDialog.setTitle("添加成功");
                tipDialog.dismiss();

                DeviceBean deviceBean = list.get(group).deviceBeanList.get(child);
                list.get(group).deviceBeanList.remove(child);
                // With two groups the device joins group 0; with only the other-devices group, a
                // new in-room group is inserted at index 0, pushing the source group to index 1.
                if(list.size()>1) {
                    list.get(0).deviceBeanList.add(deviceBean);
                }else {
                    List<DeviceBean> deviceBeans = new ArrayList<>();
                    DeviceListBean deviceListBean = new DeviceListBean();
                    deviceListBean.title = "在此鱼缸的设备";
                    deviceBeans.add(deviceBean);
                    deviceListBean.deviceBeanList = deviceBeans;
                    list.add(0, deviceListBean);
                }
                // Index 1 is now always the source group, dropped when empty. Example: only [A];
                // adding A gives [A] and [], then just [A].
                if(list.get(1).deviceBeanList.size() == 0){
                    list.remove(1);
                }
                deviceAdapter = new DeviceAdapter(DeviceListActivity.this, list);
                deviceAdapter.setDeviceListener(DeviceListActivity.this);
                expandableListView.setAdapter(deviceAdapter);
                for (int i = 0; i < list.size(); i++) {
                    expandableListView.expandGroup(i);
                }
            }
        });

    }
}
