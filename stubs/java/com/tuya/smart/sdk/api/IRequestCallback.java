package com.tuya.smart.sdk.api;

// Stand-in for the Tuya home SDK: answer of requestWithApiName.
public interface IRequestCallback {
    void onSuccess(Object result);

    void onFailure(String errorCode, String errorMsg);
}
