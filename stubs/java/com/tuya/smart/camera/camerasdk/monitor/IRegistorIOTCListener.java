// Stand-in for the Tuya camera SDK's stream listener: frames, audio and session state.
package com.tuya.smart.camera.camerasdk.monitor;

import com.tuya.smart.camera.camerasdk.bean.TuyaAudioFrameInfo;
import com.tuya.smart.camera.camerasdk.bean.TuyaVideoFrameInfo;

import java.nio.ByteBuffer;

public interface IRegistorIOTCListener {
    void receiveFrameYUVData(int channel, ByteBuffer y, ByteBuffer u, ByteBuffer v, TuyaVideoFrameInfo frameInfo,
                             Object camera);

    void receivePCMData(int channel, ByteBuffer pcm, TuyaAudioFrameInfo frameInfo, Object camera);

    void receiveSpeakerEchoData(ByteBuffer pcm);

    void onSessionStatusChanged(Object sender, int sessionId, int status);
}
