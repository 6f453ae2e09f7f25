package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.widget.CustomRect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * Stand-in for the EZVIZ SDK's player. It renders nothing: a start checks the verify code with the
 * cloud stand-in (device/verify) on a worker thread and reports success or failure to the Handler
 * with the EZConstants message codes; while playing, the stream byte count grows with the video
 * level and the OSD time runs.
 */
public class EZPlayer {

    private final EZOpenSDK sdk;
    private final String deviceSerial;
    private final int cameraNo;
    private volatile Handler handler;
    private SurfaceHolder surfaceHolder;
    private String verifyCode = "";
    /**
     * Bumped by every start and stop, so that a check still running for an older start is dropped.
     */
    private volatile int session;
    /**
     * When play began (0 while stopped), and for playback the record time it began at.
     */
    private volatile long playStart;
    private volatile Calendar playbackFrom;
    /**
     * Whether the last start was a playback: stopRealPlay stops only live play, stopPlayback only playback.
     */
    private volatile boolean playback;
    private long flowBefore;
    private boolean soundOn;
    private boolean talking;
    private boolean displayRegion;
    private File recordFile;

    EZPlayer(EZOpenSDK sdk, String deviceSerial, int cameraNo) {
        this.sdk = sdk;
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public void setSurfaceHold(SurfaceHolder holder) {
        surfaceHolder = holder;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setPlayVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    private void send(int what, Object obj) {
        Handler h = handler;
        if (h != null) {
            h.obtainMessage(what, obj).sendToTarget();
        }
    }

    private boolean start(final Calendar from, final int successMsg, final int failMsg) {
        stop();
        playback = from != null;
        final int mySession = session;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sdk.post("device/verify", "deviceSerial", deviceSerial, "verifyCode", verifyCode);
                    synchronized (EZPlayer.this) {
                        if (mySession != session) {
                            return;
                        }
                        playbackFrom = from;
                        playStart = System.currentTimeMillis();
                    }
                    send(successMsg, null);
                } catch (BaseException e) {
                    if (mySession == session) {
                        send(failMsg, e.getErrorInfo());
                    }
                }
            }
        }).start();
        return true;
    }

    private synchronized boolean stop() {
        session++;
        flowBefore = getStreamFlow();
        playStart = 0;
        talking = false;
        return true;
    }

    public boolean startRealPlay() {
        return start(null, EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_SUCCESS,
                EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_FAIL);
    }

    public boolean stopRealPlay() {
        return !playback && stop();
    }

    public boolean startPlayback(Calendar start, Calendar stop) {
        return start((Calendar) start.clone(), EZConstants.EZPlaybackConstants.MSG_REMOTEPLAYBACK_PLAY_SUCCUSS,
                EZConstants.EZPlaybackConstants.MSG_REMOTEPLAYBACK_PLAY_FAIL);
    }

    public boolean stopPlayback() {
        return playback && stop();
    }

    public void release() {
        stopLocalRecord();
        stop();
        handler = null;
    }

    public boolean openSound() {
        soundOn = true;
        return true;
    }

    public boolean closeSound() {
        soundOn = false;
        return true;
    }

    /**
     * Bytes received since the player was made, at (video level + 1) x 32 KB/s while playing.
     */
    public long getStreamFlow() {
        long start = playStart;
        if (start == 0) {
            return flowBefore;
        }
        int bytesPerMs = 32 * (sdk.getVideoLevel(deviceSerial, cameraNo) + 1);
        return flowBefore + (System.currentTimeMillis() - start) * bytesPerMs;
    }

    /**
     * Time of the picture on show, null while stopped.
     */
    public Calendar getOSDTime() {
        long start = playStart;
        if (start == 0) {
            return null;
        }
        Calendar from = playbackFrom;
        if (from == null) {
            return Calendar.getInstance();
        }
        Calendar osd = (Calendar) from.clone();
        osd.setTimeInMillis(from.getTimeInMillis() + System.currentTimeMillis() - start);
        return osd;
    }

    /**
     * A plain grey frame while playing, null otherwise.
     */
    public Bitmap capturePicture() {
        if (playStart == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        return bitmap;
    }

    /**
     * Creates the record file (and its folders); the stand-in stream carries no media, so it stays
     * empty.
     */
    public boolean startLocalRecordWithFile(String path) {
        if (playStart == 0) {
            return false;
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            new FileOutputStream(file).close();
        } catch (IOException e) {
            return false;
        }
        recordFile = file;
        return true;
    }

    public boolean stopLocalRecord() {
        boolean recording = recordFile != null;
        recordFile = null;
        return recording;
    }

    /**
     * Talk needs the live view running; the result comes as message 113 or 114.
     */
    public boolean startVoiceTalk() {
        if (playStart != 0 && playbackFrom == null) {
            talking = true;
            send(EZConstants.EZRealPlayConstants.MSG_REALPLAY_VOICETALK_SUCCESS, null);
        } else {
            send(EZConstants.EZRealPlayConstants.MSG_REALPLAY_VOICETALK_FAIL, new ErrorInfo(400034, "device not playing"));
        }
        return true;
    }

    public boolean stopVoiceTalk() {
        if (talking) {
            talking = false;
            send(EZConstants.EZRealPlayConstants.MSG_REALPLAY_VOICETALK_STOP, null);
        }
        return true;
    }

    public boolean setDisplayRegion(boolean enable, CustomRect original, CustomRect current) throws BaseException {
        displayRegion = enable;
        return true;
    }
}
