package com.videogo.openapi;

/**
 * Stand-in for the EZVIZ SDK's listener holder: the Wi-Fi setup step callback.
 */
public class EZOpenSDKListener {

    public interface EZStartConfigWifiCallback {
        void onStartConfigWifiCallback(String deviceSerial, EZConstants.EZWifiConfigStatus status);
    }
}
