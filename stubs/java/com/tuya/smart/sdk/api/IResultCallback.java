package com.tuya.smart.sdk.api;

// Stand-in for the Tuya home SDK: result of a cloud or device call.
public interface IResultCallback {
    void onError(String code, String error);

    void onSuccess();
}
