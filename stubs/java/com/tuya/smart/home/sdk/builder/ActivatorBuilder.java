package com.tuya.smart.home.sdk.builder;

import android.content.Context;

import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.enums.ActivatorModelEnum;

// Stand-in for the Tuya home SDK: settings of an EZ pairing run (timeout in seconds).
public class ActivatorBuilder {
    private String ssid, password, token;
    private Context context;
    private ActivatorModelEnum model;
    private long timeOut = 100;
    private ITuyaSmartActivatorListener listener;

    public ActivatorBuilder setSsid(String ssid) {
        this.ssid = ssid;
        return this;
    }

    public ActivatorBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public ActivatorBuilder setPassword(String password) {
        this.password = password;
        return this;
    }

    public ActivatorBuilder setActivatorModel(ActivatorModelEnum model) {
        this.model = model;
        return this;
    }

    public ActivatorBuilder setTimeOut(long timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    public ActivatorBuilder setToken(String token) {
        this.token = token;
        return this;
    }

    public ActivatorBuilder setListener(ITuyaSmartActivatorListener listener) {
        this.listener = listener;
        return this;
    }

    public String getToken() {
        return token;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public ITuyaSmartActivatorListener getListener() {
        return listener;
    }
}
