// Stand-in for the TUTK P2P Camera: no remote camera and no P2P link; a plain in-process device
// answers instead. connect and start succeed (after init) and are reported to the registered
// IRegisterIOTCListeners; IOCTRL commands (AVIOCTRLDEFs) are answered at once; no video or audio is
// streamed. Snapshots write a small plain PNG (unless a registered IHardSnapshot saves one), a
// recording writes its file from start to stop, and the SD card holds a 30-minute recording every
// 2 hours of today (up to now) and yesterday. Like a remote device, it answers later (posted to
// the main looper), and answers still pending when the session closes are dropped. Hook:
// received() lists what the devices got, oldest first.
package com.tutk.IOTC;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class Camera {
    public static final int CONNECTION_STATE_CONNECTED = 2;
    public static final int CONNECTION_STATE_DISCONNECTED = 3;
    private static final int PLAYBACK_CHANNEL = 1;
    private static final int SPEAKER_CHANNEL = 2;
    /** Kept by the device across sessions, by UID: 1 = HD, 0 = normal. */
    private static final Map<String, Byte> DEFINITIONS = new HashMap<>();
    private static boolean sInitialized;
    private static final List<String> RECEIVED = new ArrayList<>();

    /** What the devices received, oldest first: "connect uid pwd", "startShow 0", "ioctrl 36865" (type)... */
    public static synchronized List<String> received() {
        return new ArrayList<>(RECEIVED);
    }

    private static synchronized void got(String command) {
        RECEIVED.add(command);
    }

    public boolean mZoom;
    private final List<IRegisterIOTCListener> mListeners = new CopyOnWriteArrayList<>();
    private IHardSnapshot mHardSnapshot;
    private CameraListener mCameraListener;
    private String mUid;
    private boolean mConnected;
    private volatile int mSession;
    private boolean mPlaying;
    private boolean mPaused;
    private FileOutputStream mRecord;
    private File mThumbnail;

    private interface Event {
        void to(IRegisterIOTCListener listener);
    }

    private void later(Runnable answer) {
        final int session = mSession;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (session == mSession) answer.run();
        });
    }

    private void report(Event event) {
        later(() -> {
            for (IRegisterIOTCListener l : mListeners) event.to(l);
        });
    }

    public static synchronized int init() {
        sInitialized = true;
        return 0;
    }

    public void registerIOTCListener(IRegisterIOTCListener listener) {
        if (!mListeners.contains(listener)) mListeners.add(listener);
    }

    public void unregisterIOTCListener(IRegisterIOTCListener listener) {
        mListeners.remove(listener);
    }

    public void registerHardSnapshot(IHardSnapshot snapshot) {
        mHardSnapshot = snapshot;
    }

    public void unregisterHardSnapshot() {
        mHardSnapshot = null;
    }

    public void SetCameraListener(CameraListener listener) {
        mCameraListener = listener;
    }

    /** Nothing is decoded here, so there is no decode listener. */
    public OnDecodeListener getOnDecodeListener() {
        return null;
    }

    /** The soft-decoding view offers its texture; nothing is rendered into it. */
    public void setTextureView(TextureView view, boolean reset) {
    }

    public void connect(String uid, String password) {
        got("connect " + uid + " " + password);
        mSession++;
        mUid = uid;
        mConnected = sInitialized;
        int state = mConnected ? CONNECTION_STATE_CONNECTED : CONNECTION_STATE_DISCONNECTED;
        report(l -> l.receiveSessionInfo(this, state));
    }

    public void disconnect() {
        got("disconnect");
        stopRecording();
        mSession++;
        mConnected = false;
        mPlaying = mPaused = false;
    }

    public void start(int channel, String account, String password) {
        got("start " + channel + " " + account + " " + password);
        int state = mConnected && channel >= 0 ? CONNECTION_STATE_CONNECTED : CONNECTION_STATE_DISCONNECTED;
        report(l -> l.receiveChannelInfo(this, channel, state));
    }

    /** The stream starts (its first frame is reported); the stand-in sends no picture data. */
    public void startShow(int channel, boolean reset, boolean runSoft, boolean reserved) {
        got("startShow " + channel);
        if (!mConnected) return;
        report(l -> l.receiveFrameData(this, channel, 0, 1, true));
    }

    public void stopShow(int channel) {
        got("stopShow " + channel);
    }

    public void startListening(int channel, boolean reset) {
        got("startListening " + channel);
        boolean ok = mConnected;
        report(l -> l.retStartListen(this, channel, ok));
    }

    public void stopListening(int channel) {
        got("stopListening " + channel);
    }

    /** Opens the speaker channel (reported as its AV channel, -1 when not connected). */
    public void startSpeaking(int channel) {
        got("startSpeaking " + channel);
        int av = mConnected ? SPEAKER_CHANNEL : -1;
        report(l -> l.retStartChannel(this, channel, av));
    }

    public void stopSpeaking(int channel) {
        got("stopSpeaking " + channel);
    }

    public void setSnapshot(Context context, int channel, String path) {
        boolean saved = mHardSnapshot != null && mHardSnapshot.hardSnapshot(path);
        if (!saved) saved = writePicture(new File(path));
        CameraListener listener = mCameraListener;
        if (saved && listener != null) later(listener::OnSnapshotComplete);
    }

    static boolean writePicture(File file) {
        try {
            return ImageIO.write(new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB), "png", file);
        } catch (IOException e) {
            return false;
        }
    }

    /** Starts an MP4 file at the path; stopRecording completes it. */
    public boolean startRecording(String path, boolean withAudio) {
        if (!mConnected || mRecord != null) return false;
        try {
            mRecord = new FileOutputStream(path);
            mRecord.write(new byte[]{0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'});
            return true;
        } catch (IOException e) {
            mRecord = null;
            return false;
        }
    }

    /** The thumbnail of the recording at this path goes to the app's cache when it stops. */
    public void setThumbnailPath(String videoPath, Context context) {
        mThumbnail = new File(context.getCacheDir(), new File(videoPath).getName() + ".png");
    }

    public boolean stopRecording() {
        if (mRecord == null) return false;
        try {
            mRecord.write(new byte[]{0, 0, 0, 8, 'm', 'd', 'a', 't'});
            mRecord.close();
        } catch (IOException e) {
            return false;
        } finally {
            mRecord = null;
        }
        if (mThumbnail != null) writePicture(mThumbnail);
        mThumbnail = null;
        return true;
    }

    public void sendIOCtrl(int channel, int type, byte[] data) {
        got("ioctrl " + type);
        if (!mConnected) return;
        ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer out = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
        switch (type) {
            case AVIOCTRLDEFs.IOTYPE_PLAYBACK_ENTER_REQ:
                out.putInt(0).putInt(PLAYBACK_CHANNEL);
                break;
            case AVIOCTRLDEFs.IOTYPE_PLAYBACK_START_REQ:
                mPlaying = true;
                mPaused = false;
                out.putInt(0);
                break;
            case AVIOCTRLDEFs.IOTYPE_PLAYBACK_PAUSE_REQ:
                out.putInt(mPlaying && !mPaused ? 0 : -1);
                mPaused = mPlaying;
                break;
            case AVIOCTRLDEFs.IOTYPE_PLAYBACK_RESUME_REQ:
                out.putInt(mPaused ? 0 : -1);
                mPaused = false;
                break;
            case AVIOCTRLDEFs.IOTYPE_PLAYBACK_MUTE_REQ:
                out.putInt(0).put(data[4]);
                break;
            case AVIOCTRLDEFs.IOTYPE_DEFINITION_QUERY_REQ:
                Byte hd = DEFINITIONS.get(mUid);
                out.putInt(0).put(hd == null ? 0 : hd);
                break;
            case AVIOCTRLDEFs.IOTYPE_DEFINITION_SET_REQ:
                DEFINITIONS.put(mUid, data[4]);
                out.putInt(0).put(data[4]);
                break;
            case AVIOCTRLDEFs.IOTYPE_RECORD_MONTH_REQ: {
                short year = in.getShort(), month = in.getShort();
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(year, month - 1, 1);
                int days = 0;
                for (int d = 1; d <= c.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
                    if (!recordings(year, month, d).isEmpty()) days |= 1 << d;
                }
                out.putShort(year).putShort(month).putInt(days);
                break;
            }
            case AVIOCTRLDEFs.IOTYPE_RECORD_DAY_REQ: {
                List<int[]> slices = recordings(in.getShort(), in.get(), in.get());
                out.putInt(slices.size());
                for (int[] s : slices) out.putInt(s[0]).putInt(s[1]);
                break;
            }
            case AVIOCTRLDEFs.IOTYPE_AUDIO_OUT_FORMAT_REQ:
                out.putInt(0).putInt(8000).putInt(1);
                break;
            case AVIOCTRLDEFs.IOTYPE_QVGA_REQ:
                out.putInt(0).put((byte) 1);
                break;
            default:
                return; // PTZ moves need no reply
        }
        byte[] reply = Arrays.copyOf(out.array(), out.position());
        report(l -> l.receiveIOCtrlData(this, channel, type + 1, reply));
    }

    /** Start and end (UTC seconds) of the recordings on that local day (the Tuya camera SDK stand-in's card too). */
    public static List<int[]> recordings(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        long kept = c.getTimeInMillis() / 1000, now = System.currentTimeMillis() / 1000;
        List<int[]> slices = new ArrayList<>();
        for (int hour = 0; hour < 24; hour += 2) {
            c.set(year, month - 1, day, hour, 0, 0);
            long start = c.getTimeInMillis() / 1000;
            if (start >= kept && start + 1800 <= now) slices.add(new int[]{(int) start, (int) start + 1800});
        }
        return slices;
    }
}
