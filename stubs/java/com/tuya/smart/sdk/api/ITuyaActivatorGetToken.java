package com.tuya.smart.sdk.api;

// Stand-in for the Tuya home SDK: pairing token answer.
public interface ITuyaActivatorGetToken {
    void onSuccess(String token);

    void onFailure(String errorCode, String errorMsg);
}
