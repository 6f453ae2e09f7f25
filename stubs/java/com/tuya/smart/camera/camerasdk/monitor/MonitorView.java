// Stand-in for the Tuya camera SDK's video monitor (a GL renderer): a plain View that takes the
// frames and draws nothing.
package com.tuya.smart.camera.camerasdk.monitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.nio.ByteBuffer;

public class MonitorView extends View implements IMonitorRegistorIOTCListener {
    public MonitorView(Context context) {
        super(context);
    }

    public MonitorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    @Override
    public void receiveFrameYUVData(int channel, ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height,
                                    Object camera) {
    }
}
