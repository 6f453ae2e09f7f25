package com.tuya.smart.home.sdk.api;

import com.tuya.smart.sdk.api.IResultCallback;

// Stand-in for the Tuya home SDK: one room.
public interface ITuyaRoom {
    void updateRoom(String name, IResultCallback callback);

    void addDevice(String devId, IResultCallback callback);

    void removeDevice(String devId, IResultCallback callback);
}
