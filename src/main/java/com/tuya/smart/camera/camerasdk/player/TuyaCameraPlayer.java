/*
 * Wraps the static native camera calls in TuyaCameraSDK behind the ICameraP2P interface and turns
 * their results into events on one listener. Building an instance loads the native library once
 * per process. createDevice initialises the native SDK, registers the device and registers this
 * object as the SDK's listener; connect then opens a session. Session calls use the stored
 * sessionId, while device calls such as mute, recording, snapshot and teardown use mDid. The SDK
 * pushes video, audio, echo and session-status data back through the IRegistorIOTCListener
 * methods, and every event goes to a static listener shared by all instances.
 */
package com.tuya.smart.camera.camerasdk.player;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.camera.camerasdk.TuyaCameraSDK;
import com.tuya.smart.camera.camerasdk.bean.RecordInfoBean;
import com.tuya.smart.camera.camerasdk.bean.TuyaAudioFrameInfo;
import com.tuya.smart.camera.camerasdk.bean.TuyaVideoFrameInfo;
import com.tuya.smart.camera.camerasdk.callback.OperationCallBack;
import com.tuya.smart.camera.camerasdk.monitor.IRegistorIOTCListener;
import com.tuya.smart.camera.camerasdk.utils.Constants;
import com.tuya.smart.camera.camerasdk.utils.MD5Utils;
import com.tuya.smart.camera.tuyadeleagte.ICameraP2P;
import com.tuya.smart.camera.tuyadeleagte.OnDelegateCameraListener;

import java.nio.ByteBuffer;

public class TuyaCameraPlayer implements IRegistorIOTCListener, ICameraP2P {

    /**
     * Fully qualified class name from getName, used as the tag for every Log.d call here.
     */
    private final static String TAG = TuyaCameraPlayer.class.getName();

    /**
     * Default loader that calls System.loadLibrary directly; the no-argument constructor uses it,
     * and loadLibrariesOnce falls back to it when given null.
     */
    public static final ITuyaLibLoader sLocalLibLoader = new ITuyaLibLoader() {
        @Override
        public void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException {
            System.loadLibrary(libName);
        }
    };

    /**
     * Both flags are written only while holding the class lock; volatile lets other threads see
     * the latest value. mIsLibLoaded is never cleared, but destroyCamera clears
     * mIsNativeInitialized.
     */
    private static volatile boolean mIsLibLoaded = false;
    private static volatile boolean mIsNativeInitialized = false;

    /**
     * Static, so every instance reports to the same listener and registering through one instance
     * replaces it for all. Each use checks it for null first, so events are dropped while none is
     * registered.
     */
    private static OnDelegateCameraListener mIRegistorListener;// delegate init

    /**
     * Set by createDevice and used by the device-level calls: destroy, mute, recording and
     * snapshot.
     */
    private String mDid;
    /**
     * Returned by connect and passed to every session-level call; it stays 0 until connect runs,
     * and connect treats only positive values as success.
     */
    private int sessionId;

    /**
     * Decides whether receiveSpeakerEchoData forwards microphone data. The startAudioTalk
     * callbacks and stopAudioTalk set it.
     */
    private boolean isTalking;

    public TuyaCameraPlayer() {
        this(sLocalLibLoader);
    }

    /**
     * Every constructor call goes through loadLibrariesOnce, but only the first call in the
     * process loads the library.
     */
    public TuyaCameraPlayer(ITuyaLibLoader localLoader) {
        super();
        loadLibrariesOnce(localLoader);
    }

    @Override
    public String getAPIVersion() {
        return TuyaCameraSDK.getApiVersion();
    }

    /**
     * The class lock makes the check and the set one step, so two threads cannot both load the
     * library. If loadLibrary throws, the flag stays false and the next call tries again.
     */
    public static void loadLibrariesOnce(ITuyaLibLoader loader) {
        synchronized (TuyaCameraPlayer.class) {
            if (!mIsLibLoaded) {
                if (loader == null) {
                    loader = sLocalLibLoader;
                }
                loader.loadLibrary("TYCameraSDK");
                mIsLibLoaded = true;
            }
        }
    }

