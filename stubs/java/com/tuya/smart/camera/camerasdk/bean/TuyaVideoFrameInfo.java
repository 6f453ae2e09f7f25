// Stand-in for the Tuya camera SDK's video frame info.
package com.tuya.smart.camera.camerasdk.bean;

public class TuyaVideoFrameInfo {
    public int nWidth;
    public int nHeight;
    public long nTimeStamp;
}
