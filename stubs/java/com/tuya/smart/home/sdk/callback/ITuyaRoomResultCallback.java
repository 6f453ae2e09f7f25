package com.tuya.smart.home.sdk.callback;

import com.tuya.smart.home.sdk.bean.RoomBean;

// Stand-in for the Tuya home SDK: one room answer.
public interface ITuyaRoomResultCallback {
    void onSuccess(RoomBean roomBean);

    void onError(String errorCode, String errorMsg);
}
