package com.tuya.smart.sdk.api;

// Stand-in for the Tuya home SDK: a device's Wi-Fi signal answer.
public interface WifiSignalListener {
    void onSignalValueFind(String value);

    void onError(String errorCode, String errorMsg);
}
