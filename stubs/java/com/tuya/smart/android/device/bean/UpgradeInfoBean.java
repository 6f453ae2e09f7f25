package com.tuya.smart.android.device.bean;

// Stand-in for the Tuya home SDK: firmware state of one module (type 0 Wi-Fi, 9 MCU; upgradeStatus 0 latest,
// 1 upgradable, 2 upgrading).
public class UpgradeInfoBean {
    public int type;
    public int upgradeStatus;
    public String currentVersion;
    public String version;

    public int getType() {
        return type;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getVersion() {
        return version;
    }
}
