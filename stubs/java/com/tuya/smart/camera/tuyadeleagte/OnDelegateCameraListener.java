// Stand-in for the Tuya camera SDK's delegate listener: what a camera backend reports to the app.
package com.tuya.smart.camera.tuyadeleagte;

import java.nio.ByteBuffer;

public interface OnDelegateCameraListener {
    void onCreateDeviceSuccess();

    void onCreateDeviceFail(int errorCode);

    void connectFail(String errorCode, String errorMsg);

    void onChannel0StartSuccess();

    void onChannel1StartSuccess();

    void onChannelOtherStatus(int errorCode);

    void onPreviewSuccess();

    void onPreviewFail(int errorCode);

    void onStopPreviewSuccess();

    void onStopPreviewFail();

    void onMuteOperateSuccess(ICameraP2P.PLAYMODE playmode, int mute);

    void onMuteOperateFail(ICameraP2P.PLAYMODE playmode);

    void onDefinitionStatusCallback(boolean isQuery, int definition);

    void onSnapshotSuccessCallback();

    void onSnapshotFailCallback();

    void onreceiveFrameDataCallback();

    void onReceiveFrameYUVData(int channel, ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height,
                               long timestamp, Object camera);

    /** Session state changes; a listener that does not care need not implement it. */
    default void onSessionStatusChanged(Object sender, int sessionId, int status) {
    }

    void receiveFrameDataForMediaCodec(int channel, byte[] buf, int length, int frmNo, byte[] frameInfo,
                                       boolean isIFrame, int codecId);

    void onPlaybackEnterFail(String errorCode, String errorMsg);

    void onPlaybackStartSuccess();

    void onPlaybackStartFail(String errorCode, String errorMsg);

    void onPlaybackPauseSuccess();

    void onPlaybackPauseFail(String errorCode, String errorMsg);

    void onPlaybackResumeSuccess();

    void onPlaybackResumeFail(String errorCode, String errorMsg);

    void onPlaybackEnd();

    void onPlaybackEndFail();

    void onSpeakSuccessCallback();

    void onSpeakFailueCallback(int errorCode);

    void onStopSpeakSuccessCallback();

    void onStopSpeakFailueCallback(int errorCode);

    void onQueryPlaybackDataSuccessByDay(String day, Object timePieces);

    void onQueryPlaybackDataFailureByDay(int errorCode, String errorMsg);

    void onQueryPlaybackDataSuccessByMonth(int year, int month, Object days);

    void onQueryPlaybackDataFailureByMonth(int errorCode, String errorMsg);
}
