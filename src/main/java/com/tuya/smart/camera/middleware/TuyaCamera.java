/*
 * Implements ITuyaSmartCamera as a thin facade. The constructor picks one P2P backend through
 * CameraStrategy, and most methods forward their arguments unchanged to that single ICameraP2P,
 * passing its int status codes straight back. A caller registers a listener, creates the view and
 * device, connects, then drives preview, recording, audio talk and playback. onDestroy tears down
 * the view and then the camera.
 */
package com.tuya.smart.camera.middleware;

import android.content.Context;

import com.tuya.smart.camera.tuyadeleagte.ICameraP2P;
import com.tuya.smart.camera.tuyadeleagte.OnDelegateCameraListener;

public class TuyaCamera implements ITuyaSmartCamera {

    /**
     * Chosen once in the constructor and never reassigned here; it is protected so subclasses can
     * call the backend directly.
     */
    protected ICameraP2P mP2PCamera;

    /**
     * An unsupported p2pType makes CameraStrategy throw, so construction fails rather than leaving
     * mP2PCamera null.
     */
    public TuyaCamera(int p2pType) {
        mP2PCamera = CameraStrategy.getCamera(p2pType);
    }

    @Override
    public void registorOnDelegateCameraListener(OnDelegateCameraListener listener) {
        mP2PCamera.registorTuyaCameraListener(listener);
    }

    @Override
    public void unRegistorOnDelegateCameraListener() {
        mP2PCamera.unReigstorTuyaCameraLisener();
    }

    @Override
    public void generateCameraView(Object obj) {
        mP2PCamera.generateCameraView(obj);
    }

    @Override
    public void destroyCameraView() {
        mP2PCamera.destroyCameraView();
    }

    @Override
    public void createDevice(String uuid, String uid, String authKey, boolean isLowPower) {
        mP2PCamera.createDevice(uuid, uid, authKey, isLowPower);
    }

    @Override
    public void connect(String... params) {
        mP2PCamera.connect(params);
    }

    @Override
    public void connectPlayback() {
        mP2PCamera.connectPlayback();
    }

    @Override
    public void disconnect() {
        mP2PCamera.disconnect();
    }

    @Override
    public void startPreview() {
        mP2PCamera.startPreview();
    }

    @Override
    public int stopPreview() {
        return mP2PCamera.stopPreview();
    }

    @Override
    public void snapshot(String filePath, Context context, ICameraP2P.PLAYMODE playmode) {
        mP2PCamera.snapshot(context, filePath, playmode);
    }

    @Override
    public int startRecordLocalMp4(String dirPath, String fileName, Context context) {
        return mP2PCamera.startRecordLocalMp4(dirPath, fileName, context);
    }

    @Override
    public int startRecordLocalMp4WithoutAudio(String dirPath, String fileName, Context context) {
        return mP2PCamera.startRecordLocalMp4WithoutAudio(dirPath, fileName, context);
    }

    @Override
    public int stopRecordLocalMp4() {
        return mP2PCamera.stopRecordLocalMp4();
    }

    @Override
    public void startAudioTalk() {
        mP2PCamera.startAudioTalk();
    }

    @Override
    public int stopAudioTalk() {
        return mP2PCamera.stopAudioTalk();
    }

    @Override
    public void getVideoClarity() {
        mP2PCamera.getVideoClarity();
    }

    @Override
    public void setVideoClarity(int clarity) {
        mP2PCamera.setVideoClarity(clarity);
    }

    @Override
    public void setMute(ICameraP2P.PLAYMODE mode, int mute, Context context) {
        mP2PCamera.setMute(mode, mute, context);
    }

    @Override
    public int getMute(ICameraP2P.PLAYMODE mode) {
        return 0;
    }

    @Override
    public void startPlayBack(int startTime, int endTime, int playTime) {
        mP2PCamera.startPlayBack(startTime, endTime, playTime);
    }

    @Override
    public void pausePlayBack() {
        mP2PCamera.pausePlayBack();
    }

    @Override
    public void resumePlayBack() {
        mP2PCamera.resumePlayBack();
    }

    @Override
    public void stopPlayBack() {
        mP2PCamera.stopPlayBack();
    }

    @Override
    public void queryRecordDaysByMonth(int year, int month) {
        mP2PCamera.queryRecordDaysByMonth(year, month);
    }

    @Override
    public void queryRecordTimeSliceByDay(int p_year, int p_month, int p_day) {
        mP2PCamera.queryRecordTimeSliceByDay(p_year, p_month, p_day);
    }

    @Override
    public void onDestroy() {
        mP2PCamera.destroyCameraView();
        mP2PCamera.destroyCamera();
    }

    @Override
    public String getAPIVersion() {
        return "3.0.0";
    }
}
