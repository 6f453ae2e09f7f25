package com.tuya.smart.sdk.api;

// Stand-in for the Tuya home SDK: push registration.
public interface ITuyaPush {
    void registerDevice(String token, String provider, IResultCallback callback);
}
