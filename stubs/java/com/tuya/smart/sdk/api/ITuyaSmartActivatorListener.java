package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.DeviceBean;

// Stand-in for the Tuya home SDK: EZ pairing events.
public interface ITuyaSmartActivatorListener {
    void onError(String errorCode, String errorMsg);

    void onActiveSuccess(DeviceBean devResp);

    void onStep(String step, Object data);
}
