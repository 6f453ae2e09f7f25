package com.tuya.smart.home.sdk.api;

import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.List;

// Stand-in for the Tuya home SDK: changes of the user's homes.
public interface ITuyaHomeChangeListener {
    void onHomeAdded(long homeId);

    void onHomeInfoChanged(long homeId);

    void onHomeRemoved(long homeId);

    void onSharedDeviceList(List<DeviceBean> sharedDeviceList);

    void onSharedGroupList(List<GroupBean> sharedGroupList);

    void onServerConnectSuccess();
}
