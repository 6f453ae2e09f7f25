package com.tuya.smart.sdk.api;

// Stand-in for the Tuya home SDK: a call returning data.
public interface ITuyaDataCallback<T> {
    void onSuccess(T result);

    void onError(String errorCode, String errorMessage);
}
