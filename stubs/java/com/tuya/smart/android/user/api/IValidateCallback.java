package com.tuya.smart.android.user.api;

// Stand-in for the Tuya home SDK: verification code answer.
public interface IValidateCallback {
    void onSuccess();

    void onError(String code, String error);
}
