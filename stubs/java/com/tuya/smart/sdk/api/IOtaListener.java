package com.tuya.smart.sdk.api;

// Stand-in for the Tuya home SDK: firmware upgrade events.
public interface IOtaListener {
    void onSuccess(int type);

    void onFailure(int type, String code, String error);

    void onProgress(int type, int progress);
}
