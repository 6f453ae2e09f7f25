// Stand-in for TUTK's monitor contract: what a video view offers the camera and the app.
package com.tutk.IOTC;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public interface IMonitor {
    void attachCamera(Camera camera, int channel);

    void deattachCamera();

    void cleanFrameQueue();

    void resetCodec();

    void SetOnMonitorClickListener(MonitorClickListener listener);

    void setMonitorBackgroundColor(int color);

    void setMaxZoom(float maxZoom);

    void snapshot(String filePath);

    void HorizontalScrollTouch(View view, MotionEvent event);

    void setMediaCodecListener(MediaCodecListener listener);

    void setOnGestureListener(GestureDetector detector);

    void enableDither(boolean enable);

    void callSurfaceChange();
}
