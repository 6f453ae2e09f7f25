// Stand-in for the Tuya camera SDK's native layer (P2P, decoder, audio engine): no remote camera;
// a plain in-process device answers. A created device connects at once and every command is
// answered through its callback at once, with the JSON the player reads. No video or audio is
// streamed and the audio engine calls do nothing. Snapshots write a small plain PNG, a local
// recording writes its MP4 file from start to stop, and the SD card holds a 30-minute recording
// every 2 hours of today (up to now) and yesterday. Like a remote device, callbacks come later
// (posted to the main looper); a session closed meanwhile gets a failure. Hook: received() lists
// the commands the device got, oldest first.
package com.tuya.smart.camera.camerasdk;

import android.os.Handler;
import android.os.Looper;

import com.tuya.smart.camera.camerasdk.callback.OperationCallBack;
import com.tuya.smart.camera.camerasdk.monitor.IRegistorIOTCListener;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class TuyaCameraSDK {
    private static final int ERR_NO_SESSION = -10;
    private static final int SESSION_CLOSED = -3;
    private static boolean sInitialized;
    private static int sLastSession;
    private static IRegistorIOTCListener sListener;
    private static final Set<String> sDevices = new HashSet<>();
    private static final Map<Integer, String> sSessions = new HashMap<>();
    /** Device settings kept across sessions, by device id: clarity (2 SD, 4 HD) and mute (1 muted). */
    private static final Map<String, Integer> sClarity = new HashMap<>();
    private static final Map<String, Integer> sMute = new HashMap<>();
    private static final Map<String, FileOutputStream> sRecords = new HashMap<>();
    /** Sessions playing back, mapped to whether they are paused. */
    private static final Map<Integer, Boolean> sPlayback = new HashMap<>();
    private static final Set<Integer> sTalking = new HashSet<>();
    private static final List<String> sReceived = new ArrayList<>();

    /** The commands the device received, oldest first (e.g. "connect admin pwd", "setMute 0"). */
    public static synchronized List<String> received() {
        return new ArrayList<>(sReceived);
    }

    private static synchronized void got(String command) {
        sReceived.add(command);
    }

    public static String getApiVersion() {
        return "1.0.0";
    }

    public static void initSDK(String initString) {
        sInitialized = true;
    }

    public static void uninitSDK() {
        sInitialized = false;
    }

    public static int createDevice(String did, IRegistorIOTCListener listener, int owner) {
        if (!sInitialized) return -1;
        sDevices.add(did);
        return 0;
    }

    public static void destroyCamera(String did, int owner) {
        stopRecordLocalMp4(did, owner);
        sDevices.remove(did);
    }

    public static void setmIRegistorListener(IRegistorIOTCListener listener) {
        sListener = listener;
    }

    /** Returns the new session id, or -1 for a device never created. */
    public static int connect(String did, String user, String password, int owner) {
        got("connect " + user + " " + password);
        if (!sDevices.contains(did)) return -1;
        sSessions.put(++sLastSession, did);
        return sLastSession;
    }

    public static void disconnect(int session) {
        got("disconnect");
        String did = sSessions.remove(session);
        sPlayback.remove(session);
        sTalking.remove(session);
        if (did != null && sListener != null) sListener.onSessionStatusChanged(did, session, SESSION_CLOSED);
    }

    private static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static void answer(int session, OperationCallBack callBack, String json) {
        later(() -> {
            if (sSessions.containsKey(session)) {
                callBack.onSuccess(session, 0, json, null);
            } else {
                callBack.onFailure(session, 0, ERR_NO_SESSION, null);
            }
        });
    }

    public static void getAudioTalkParams(int session, OperationCallBack callBack, int owner) {
        answer(session, callBack, "{\"samplerate\":8000,\"channels\":1}");
    }

    public static void startPlay(int session, OperationCallBack callBack, int owner) {
        got("startPlay");
        answer(session, callBack, "{}");
    }

    public static void stopPlay(int session, OperationCallBack callBack, int owner) {
        got("stopPlay");
        answer(session, callBack, "{}");
    }

    public static void getVideoClarity(int session, OperationCallBack callBack, int owner) {
        Integer clarity = sClarity.get(sSessions.get(session));
        answer(session, callBack, "{\"cur_mode\":" + (clarity == null ? 2 : clarity) + "}");
    }

    public static void setVideoClarity(int session, int clarity, OperationCallBack callBack, int owner) {
        got("setVideoClarity " + clarity);
        if (sSessions.containsKey(session)) sClarity.put(sSessions.get(session), clarity);
        answer(session, callBack, "{\"mode\":" + clarity + "}");
    }

    public static void setMute(String did, int mute, OperationCallBack callBack, int owner) {
        got("setMute " + mute);
        boolean ok = sDevices.contains(did);
        if (ok) sMute.put(did, mute);
        later(() -> {
            if (ok) callBack.onSuccess(0, 0, "{\"mute\":" + mute + "}", null);
            else callBack.onFailure(0, 0, -1, null);
        });
    }

    public static int getMute(String did, int owner) {
        Integer mute = sMute.get(did);
        return mute == null ? 1 : mute;
    }

    /** The stand-in streams nothing, so a playback never runs to its end by itself. */
    public static void startPlayBack(int session, int startTime, int endTime, int playTime,
                                     OperationCallBack startCallBack, OperationCallBack endCallBack, int owner) {
        got("startPlayBack " + startTime + " " + endTime + " " + playTime);
        if (sSessions.containsKey(session)) sPlayback.put(session, false);
        answer(session, startCallBack, "{}");
    }

    public static int pausePlayBack(int session, int owner) {
        if (!Boolean.FALSE.equals(sPlayback.get(session))) return -1;
        sPlayback.put(session, true);
        return 0;
    }

    public static int resumePlayBack(int session, int owner) {
        if (!Boolean.TRUE.equals(sPlayback.get(session))) return -1;
        sPlayback.put(session, false);
        return 0;
    }

    public static void stopPlayBack(int session, OperationCallBack callBack, int owner) {
        boolean ok = sPlayback.remove(session) != null;
        later(() -> {
            if (ok) callBack.onSuccess(session, 0, "{}", null);
            else callBack.onFailure(session, 0, -1, null);
        });
    }

    public static void startAudioTalk(int session, OperationCallBack callBack, int owner) {
        got("startAudioTalk");
        if (sSessions.containsKey(session)) sTalking.add(session);
        answer(session, callBack, "{}");
    }

    public static int stopAudioTalk(int session) {
        got("stopAudioTalk");
        return sTalking.remove(session) ? 0 : -1;
    }

    public static int snapshot(String did, String fileName, int owner) {
        try {
            return sDevices.contains(did)
                    && ImageIO.write(new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB), "png", new File(fileName)) ? 0 : -1;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Starts an MP4 file in the folder; stopRecordLocalMp4 completes it. */
    public static int startRecordLocalMp4(String did, String dirPath, String fileName, String thumbnail, int owner) {
        if (!sDevices.contains(did) || sRecords.containsKey(did)) return -1;
        try {
            FileOutputStream out = new FileOutputStream(new File(dirPath, fileName));
            out.write(new byte[]{0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'});
            sRecords.put(did, out);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public static int stopRecordLocalMp4(String did, int owner) {
        FileOutputStream out = sRecords.remove(did);
        if (out == null) return -1;
        try {
            out.write(new byte[]{0, 0, 0, 8, 'm', 'd', 'a', 't'});
            out.close();
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** @param month "yyyyMM"; replies {"dataDays":["dd",...]} */
    public static void getRecordDaysByMonth(int session, String month, OperationCallBack callBack, int owner) {
        int y = Integer.parseInt(month.substring(0, 4)), m = Integer.parseInt(month.substring(4, 6));
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, 1);
        List<String> days = new ArrayList<>();
        for (int d = 1; d <= c.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
            if (!recordings(y, m, d).isEmpty()) days.add("\"" + (d < 10 ? "0" : "") + d + "\"");
        }
        answer(session, callBack, "{\"dataDays\":" + days + "}");
    }

    /** @param day "yyyyMMdd"; replies {"count":n,"items":[{"startTime":s,"endTime":e,"playTime":s},...]} */
    public static void getRecordFragmentsByDay(int session, String day, OperationCallBack callBack, int owner) {
        got("getRecordFragmentsByDay " + day);
        List<int[]> slices = recordings(Integer.parseInt(day.substring(0, 4)),
                Integer.parseInt(day.substring(4, 6)), Integer.parseInt(day.substring(6, 8)));
        List<String> items = new ArrayList<>();
        for (int[] s : slices) {
            items.add("{\"startTime\":" + s[0] + ",\"endTime\":" + s[1] + ",\"playTime\":" + s[0] + "}");
        }
        answer(session, callBack, "{\"count\":" + slices.size() + ",\"items\":" + items + "}");
    }

    /** The same SD card as the TUTK stand-in's camera. */
    private static List<int[]> recordings(int year, int month, int day) {
        return com.tutk.IOTC.Camera.recordings(year, month, day);
    }

    // The audio engine: nothing is played or captured here.
    public static void audioLOG(int level, int output, String path) {
    }

    public static void audioInit() {
    }

    public static void audioUninit() {
    }

    public static void audioSetPlaybackParams(int sampleRate, int channels) {
    }

    public static void audioSetCaptureParams(int sampleRate, int channels) {
    }

    public static void audioOpenPlayback() {
    }

    public static void audioClosePlayback() {
    }

    public static void audioOpenCapture() {
    }

    public static void audioCloseCapture() {
    }

    public static void playAudioFrame(byte[] pcm, int length) {
    }

    public static void sendAudioTalkData(int session, byte[] pcm, int length) {
    }
}
