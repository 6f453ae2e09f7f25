// Stand-in for the Tuya camera SDK's monitor frame sink: YUV frames to show.
package com.tuya.smart.camera.camerasdk.monitor;

import java.nio.ByteBuffer;

public interface IMonitorRegistorIOTCListener {
    void receiveFrameYUVData(int channel, ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height,
                             Object camera);
}
