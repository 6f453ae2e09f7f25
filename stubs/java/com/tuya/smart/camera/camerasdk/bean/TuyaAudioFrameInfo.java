// Stand-in for the Tuya camera SDK's audio frame info.
package com.tuya.smart.camera.camerasdk.bean;

public class TuyaAudioFrameInfo {
    public int nSampleRate;
    public int nChannelNum;
}
