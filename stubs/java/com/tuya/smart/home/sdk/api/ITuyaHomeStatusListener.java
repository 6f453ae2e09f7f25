package com.tuya.smart.home.sdk.api;

// Stand-in for the Tuya home SDK: device changes in a home.
public interface ITuyaHomeStatusListener {
    void onDeviceAdded(String devId);

    void onDeviceRemoved(String devId);

    void onGroupAdded(long groupId);

    void onGroupRemoved(long groupId);

    void onMeshAdded(String meshId);
}
