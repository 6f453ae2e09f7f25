package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

// Stand-in for the Tuya home SDK: the cached home data.
public interface ITuyaHomeDataManager {
    List<DeviceBean> getHomeDeviceList(long homeId);

    List<DeviceBean> getRoomDeviceList(long roomId);

    List<RoomBean> getHomeRoomList(long homeId);

    DeviceBean getDeviceBean(String devId);
}
