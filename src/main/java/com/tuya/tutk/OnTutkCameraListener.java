/*
 * Callbacks through which MyCamera reports connection state, channel start, playback command
 * replies, definition, mute, record queries and raw frames. When MyCamera calls a failure method,
 * the code is the device's numeric result or state as text, and the message is a fixed phrase.
 */
package com.tuya.tutk;

import com.tutk.IOTC.Camera;

/**
 * What MyCamera reports about its session, channels and the device's command replies.
 */
public interface OnTutkCameraListener {
    /**
     * In the definition requests and replies built by MyCamera, HD is the byte 1 and NORMAL is 0.
     */
    enum ORDER_DEFINITION {HD, NORMAL}

    void connectSuccess();

    void connectFail(String errorCode, String errorMsg);

    void onChannelStartSuccess(int channelId);

    void onChannelOtherStatus(int errorCode);

    void onPlaybackEnterSuccess(int channelId);

    void onPlaybackEnterFail(String errorCode, String errorMsg);

    void onPlaybackStartSuccess();

    void onPlaybackStartFail(String errorCode, String errorMsg);

    void onPlaybackPauseSuccess();

    void onPlaybackPauseFail(String errorCode, String errorMsg);

    void onPlaybackResumeSuccess();

    void onPlaybackResumeFail(String errorCode, String errorMsg);

    /**
     * isQuery is true for a reply to a definition query and false for a reply to a set request.
     */
    void onDefinitionStatusCallback(boolean isQuery, ORDER_DEFINITION definition);

    void onPlaybackEnd();

    /**
     * The month and day results are the whole reply as received, with no result field removed.
     */
    void onQueryPlaybackDataByMonth(byte[] result);

    void onQueryPlaybackDataByDay(byte[] data);

    void onPlaybackMuteOperateSuccess(boolean isMuteOperate);

    void onPlaybackMuteOperateFail(boolean isMuteOperate, String errorCode, String errorMsg);

    void onDefinitionChangeCallback();

    void onreceiveFrameDataCallback();

    void onStartChannelCallback(int ret);

    /**
     * Gets each frame as MyCamera receives it from the SDK: the buffer, its length, the frame
     * number, the info bytes and the codec.
     */
    void receiveFrameDataForMediaCodec(Camera camera, int sessionChannel, byte[] buf, int length, int frmNo,
                                       byte[] frameInfo, boolean isIFrame, int codecId);
}
