package com.tuya.smart.sdk.api;

// Stand-in for the Tuya home SDK: firmware upgrade of one device.
public interface ITuyaOta {
    void getOtaInfo(IGetOtaInfoCallback callback);

    void setOtaListener(IOtaListener listener);

    void startOta();

    void onDestroy();
}
