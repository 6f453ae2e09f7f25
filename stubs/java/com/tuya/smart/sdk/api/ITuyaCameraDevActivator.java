package com.tuya.smart.sdk.api;

// Stand-in for the Tuya home SDK: a camera QR pairing run.
public interface ITuyaCameraDevActivator {
    void createQRCode();

    void start();

    void stop();

    void onDestroy();
}