    /**
     * Follows the same once-only pattern as the library load. The flag is set only after initSDK,
     * the audio log setup and audioInit have all returned.
     */
    private static void initNativeOnce(String localkey) {
        synchronized (TuyaCameraPlayer.class) {
            if (!mIsNativeInitialized) {
                TuyaCameraSDK.initSDK(localkey);
                TuyaCameraSDK.audioLOG(1, 1, "");
                TuyaCameraSDK.audioInit();
                mIsNativeInitialized = true;
            }
        }
    }

    // (4） ---------- Callback Function Set
    @Override
    public void registorTuyaCameraListener(OnDelegateCameraListener listener) {
        // Overwrites the single static listener, so this affects every instance.
        mIRegistorListener = listener;
    }

    @Override
    public void unReigstorTuyaCameraLisener() {
        mIRegistorListener = null;
    }

    /**
     * Per instance and true at first, so the first PCM frame sets the playback format.
     * destroyCamera sets it back to true so the next device sets the format again.
     */
    private boolean isSetAudioParams = true;

    /**
     * @param channel     TuyaCamera's channel number
     * @param frameInfo   current frame's information
     */

    @Override
    public void receiveFrameYUVData(int channel, ByteBuffer srcBufY,
                                    ByteBuffer srcBufU, ByteBuffer srcBufV, TuyaVideoFrameInfo frameInfo,
                                    Object userPointer) {
        // frameInfo is read only while a listener is present; its width, height and timestamp are
        // unpacked into separate arguments.
        if (mIRegistorListener != null) {
            mIRegistorListener.onReceiveFrameYUVData(channel, srcBufY, srcBufU,
                    srcBufV, frameInfo.nWidth, frameInfo.nHeight,
                    frameInfo.nTimeStamp, userPointer);
        }
    }

    @Override
    public void receivePCMData(int channel, ByteBuffer pcm,
                               TuyaAudioFrameInfo audioFrameInfo, Object reserved) {
        if (null == pcm) {
            return;
        }
        // Copies capacity bytes starting at the buffer's current position, so the buffer must hold
        // capacity bytes from that position onward or the relative get throws
        // BufferUnderflowException.
        int pcmlength = pcm.capacity();

        byte[] pcmData = new byte[pcmlength];

        pcm.get(pcmData, 0, pcmlength);

        // Only the first frame sets the format. For example, a first frame at 16000 Hz mono sets
        // 16000 and 1, and later frames in another format keep that setting until destroyCamera
        // resets the flag.
        if (isSetAudioParams) {
            //根据采样率调整音频
            TuyaCameraSDK.audioSetPlaybackParams(audioFrameInfo.nSampleRate, audioFrameInfo.nChannelNum);
            isSetAudioParams = false;
        }

        TuyaCameraSDK.playAudioFrame(pcmData, pcmlength);
    }

    @Override
    public void receiveSpeakerEchoData(ByteBuffer pcm) {
        // Echo buffers are discarded unless a talk session is active. While one is active they are
        // copied and sent to the camera as talk audio on the current sessionId.
        if (!isTalking) {
            return;
        }
        if (null == pcm) {
            return;
        }
        int pcmlength = pcm.capacity();
        Log.d(TAG, "receiveSpeakerEchoData pcmlength " + pcmlength);
        byte[] pcmData = new byte[pcmlength];
        pcm.get(pcmData, 0, pcmlength);
        TuyaCameraSDK.sendAudioTalkData(sessionId, pcmData, pcmlength);
    }

    @Override
    public void onSessionStatusChanged(Object sender, int channel, int errType) {
        if (mIRegistorListener != null) {
            mIRegistorListener.onSessionStatusChanged(sender, channel, errType);
        }
    }

//-------------- Player API

    /**
     * p2p相关函数开始
     */

