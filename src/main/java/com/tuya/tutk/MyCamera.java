/*
 * Sends this app's control commands to a TUTK device and turns the device's replies and session
 * events into OnTutkCameraListener calls. Each command packs its fields into a small fixed-size
 * buffer and passes it to sendIOCtrl. Replies come into receiveIOCtrlData, where the type minus
 * one selects the handler. The listener has to be set before any session, channel or reply event
 * arrives, because the callbacks call it without a null check.
 */
package com.tuya.tutk;

import android.content.Context;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The TUTK camera with this app's commands: builds their IOCTRL requests (little-endian, the live
 * channel first) and turns the device's replies (request type + 1) and session events into
 * OnTutkCameraListener calls.
 */
public class MyCamera extends Camera implements IRegisterIOTCListener {
    private OnTutkCameraListener mListener;

    /**
     * Registering itself here means this object receives its own session, channel, frame and
     * IOCTRL callbacks.
     */
    public MyCamera() {
        registerIOTCListener(this);
    }

    /**
     * Initialises the IOTC module once for the process; the context and vendor tag are not needed
     * by it.
     */
    public static void init(Context context, String vendor) {
        Camera.init();
    }

    public void setOnTutkCameraListener(OnTutkCameraListener listener) {
        mListener = listener;
    }

