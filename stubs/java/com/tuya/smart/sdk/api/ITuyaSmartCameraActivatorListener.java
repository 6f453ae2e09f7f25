package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.DeviceBean;

// Stand-in for the Tuya home SDK: camera QR pairing events.
public interface ITuyaSmartCameraActivatorListener {
    void onQRCodeSuccess(String qrcodeUrl);

    void onError(String errorCode, String errorMsg);

    void onActiveSuccess(DeviceBean devResp);
}
