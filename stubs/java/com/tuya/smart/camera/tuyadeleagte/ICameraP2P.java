// Stand-in for the Tuya camera SDK's P2P backend contract, as the app's two backends implement it.
package com.tuya.smart.camera.tuyadeleagte;

import android.content.Context;

public interface ICameraP2P {
    enum PLAYMODE {LIVE, PLAYBACK}

    void registorTuyaCameraListener(OnDelegateCameraListener listener);

    void unReigstorTuyaCameraLisener();

    void init(Object params);

    void createDevice(String deviceId, String p2pId, String p2pKey, boolean flag);

    void generateCameraView(Object view);

    void destroyCameraView();

    void destroyCamera();

    void connect(String... params);

    void connectPlayback();

    void disconnect();

    String getAPIVersion();

    void startPreview();

    int stopPreview();

    void snapshot(Context context, String fileName, PLAYMODE mode);

    int startRecordLocalMp4(String dirPath, String fileName, Context context);

    int startRecordLocalMp4WithoutAudio(String dirPath, String fileName, Context context);

    int stopRecordLocalMp4();

    void startAudioTalk();

    int stopAudioTalk();

    int getMute();

    void setMute(PLAYMODE mode, int mute, Context context);

    void getVideoClarity();

    void setVideoClarity(int clarity);

    void queryRecordDaysByMonth(int year, int month);

    void queryRecordTimeSliceByDay(int year, int month, int day);

    void startPlayBack(int startTime, int endTime, int playTime);

    void pausePlayBack();

    void resumePlayBack();

    void stopPlayBack();
}
