package com.tuya.smart.sdk.api;

// Stand-in for the Tuya home SDK: an EZ pairing run.
public interface ITuyaActivator {
    void start();

    void stop();

    void onDestroy();
}
