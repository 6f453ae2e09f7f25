package com.tuya.smart.home.sdk.builder;

import com.tuya.smart.sdk.api.ITuyaSmartCameraActivatorListener;

// Stand-in for the Tuya home SDK: settings of a camera QR pairing run (it times out after 100 s).
public class TuyaCameraActivatorBuilder {
    /**
     * Unlike the SDK's camera builder, this stub has no setTimeOut or setContext, so callers
     * cannot set a timeout or context here.
     */
    private String ssid, password, token;
    private ITuyaSmartCameraActivatorListener listener;

    public TuyaCameraActivatorBuilder setSsid(String ssid) {
        this.ssid = ssid;
        return this;
    }

    public TuyaCameraActivatorBuilder setPassword(String password) {
        this.password = password;
        return this;
    }

    public TuyaCameraActivatorBuilder setToken(String token) {
        this.token = token;
        return this;
    }

    public TuyaCameraActivatorBuilder setListener(ITuyaSmartCameraActivatorListener listener) {
        this.listener = listener;
        return this;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    public ITuyaSmartCameraActivatorListener getListener() {
        return listener;
    }
}