    @Override
    public void createDevice(String deviceId, String initStr, String p2pKey, boolean from) {
        // Null arguments throw before any native work is done, and the listener is not notified.
        if (deviceId == null) {
            throw new RuntimeException(" did is not null, please review your code  !!! ");
        }
        if (initStr == null || p2pKey == null) {
            throw new RuntimeException(" initString is not null, please review your code  !!! ");
        }
        // Native init runs once until destroyCamera uninitialises it and takes initStr and p2pKey
        // joined by a colon, so later calls with other values do not reinitialise it.
        initNativeOnce(initStr + ":" + p2pKey);
        mDid = deviceId;
        // The identity hash code of this object goes to every SDK call as the handle for this
        // player instance.
        int result = TuyaCameraSDK.createDevice(mDid, this, System.identityHashCode(this));
        // A result of 0 means success, and only then does this object become the SDK's listener.
        // Any other code is passed to onCreateDeviceFail.
        if(result == 0) {
            TuyaCameraSDK.setmIRegistorListener(this);
            if (mIRegistorListener != null)
                mIRegistorListener.onCreateDeviceSuccess();
        } else {
            if (mIRegistorListener != null)
                mIRegistorListener.onCreateDeviceFail(result);
        }
    }

    @Override
    public void connect(String... params) {
        // Needs at least three non-null elements. The connection uses mDid from createDevice; the
        // second and third elements build the key.
        if (params == null || params[0] == null
                || params[1] == null || params[2] == null) {
            throw new RuntimeException(" did、pwd、local is not null, please review your code  !!! ");
        }
        // The key is md5AsBase64 of the second and third elements joined by "||". For example,
        // elements "p" and "k" give md5AsBase64("p||k").
        String localKey = MD5Utils.md5AsBase64(params[1] + "||" + params[2]);
        // Connects with the fixed user name "admin", and the return value becomes sessionId for
        // all later session calls.
        sessionId = TuyaCameraSDK.connect(mDid, "admin", localKey, System.identityHashCode(this));
        // The talk audio format is requested at once with the new sessionId, even when that id is
        // zero or negative.
        TuyaCameraSDK.getAudioTalkParams(sessionId, new OperationCallBack() {
            @Override
            public void onSuccess(int i, int requestId, String result, Object o) {
                Log.d(TAG, "getAudioTalkParams onSuccess " + result);
                // Starts from 8000 Hz mono and keeps those values when a key is missing or the
                // JSON fails to parse. For example, {"samplerate":16000} gives 16000 Hz with one
                // channel.
                int sampleRate=8000;
                int channels=1;
                try {
                     JSONObject  json=JSONObject.parseObject(result);
                     if(json.containsKey("samplerate")){
                         sampleRate=json.getIntValue("samplerate");
                     }
                    if(json.containsKey("channels")){
                        channels=json.getIntValue("channels");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The capture format is applied whether or not parsing succeeded, so capture
                // always gets some format.
                TuyaCameraSDK.audioSetCaptureParams(sampleRate, channels);
            }

            @Override
            public void onFailure(int i, int s1, int errorCode, Object o) {
                Log.d(TAG, "getAudioTalkParams onFailure " + errorCode);
            }
        }, System.identityHashCode(this));
        // A positive sessionId counts as success; zero or a negative value goes to
        // onChannelOtherStatus as a status code.
        if (mIRegistorListener != null) {
            if (sessionId > 0) {
                mIRegistorListener.onChannel0StartSuccess();
            } else {
               mIRegistorListener.onChannelOtherStatus(sessionId);
            }
        }
    }

    @Override
    public void connectPlayback() {
    }

    @Override
    public void disconnect() {
        // sessionId keeps its value after this call, so later session calls still pass the old id.
        TuyaCameraSDK.disconnect(sessionId);
    }

    @Override
    public void destroyCamera() {
        // After reset, the first PCM frame from the next device sets the playback format again.
        isSetAudioParams = true;
        // Teardown order is audio first, then the device, then the SDK itself, which the next
        // createDevice initialises again.
        TuyaCameraSDK.audioUninit();
        TuyaCameraSDK.destroyCamera(mDid, System.identityHashCode(this));
        TuyaCameraSDK.uninitSDK();
        // Only the native init flag is cleared here; mIsLibLoaded stays true, so the library is
        // not loaded again.
        mIsNativeInitialized = false;
    }

    @Override
    public void destroyCameraView() {
    }

    @Override
    public void generateCameraView(Object obj) {
    }

    @Override
    public void init(Object obj) {
    }

    @Override
    public void getVideoClarity() {
        // The current mode is read from the "cur_mode" key. When the key is missing, the JSON is
        // unreadable or the call fails, the listener gets -1, always with true as the first
        // argument.
        TuyaCameraSDK.getVideoClarity(sessionId, new OperationCallBack() {
            @Override
            public void onSuccess(int i, int s, String result, Object o) {
                Log.d(TAG, "getVideoClarity success");
                result.replace("\"", "\\\"");
                int definition = -1;
                try {
                    JSONObject json = JSONObject.parseObject(result);
                    if (json.containsKey("cur_mode")) {
                        definition = json.getIntValue("cur_mode");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mIRegistorListener != null) {
                    mIRegistorListener.onDefinitionStatusCallback(true, definition);
                }
            }

            @Override
            public void onFailure(int i, int s, int errorCode, Object o) {
                if (mIRegistorListener != null) {
                    mIRegistorListener.onDefinitionStatusCallback(true, -1);
                }
            }
        }, System.identityHashCode(this));
    }

    @Override
    public void setVideoClarity(int definition) {
        // Unlike the getter, this reads the applied mode from the "mode" key and reports -1 the
        // same way when there is no value.
        TuyaCameraSDK.setVideoClarity(sessionId, definition, new OperationCallBack() {
            @Override
            public void onSuccess(int i, int s, String result, Object o) {
                Log.d(TAG, "setVideoClarity success");
                result.replace("\"", "\\\"");
                int definition = -1;
                try {
                    JSONObject json = JSONObject.parseObject(result);
                    if (json.containsKey("mode")) {
                        definition = json.getIntValue("mode");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mIRegistorListener != null) {
                    mIRegistorListener.onDefinitionStatusCallback(true, definition);
                }
            }

            @Override
            public void onFailure(int i, int s, int errorCode, Object o) {
                if (mIRegistorListener != null) {
                    mIRegistorListener.onDefinitionStatusCallback(true, -1);
                }
            }
        }, System.identityHashCode(this));
    }

    @Override
    public void startPreview() {
        // Asynchronous; the SDK callback reports the outcome as onPreviewSuccess, or as
        // onPreviewFail with the SDK error code.
        TuyaCameraSDK.startPlay(sessionId, new OperationCallBack() {
            @Override
            public void onSuccess(int i, int s, String result, Object o) {
                if (mIRegistorListener != null) {
                    mIRegistorListener.onPreviewSuccess();
                }
            }

            @Override
            public void onFailure(int i, int s, int errorCode, Object o) {
                if (mIRegistorListener != null) {
                    mIRegistorListener.onPreviewFail(errorCode);
                }
            }
        }, System.identityHashCode(this));
    }

    @Override
    public int stopPreview() {
        // Always returns 0 straight away, whatever the asynchronous stop later reports, because
        // both callbacks are empty.
        TuyaCameraSDK.stopPlay(sessionId, new OperationCallBack() {
            @Override
            public void onSuccess(int i, int s, String result, Object o) {
                //暂时没用
            }

            @Override
            public void onFailure(int i, int s, int errorCode, Object o) {
                //暂时没用
            }
        }, System.identityHashCode(this));

        return 0;
    }

    /**
     * Opens local playback of the device audio that receivePCMData passes to playAudioFrame.
     */
    public void audioOpen() {
        TuyaCameraSDK.audioOpenPlayback();
    }

    public void audioClose() {
        TuyaCameraSDK.audioClosePlayback();
    }

    //p2p mute
    @Override
    public void setMute(final ICameraP2P.PLAYMODE playMode, final int type, final Context cxt) {
        // Local audio changes only after the SDK confirms. Type 0 opens playback and routes sound
        // to the speaker, and any other type closes playback.
        TuyaCameraSDK.setMute(mDid, type, new OperationCallBack() {
            @Override
            public void onSuccess(int i, int s, String result, Object o) {
                if (type == 0) {
                    audioOpen();
                    Constants.changeToSpeaker(cxt);
                } else {
                    audioClose();
                }
                if (mIRegistorListener != null) {
                    mIRegistorListener.onMuteOperateSuccess(playMode, type);
                }
            }

            @Override
            public void onFailure(int i, int s, int errorCode, Object o) {
                if (mIRegistorListener != null) {
                    mIRegistorListener.onMuteOperateFail(playMode);
                }
            }
        }, System.identityHashCode(this));
    }

    @Override
    public int getMute() {
        // Returns the SDK's mute value for mDid as it is.
        return TuyaCameraSDK.getMute(mDid, System.identityHashCode(this));
    }

    @Override
    public void startPlayBack(final int startTime, final int endTime, final int playTime) {
        // Takes two callbacks. The first reports whether playback started. The second reports how
        // it ends: success goes to onPlaybackEnd and failure to onPlaybackEnterFail.
        TuyaCameraSDK.startPlayBack(sessionId, startTime, endTime, playTime, new OperationCallBack() {
            @Override
            public void onSuccess(int i, int s, String result, Object o) {
                if (mIRegistorListener != null) {
                    mIRegistorListener.onPlaybackStartSuccess();
                }
            }

            @Override
            public void onFailure(int i, int s, int errorCode, Object o) {
                if (mIRegistorListener != null) {
                    mIRegistorListener.onPlaybackStartFail(String.valueOf(errorCode), "");
                }
            }
        }, new OperationCallBack() {
            @Override
            public void onSuccess(int i, int s, String result, Object o) {
                if (mIRegistorListener != null) {
                    mIRegistorListener.onPlaybackEnd();
                }
            }

            @Override
            public void onFailure(int i, int s, int errorCode, Object o) {
                if (mIRegistorListener != null) {
                    mIRegistorListener.onPlaybackEnterFail(String.valueOf(errorCode), "");
                }
            }
        }, System.identityHashCode(this));
    }

    @Override
    public void pausePlayBack() {
        // Synchronous; 0 means paused, and any other code goes to the listener as a string with an
        // empty message.
        int result = TuyaCameraSDK.pausePlayBack(sessionId, System.identityHashCode(this));
        if (result == 0) {
            if (mIRegistorListener != null) {
                mIRegistorListener.onPlaybackPauseSuccess();
            }
        } else {
            if (mIRegistorListener != null) {
                mIRegistorListener.onPlaybackPauseFail(String.valueOf(result), "");
            }
        }

    }


    @Override
    public void resumePlayBack() {
        // Same result handling as pausePlayBack: 0 means resumed, and any other code goes as a
        // string.
        int result = TuyaCameraSDK.resumePlayBack(sessionId, System.identityHashCode(this));
        if (result == 0) {
            if (mIRegistorListener != null) {
                mIRegistorListener.onPlaybackResumeSuccess();
            }
        } else {
            if (mIRegistorListener != null) {
                mIRegistorListener.onPlaybackResumeFail(String.valueOf(result), "");
            }
        }
    }

    @Override
    public void stopPlayBack() {
        // A successful stop raises onPlaybackEnd, the same event as a natural end passed to
        // startPlayBack.
        TuyaCameraSDK.stopPlayBack(sessionId, new OperationCallBack() {
            @Override
            public void onSuccess(int i, int s, String result, Object o) {
                if (mIRegistorListener != null) {
                    mIRegistorListener.onPlaybackEnd();
                }
            }

            @Override
            public void onFailure(int i, int s, int errorCode, Object o) {
                if (mIRegistorListener != null) {
                    mIRegistorListener.onPlaybackEndFail();
                }
            }
        }, System.identityHashCode(this));

    }


    /**
     * SD卡本地录像
     * // 开始录像
     */
    @Override
    public int startRecordLocalMp4(String dirPath, String fileName, Context cxt) {
        // Returns the SDK's code directly; recording uses mDid, not the session.
        return TuyaCameraSDK.startRecordLocalMp4(mDid, dirPath, fileName, "", System.identityHashCode(this));
    }
    @Override
    public int startRecordLocalMp4WithoutAudio(String dirPath, String fileName, Context cxt) {
        return TuyaCameraSDK.startRecordLocalMp4(mDid, dirPath, fileName, "", System.identityHashCode(this));
    }
    /**
     * SD卡本地录像
     * // 结束录像
     */
    @Override
    public int stopRecordLocalMp4() {
        // Returns the SDK's stop code unchanged.
        return TuyaCameraSDK.stopRecordLocalMp4(mDid, System.identityHashCode(this));
    }


    private void audioOpenCapture() {
        TuyaCameraSDK.audioOpenCapture();
    }

    private void audioCloseCapature() {
        TuyaCameraSDK.audioCloseCapture();
    }

    @Override
    public void startAudioTalk() {
        // isTalking becomes true and capture opens only in the success callback, so echo data is
        // forwarded only after the device accepts the talk request.
        TuyaCameraSDK.startAudioTalk(sessionId, new OperationCallBack() {
            @Override
            public void onSuccess(int i, int s, String result, Object o) {
                isTalking = true;
                audioOpenCapture();
                if (mIRegistorListener != null) {
                    mIRegistorListener.onSpeakSuccessCallback();
                }
            }

            @Override
            public void onFailure(int i, int s, int errorCode, Object o) {
                isTalking = false;
                if (mIRegistorListener != null) {
                    mIRegistorListener.onSpeakFailueCallback(errorCode);
                }
            }
        }, System.identityHashCode(this));
    }

    @Override
    public int stopAudioTalk() {
        // Synchronous. On 0 it clears isTalking and closes capture. Any other code sets isTalking
        // to true, so echo forwarding stays on, and the code is returned to the caller.
        int result = TuyaCameraSDK.stopAudioTalk(sessionId);
        if (result == 0) {
            isTalking = false;
            audioCloseCapature();
            if (mIRegistorListener != null) {
                mIRegistorListener.onStopSpeakSuccessCallback();
            }
        } else {
            isTalking = true;
            if (mIRegistorListener != null) {
                mIRegistorListener.onStopSpeakFailueCallback(result);
            }
        }
        return result;
    }


    @Override
    public void snapshot(Context cxt, final String fileName, ICameraP2P.PLAYMODE mode) {
        // Synchronous snapshot of mDid into fileName; 0 means success.
        int result = TuyaCameraSDK.snapshot(mDid, fileName, System.identityHashCode(this));
        if (result == 0) {
            if (null != mIRegistorListener) {
                mIRegistorListener.onSnapshotSuccessCallback();
            }
        } else {
            if (null != mIRegistorListener) {
                mIRegistorListener.onSnapshotFailCallback();
            }
        }
    }

    @Override
    public void queryRecordDaysByMonth(final int year, final int month) {
        // Builds year followed by a two-digit month, with no padding on the year. For example,
        // year 123 and month 7 give "12307".
        String time = String.valueOf(year);
        if (month < 10) {
            time += "0" + String.valueOf(month);
        } else {
            time += String.valueOf(month);
        }
        TuyaCameraSDK.getRecordDaysByMonth(sessionId, time, new OperationCallBack() {
            @Override
            public void onSuccess(int i, int s, String result, Object o) {
                if (mIRegistorListener != null) {
                    mIRegistorListener.onQueryPlaybackDataSuccessByMonth(year, month, result);
                }
            }

            @Override
            public void onFailure(int i, int s, int errorCode, Object o) {
                if (mIRegistorListener != null) {
                    mIRegistorListener.onQueryPlaybackDataFailureByMonth(errorCode, "");
                }
            }
        }, System.identityHashCode(this));
    }

    @Override
    public void queryRecordTimeSliceByDay(final int year, final int month, final int day) {
        // Adds a two-digit day to the same form. For example, year 123, month 3 and day 9 give
        // "1230309".
        String time = String.valueOf(year);
        if (month < 10) {
            time += "0" + String.valueOf(month);
        } else {
            time += String.valueOf(month);
        }
        if (day < 10) {
            time += "0" + String.valueOf(day);
        } else {
            time += String.valueOf(day);
        }
        // A final copy of the string so the callback can send back the day that was queried.
        final String queryDay = time;
        TuyaCameraSDK.getRecordFragmentsByDay(sessionId, time, new OperationCallBack() {
            @Override
            public void onSuccess(int i, int s, String result, Object o) {

                if (mIRegistorListener != null) {
                    // The response is parsed into RecordInfoBean only when a listener is present,
                    // and only its items reach the listener.
                    RecordInfoBean recordInfoBean = JSONObject.parseObject(result, RecordInfoBean.class);
                    mIRegistorListener.onQueryPlaybackDataSuccessByDay(queryDay, recordInfoBean.getItems());
                }
            }

            @Override
            public void onFailure(int i, int s, int errorCode, Object o) {
                if (mIRegistorListener != null) {
                    mIRegistorListener.onQueryPlaybackDataFailureByDay(errorCode, "");
                }
            }
        }, System.identityHashCode(this));
    }
}
