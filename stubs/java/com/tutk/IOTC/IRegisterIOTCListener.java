// Stand-in for TUTK's IOTC listener: session, channel, frame and IOCTRL events of a Camera.
package com.tutk.IOTC;

public interface IRegisterIOTCListener {
    void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int frmNo,
                                       byte[] frmInfo, boolean isIFrame, int codecId);

    void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNum,
                          int frameCount, int incompleteFrameCount);

    void receiveFrameData(Camera camera, int avChannel, int mediaCodecId, int getFormatSuccess, boolean bFlag);

    void receiveChannelInfo(Camera camera, int avChannel, int resultCode);

    void receiveIOCtrlData(Camera camera, int avChannel, int type, byte[] data);

    void receiveSessionInfo(Camera camera, int resultCode);

    void retStartChannel(Camera camera, int channelIndex, int avChannel);

    void retStartListen(Camera camera, int channelIndex, Boolean success);

    void debugChannelInfo(Camera camera, int avChannel, int category);

    void debugIOCtrlData(Camera camera, int avChannel, int type, int size, byte[] data);

    void debugSessionInfo(Camera camera, int resend);
}
