/*
 * Declares the camera operations the screens call: device setup and connection, live preview,
 * snapshot, local MP4 recording, talk, clarity, mute, playback and record queries. Methods that
 * return int hand back a status, and the others return nothing. TuyaSmartCameraFactory shares one
 * instance of this type between its callers.
 */
package com.tuya.smart.camera.middleware;

import android.content.Context;

import com.tuya.smart.camera.tuyadeleagte.ICameraP2P;
import com.tuya.smart.camera.tuyadeleagte.OnDelegateCameraListener;

/**
 * The camera as the app sees it, whatever P2P backend runs underneath.
 */
public interface ITuyaSmartCamera {
    /**
     * The listener is registered by passing it here; the matching unregister call takes no
     * argument.
     */
    void registorOnDelegateCameraListener(OnDelegateCameraListener listener);

    void unRegistorOnDelegateCameraListener();

    void generateCameraView(Object obj);

    void destroyCameraView();

    void createDevice(String uuid, String uid, String authKey, boolean isLowPower);

    void connect(String... params);

    void connectPlayback();

    void disconnect();

    void startPreview();

    int stopPreview();

    void snapshot(String filePath, Context context, ICameraP2P.PLAYMODE playmode);

    /**
     * Two recording variants take the same folder, file name and context; stopRecordLocalMp4 ends
     * either one.
     */
    int startRecordLocalMp4(String dirPath, String fileName, Context context);

    int startRecordLocalMp4WithoutAudio(String dirPath, String fileName, Context context);

    int stopRecordLocalMp4();

    void startAudioTalk();

    int stopAudioTalk();

    void getVideoClarity();

    void setVideoClarity(int clarity);

    void setMute(ICameraP2P.PLAYMODE mode, int mute, Context context);

    int getMute(ICameraP2P.PLAYMODE mode);

    void startPlayBack(int startTime, int endTime, int playTime);

    void pausePlayBack();

    void resumePlayBack();

    void stopPlayBack();

    void queryRecordDaysByMonth(int year, int month);

    void queryRecordTimeSliceByDay(int p_year, int p_month, int p_day);

    /**
     * TuyaSmartCameraFactory calls this when it releases the shared camera, before it drops its
     * reference.
     */
    void onDestroy();

    String getAPIVersion();
}
