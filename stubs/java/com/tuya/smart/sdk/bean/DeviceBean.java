package com.tuya.smart.sdk.bean;

import java.util.HashMap;
import java.util.Map;

// Stand-in for the Tuya home SDK: a device as the cloud caches it (the cloud stand-in keeps it up to date).
public class DeviceBean {
    public String devId;
    public String productId;
    public String localKey;
    public String iconUrl;
    public String name;
    public boolean isOnline;
    public Map<String, Object> dps = new HashMap<>();
    public Map<String, Object> skills = new HashMap<>();

    public String getDevId() {
        return devId;
    }

    public String getName() {
        return name;
    }

    public boolean getIsOnline() {
        return isOnline;
    }

    public Map<String, Object> getDps() {
        return dps;
    }

    public Map<String, Object> getSkills() {
        return skills;
    }
}