    /**
     * The buffer is zero-filled and little-endian, so an int channel 1 is written as the bytes 01
     * 00 00 00.
     */
    private static ByteBuffer payload(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Plain commands carry only the channel, 4 bytes in all; the same channel also chooses where
     * the command is sent.
     */
    private void command(int channel, int type) {
        sendIOCtrl(channel, type, payload(4).putInt(channel).array());
    }

    public void commandPlaybackChannelEnter(int channel) {
        command(channel, AVIOCTRLDEFs.IOTYPE_PLAYBACK_ENTER_REQ);
    }

    public void commandGetAudioOutFormatWithChannel(int channel) {
        command(channel, AVIOCTRLDEFs.IOTYPE_AUDIO_OUT_FORMAT_REQ);
    }

    public void commandGetQVGAWithChannel(int channel) {
        command(channel, AVIOCTRLDEFs.IOTYPE_QVGA_REQ);
    }

    public void commandDefinitionQuery(int channel) {
        command(channel, AVIOCTRLDEFs.IOTYPE_DEFINITION_QUERY_REQ);
    }

    public void commandDefinitionSetReq(int channel, OnTutkCameraListener.ORDER_DEFINITION definition) {
        // The 5-byte payload is the channel followed by one byte: 1 for HD and 0 for NORMAL.
        byte hd = (byte) (definition == OnTutkCameraListener.ORDER_DEFINITION.HD ? 1 : 0);
        sendIOCtrl(channel, AVIOCTRLDEFs.IOTYPE_DEFINITION_SET_REQ, payload(5).putInt(channel).put(hd).array());
    }

    public void commandPlaybackMute(int channel, boolean mute) {
        sendIOCtrl(channel, AVIOCTRLDEFs.IOTYPE_PLAYBACK_MUTE_REQ,
                payload(5).putInt(channel).put((byte) (mute ? 1 : 0)).array());
    }

    public void commandQueryPlaybackDataByMonth(int channel, int year, int month) {
        // No channel goes into this payload: the year and the month are each written as a 2-byte
        // little-endian short, 4 bytes in all.
        sendIOCtrl(channel, AVIOCTRLDEFs.IOTYPE_RECORD_MONTH_REQ,
                payload(4).putShort((short) year).putShort((short) month).array());
    }

    public void commandQueryPlaybackDataByDay2(int channel, int year, int month, int day) {
        // The year is a short and the month and day are one byte each, 4 bytes in all, with no
        // channel field.
        sendIOCtrl(channel, AVIOCTRLDEFs.IOTYPE_RECORD_DAY_REQ,
                payload(4).putShort((short) year).put((byte) month).put((byte) day).array());
    }

    /**
     * @param params play time, start and end in UTC seconds, 4 bytes each, little-endian
     */
    public void commandPlaybackStart2(int channel, byte[] params) {
        // The caller builds the 12-byte buffer, and it is sent unchanged.
        sendIOCtrl(channel, AVIOCTRLDEFs.IOTYPE_PLAYBACK_START_REQ, params);
    }

    public void commandPlaybackPause(int channel) {
        command(channel, AVIOCTRLDEFs.IOTYPE_PLAYBACK_PAUSE_REQ);
    }

    public void commandPlaybackResume(int channel) {
        command(channel, AVIOCTRLDEFs.IOTYPE_PLAYBACK_RESUME_REQ);
    }

    /**
     * The withAudio flag is passed straight to startRecording, so the recording includes audio
     * whenever it is true.
     */
    public boolean startRecordingWithoutAudio(String path, boolean withAudio) {
        return startRecording(path, withAudio);
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
        // Any session state other than connected is reported as connectFail, with the numeric
        // state as the code.
        if (resultCode == CONNECTION_STATE_CONNECTED) {
            mListener.connectSuccess();
        } else {
            mListener.connectFail(String.valueOf(resultCode), "session not connected");
        }
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        // A channel state other than connected goes to onChannelOtherStatus as the raw state
        // value.
        if (resultCode == CONNECTION_STATE_CONNECTED) {
            mListener.onChannelStartSuccess(avChannel);
        } else {
            mListener.onChannelOtherStatus(resultCode);
        }
    }

    /**
     * Every reply starts with a 4-byte result (0 = done), except the record queries, whose reply
     * goes on as it came.
     */
    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int type, byte[] data) {
        ByteBuffer reply = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // Record-query replies go to the listener as raw bytes before anything is read, because
        // they do not start with the 4-byte result.
        switch (type - 1) {
            case AVIOCTRLDEFs.IOTYPE_RECORD_MONTH_REQ:
                mListener.onQueryPlaybackDataByMonth(data);
                return;
            case AVIOCTRLDEFs.IOTYPE_RECORD_DAY_REQ:
                mListener.onQueryPlaybackDataByDay(data);
                return;
        }
        // getInt moves the buffer past the result, so the reads further down take the fields that
        // follow it.
        int result = reply.getInt();
        String code = String.valueOf(result);
        boolean ok = result == 0;
        switch (type - 1) {
            case AVIOCTRLDEFs.IOTYPE_PLAYBACK_ENTER_REQ:
                // After a zero result the next int is the playback channel, which is what the
                // listener receives.
                if (ok) mListener.onPlaybackEnterSuccess(reply.getInt());
                else mListener.onPlaybackEnterFail(code, "enter playback failed");
                break;
            case AVIOCTRLDEFs.IOTYPE_PLAYBACK_START_REQ:
                if (ok) mListener.onPlaybackStartSuccess();
                else mListener.onPlaybackStartFail(code, "start playback failed");
                break;
            case AVIOCTRLDEFs.IOTYPE_PLAYBACK_PAUSE_REQ:
                if (ok) mListener.onPlaybackPauseSuccess();
                else mListener.onPlaybackPauseFail(code, "pause playback failed");
                break;
            case AVIOCTRLDEFs.IOTYPE_PLAYBACK_RESUME_REQ:
                if (ok) mListener.onPlaybackResumeSuccess();
                else mListener.onPlaybackResumeFail(code, "resume playback failed");
                break;
            case AVIOCTRLDEFs.IOTYPE_PLAYBACK_MUTE_REQ:
                // The mute byte is read before the result is checked, so both the success and the
                // failure callback receive it; 1 means mute.
                boolean mute = reply.get() == 1;
                if (ok) mListener.onPlaybackMuteOperateSuccess(mute);
                else mListener.onPlaybackMuteOperateFail(mute, code, "playback mute failed");
                break;
            case AVIOCTRLDEFs.IOTYPE_DEFINITION_QUERY_REQ:
            case AVIOCTRLDEFs.IOTYPE_DEFINITION_SET_REQ:
                // A failed definition reply calls nothing; isQuery tells a query reply apart from
                // a set reply, and byte 1 maps to HD.
                if (ok) {
                    mListener.onDefinitionStatusCallback(type - 1 == AVIOCTRLDEFs.IOTYPE_DEFINITION_QUERY_REQ,
                            reply.get() == 1 ? OnTutkCameraListener.ORDER_DEFINITION.HD
                                    : OnTutkCameraListener.ORDER_DEFINITION.NORMAL);
                }
                break;
            // Replies of any other type are dropped.
            default:
                break;
        }
    }

    /**
     * Channel start and frame events are forwarded as they come; receiveFrameData passes on none
     * of its arguments.
     */
    @Override
    public void retStartChannel(Camera camera, int channelIndex, int avChannel) {
        mListener.onStartChannelCallback(avChannel);
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, int mediaCodecId, int getFormatSuccess, boolean bFlag) {
        mListener.onreceiveFrameDataCallback();
    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int frmNo,
                                              byte[] frmInfo, boolean isIFrame, int codecId) {
        mListener.receiveFrameDataForMediaCodec(camera, avChannel, buf, length, frmNo, frmInfo, isIFrame, codecId);
    }

    /**
     * Frame statistics, listen results and the debug callbacks are all ignored.
     */
    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNum,
                                 int frameCount, int incompleteFrameCount) {
    }

    @Override
    public void retStartListen(Camera camera, int channelIndex, Boolean success) {
    }

    @Override
    public void debugChannelInfo(Camera camera, int avChannel, int category) {
    }

    @Override
    public void debugIOCtrlData(Camera camera, int avChannel, int type, int size, byte[] data) {
    }

    @Override
    public void debugSessionInfo(Camera camera, int resend) {
    }
}
