package com.videogo.errorlayer;

/**
 * Stand-in for the EZVIZ SDK's error record: an error code and its description.
 */
public class ErrorInfo {

    public int errorCode;
    public String description;

    public ErrorInfo(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }
}
