package com.tuya.smart.android.user.api;

// Stand-in for the Tuya home SDK: logout answer.
public interface ILogoutCallback {
    void onSuccess();

    void onError(String errorCode, String errorMessage);
}
