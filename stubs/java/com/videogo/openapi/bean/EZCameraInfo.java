package com.videogo.openapi.bean;

import com.videogo.openapi.EZConstants;

/**
 * Stand-in for the EZVIZ SDK's camera channel record; Gson fills it from device/info cameraInfos.
 */
public class EZCameraInfo {

    private String deviceSerial;
    private int cameraNo;
    private int videoLevel;
    private int isShared;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public EZConstants.EZVideoLevel getVideoLevel() {
        for (EZConstants.EZVideoLevel level : EZConstants.EZVideoLevel.values()) {
            if (level.getVideoLevel() == videoLevel) {
                return level;
            }
        }
        return EZConstants.EZVideoLevel.VIDEO_LEVEL_HD;
    }

    public void setVideoLevel(int videoLevel) {
        this.videoLevel = videoLevel;
    }

    public void setIsShared(int isShared) {
        this.isShared = isShared;
    }
}
