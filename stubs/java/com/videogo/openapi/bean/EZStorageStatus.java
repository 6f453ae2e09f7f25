package com.videogo.openapi.bean;

/**
 * Stand-in for the EZVIZ SDK's storage (SD card) status; Gson fills it from device/storage/status.
 */
public class EZStorageStatus {

    private int index;
    private int status;
    private int formatRate;

    public int getIndex() {
        return index;
    }

    /**
     * 0 normal, 1 medium error, 2 not formatted, 3 formatting.
     */
    public int getStatus() {
        return status;
    }

    public int getFormatRate() {
        return formatRate;
    }
}
