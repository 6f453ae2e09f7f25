package com.videogo.openapi.bean;

/**
 * Stand-in for the EZVIZ SDK's probe answer; Gson fills it from device/probe data.
 */
public class EZProbeDeviceInfo {

    private int status;

    /**
     * 1 online.
     */
    public int getStatus() {
        return status;
    }
}
