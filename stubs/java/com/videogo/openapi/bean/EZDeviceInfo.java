package com.videogo.openapi.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the EZVIZ SDK's device record; Gson fills it from the cloud's device/info data.
 */
public class EZDeviceInfo {

    private String deviceSerial;
    private String deviceName;
    private String deviceCover;
    private String deviceVersion;
    private int status;
    private boolean supportZoom;
    private List<EZCameraInfo> cameraInfos = new ArrayList<>();

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceCover() {
        return deviceCover;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    /**
     * 1 online, 2 offline.
     */
    public int getStatus() {
        return status;
    }

    public boolean isSupportZoom() {
        return supportZoom;
    }

    public int getCameraNum() {
        return cameraInfos.size();
    }

    public List<EZCameraInfo> getCameraInfoList() {
        return cameraInfos;
    }
}
