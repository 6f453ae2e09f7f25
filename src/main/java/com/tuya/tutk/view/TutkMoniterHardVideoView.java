/*
 * Decodes a camera's compressed video stream in hardware and draws it on this TextureView, and
 * turns touches into clicks, pinch zoom, drags of the zoomed view and fling-driven pan-tilt
 * commands. Frames arrive through receiveFrameDataForMediaCodec, which builds a MediaCodec for the
 * stream's codec id on the first frame after a surface appears or after unInit, then adds each
 * frame to frameQueue. A DecodeThread drains that queue into the codec and releases output buffers
 * to the Surface made from the view's SurfaceTexture, paced by presentation time. unInit stops the
 * thread, releases the codec and sets needsInit, so the next frame rebuilds the pipeline.
 * attachCamera registers the view for frames and must come first; snapshots write the current
 * texture bitmap to a PNG file.
 */
package com.tuya.tutk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IHardSnapshot;
import com.tutk.IOTC.IMonitor;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.MediaCodecListener;
import com.tutk.IOTC.MediaCodecUtils;
import com.tutk.IOTC.MonitorClickListener;
import com.tutk.IOTC.OnDecodeListener;
import com.tutk.Logger.Glog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * State here is shared by three kinds of thread: the UI thread for surface and touch callbacks,
 * the thread that delivers camera frames, and the decode thread; init, unInit and the frame
 * callback lock on this view to keep codec setup and teardown apart.
 */
public class TutkMoniterHardVideoView extends TextureView implements GestureDetector.OnGestureListener, View.OnTouchListener, IHardSnapshot, IMonitor, IRegisterIOTCListener {
    private final String TAG = TutkMoniterHardVideoView.class.getSimpleName();
    /**
     * Set when a surface becomes available and by unInit, and cleared by the next incoming frame
     * just before it calls init.
     */
    private boolean needsInit;
    /**
     * Set by attachCamera and reset to -1 by unInit; onFling and its delayed command send only
     * while it is zero or more.
     */
    private int channelIndex;
    /**
     * Nominal size passed to createVideoFormat at configure time; the real stream size is read
     * later from the decoder's output format.
     */
    private final int defaultWidth = 1080;
    private final int defaultHeight = 720;
    /**
     * Stays 0 until the decoder reports INFO_OUTPUT_FORMAT_CHANGED, then holds the decoded width;
     * mVideoHeight is filled the same way.
     */
    private int videoWidth;
    private int mVideoHeight;
    private final int frameRate = 30;
    private final String avcMime = "video/avc";
    private final String mp4vMime = "video/mp4v-es";
    private final String hevcMime = "video/hevc";
    /**
     * Chosen from the codec id of the frame that triggers init; the decode thread also reads it to
     * look up the maximum supported size.
     */
    private String mimeType = avcMime;
    private MediaCodec codec;
    private Surface surface;
    /**
     * Unbounded hand-off between the frame callback (producer) and DecodeThread (consumer); unInit
     * and cleanFrameQueue empty it.
     */
    private volatile LinkedBlockingQueue<AVFrame> frameQueue = new LinkedBlockingQueue<AVFrame>();
    private Camera camera;
    private MediaCodecListener codecListener = null;
    private MonitorClickListener clickListener = null;
    private OnDecodeListener decodeListener = null;
    private DecodeThread decodeThread;
    private boolean unusedFlag = false;
    /**
     * While true, init returns at once, so no codec is configured against a surface that is gone.
     */
    private boolean surfaceDestroyed = false;
    /**
     * Base size that applyScale multiplies by the zoom factor; surfaceHeight pairs with it, and
     * both update on surface creation and on size changes outside an unchanged-rotation zoom.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * The context is cast to Activity to read the display rotation, so the view must be created
     * with an Activity context or the cast throws ClassCastException.
     */
    private WeakReference<Context> activityRef;

    public TutkMoniterHardVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activityRef = new WeakReference<>(context);
        // Stores the starting rotation so the first size change can tell a rotation from a
        // zoom-driven resize.
        lastRotation = ((Activity)activityRef.get()).getWindowManager().getDefaultDisplay().getRotation();
        setSurfaceTextureListener(textureListener);
        gestureDetector = new GestureDetector(context,this);
        scaleListener = new ScaleListener();
        scaleDetector = new ScaleGestureDetector(context,scaleListener);
        setOnTouchListener(this);
    }
    private final int NONE = 0;
    private final int FLAG_ONE = 0x01;
    private final int FLAG_TWO = 0x02;
    private final int FLAG_EIGHT = 0x08;
    /**
     * Milliseconds between a fling's direction command and the follow-up command posted in
     * onFling.
     */
    private final int PTZ_STOP_DELAY = 1500;
    /**
     * A fling must travel more than 100 px along one axis; with the velocity threshold at 0, any
     * nonzero speed on that axis qualifies.
     */
    private final int FLING_MIN_DISTANCE = 100;
    private final int FLING_MIN_VELOCITY = 0;
    private boolean customGestureEnabled;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private ScaleListener scaleListener;
    /**
     * Current zoom, 1 when unzoomed and kept within 1 to 5 by ScaleListener; onTouch uses it to
     * choose drag mode and onFling refuses to act while it exceeds 1.
     */
    private double scaleFactor = 1;
    /**
     * Raw screen coordinates of the previous drag event; moveView shifts the view by the
     * difference from the current raw position.
     */
    private int lastRawX ;
    private int lastRawY ;
    /**
     * True from ACTION_DOWN until a second finger lands or the finger moves more than 20 px;
     * ACTION_UP fires the click only while it holds.
     */
    private boolean clickPending = false;
    private int touchState = NONE;
    /**
     * Counts rounds where no input buffer could be obtained; reaching maxFailCount tears the
     * decoder down.
     */
    private int failCount = 0;
    private int maxFailCount = 5;
    private PointF downPoint = new PointF();

    private int lastRotation;
    /**
     * Picks which handler gets events in onTouch: gestureDetector, moveView or scaleDetector.
     */
    private static enum TouchMode {
        SINGLE_TOUCH, DRAG , ZOOM
    }

    private TouchMode touchMode = TouchMode.SINGLE_TOUCH;

    private TextureView.SurfaceTextureListener textureListener =
            new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    Glog.I(TAG, "surfaceCreated");
                    // Only the Surface is built here; the codec is created later, when the next
                    // frame finds needsInit set.
                    TutkMoniterHardVideoView.this.surface = new Surface(TutkMoniterHardVideoView.this.getSurfaceTexture());
                    needsInit = true;
                    surfaceDestroyed = false;
                    surfaceWidth = width;
                    surfaceHeight = height;
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    int currentRotation = (((Activity)activityRef.get()).getWindowManager().getDefaultDisplay().getRotation());
                    // Resizes caused by applyScale arrive here while touchMode is ZOOM with the
                    // rotation unchanged; leaving the base size and scale alone keeps applyScale
                    // multiplying the original surface size instead of the already-zoomed one.
                    if (touchMode == TouchMode.ZOOM && lastRotation == currentRotation){

                    }else {
                        // A rotation, or any resize outside zoom, drops the zoom back to 1 and
                        // adopts the new size as the base.
                        lastRotation = currentRotation;
                        scaleListener.resetScale();
                        surfaceWidth = width;
                        surfaceHeight = height;
                    }
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    Glog.I(TAG,"surfaceDestroyed");
                    // The decoder is stopped before the surface it renders into goes away;
                    // returning false tells TextureView not to release the SurfaceTexture itself.
                    unInit();
                    surfaceDestroyed = true;
                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            };

    private SurfaceHolder.Callback holderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Glog.I(TAG,"surfaceCreated");
            TutkMoniterHardVideoView.this.surface = holder.getSurface();
            needsInit = true;
            surfaceDestroyed = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            int currentRotation = (((Activity)activityRef.get()).getWindowManager().getDefaultDisplay().getRotation());
            if (touchMode == TouchMode.ZOOM && lastRotation == currentRotation){

            }else {
                lastRotation = currentRotation;
                scaleListener.resetScale();
                surfaceWidth = width;
                surfaceHeight = height;
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Glog.I(TAG,"surfaceDestroyed");
            unInit();
            surfaceDestroyed = true;

        }
    };

    /**
     * Synchronized with unInit and the frame callback, so codec creation and teardown never
     * interleave; it expects surface to be set and mimeType to be chosen by the caller.
     */
    public synchronized void init() {
        if(surfaceDestroyed){
            return;
        }
        Glog.I(TAG, "init");
        try {
            // A decoder found by scanning the codec list is preferred. The type-based factory is
            // the fallback when the scan finds nothing. If neither can be created, no decoding
            // starts.
            MediaCodecInfo codecInfo = findCodecInfo(mimeType);
            if (codecInfo!=null) {
                codec = MediaCodec.createByCodecName(codecInfo.getName());
            } else {
                codec = MediaCodec.createDecoderByType(mimeType);
            }
        } catch (IOException exceptione) {
            exceptione.printStackTrace();
            Glog.E(TAG, "Init Exception " + exceptione.getMessage());
            return;
        }
        // The stream's real size can differ from this nominal 1080x720 format; the decoder reports
        // it later through INFO_OUTPUT_FORMAT_CHANGED, and the frame rate is a hint only.
        MediaFormat format = MediaFormat.createVideoFormat(mimeType, defaultWidth, defaultHeight);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        codec.configure(format, surface, null, 0);
        codec.start();
        // The thread is started only after codec.start because it begins dequeuing buffers at
        // once.
        decodeThread = new DecodeThread();
        decodeThread.start();
    }

    /**
     * The thread is told to stop and given up to 500 ms to leave its loop before the codec is
     * stopped and released, so normally no dequeue call is still running on the codec being
     * released.
     */
    public synchronized void unInit() {
        if (decodeThread != null) {
            decodeThread.requestStop();
            try {
                decodeThread.join(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            decodeThread=null;
        }
        try {
            if (codec != null) {
                codec.stop();
                codec.release();
                codec = null;
            }
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
        // needsInit set to true makes the next received frame rebuild the codec, whose decoder
        // counts its failures from zero. channelIndex set to -1 blocks the PTZ sends in onFling
        // until attachCamera is called again.
        needsInit = true;
        failCount = 0;
        frameQueue.clear();
        channelIndex = -1;
    }

    /**
     * Returns the first decoder, in MediaCodecList order, that lists the MIME type (case ignored),
     * or null when none matches; encoders are skipped.
     */
    private MediaCodecInfo findCodecInfo(String mimeType) {
        int count = MediaCodecList.getCodecCount();
        for (int i = 0; i < count; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            //decoders only
            if (info.isEncoder()) { continue; }
            String[] types = info.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(mimeType)) {
                    // On devices whose Build.BRAND matches this string, this named decoder is
                    // passed over and the scan goes on to later entries.
                    if(("Xiaomi".equalsIgnoreCase(Build.BRAND)) &&
                        ("OMX.qcom.video.decoder.avc").equalsIgnoreCase(info.getName())){
                        continue;
                    }
                    return info;
                }
            }
        }
        return null;
    }


    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    public void enableDither(boolean shouldEnabled){
    }

    @Override
    public void callSurfaceChange(){
    }

    /**
     * Runs the decode loop until requestStop clears running or five input-buffer failures occur;
     * each round takes one frame from frameQueue, queues it, then polls once for output.
     */
    private class DecodeThread extends Thread{
        private boolean running = true;
        public void requestStop(){
            running = false;
        }
        @Override
        public synchronized void run() {
            Glog.I(TAG, "===start DecodeThread===");
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long decodeStartTime = System.currentTimeMillis();
            // Frames before the first I-frame are dropped, because the decoder cannot start from a
            // predicted frame; for a queue of P, P, I, P the first two are discarded and the rest
            // decoded.
            boolean hasIFrame = false;
            while (running) {
                // An empty queue costs a 50 ms sleep per check rather than a busy spin.
                if (frameQueue.isEmpty()) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                final AVFrame avFrame = frameQueue.poll();
                if(avFrame == null){
                    continue;
                }
                if(avFrame.isIFrame() || hasIFrame ){
                    hasIFrame = true;
                }else{
                    continue;
                }
                int inIndex;
                try {
                    // A timeout of 0 makes the call return at once; an exception is treated as -1,
                    // which sends the frame to the failure branch below.
                    inIndex = codec.dequeueInputBuffer(0);
                }catch (IllegalStateException e){
                    e.printStackTrace();
                    Glog.E(TAG,"IllegalStateException dequeueInputBuffer "+e.getMessage());
                    inIndex = -1;
                }
                if (inIndex >= 0) {
                    ByteBuffer byteBuffer;
                    // Before API 21 the shared buffer array is used and must be cleared so the put
                    // starts at position 0; from 21, getInputBuffer returns a buffer already ready
                    // to write.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                        byteBuffer = codec.getInputBuffers()[inIndex];
                        byteBuffer.clear();
                    } else {
                        byteBuffer = codec.getInputBuffer(inIndex);
                    }
                    if (byteBuffer == null) {
                        continue;
                    }

                    // The whole frame goes in as one input unit, with presentation time 0 and no
                    // flags.
                    byteBuffer.put(avFrame.frmData, 0, avFrame.frmData.length);
                    codec.queueInputBuffer(inIndex, 0, avFrame.frmData.length, 0, 0);

                    // With more than 20 frames backed up, the pause before checking output shrinks
                    // from 10 ms to 0 so the queue can drain.
                    if(frameQueue.size() > 20){
                        SystemClock.sleep(0);
                    }else {
                        SystemClock.sleep(10);
                    }

                    int outIndex ;
                    try {
                        // Only one non-blocking output poll happens per input frame, so output can
                        // lag input by several frames.
                        outIndex = codec.dequeueOutputBuffer(info, 0);
                    }catch (IllegalStateException e){
                        e.printStackTrace();
                        Glog.E(TAG,"IllegalStateException dequeueOutputBuffer "+e.getMessage());
                        outIndex = -1;
                        if(codecListener!=null){
                            codecListener.Unavailable();
                        }
                    }

                    // Reports per frame whether an output buffer was obtained; the fourth argument
                    // is false on this path and true on the input-failure path below.
                    if(decodeListener != null){
                            decodeListener.onDecodeResult((int)avFrame.getFrmNo(),avFrame.getTimeStamp(),outIndex >= 0,false, avFrame.isIFrame(),false);
                    }
                    if(outIndex < 0) {
                        // The maximum size comes back as a string split at "x": for "1920x1080"
                        // the limits are 1920 and 1080, so a 2560x1440 stream triggers Unavailable
                        // while 1280x720 does not.
                        if(outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED){
                            MediaFormat mediaFormat = codec.getOutputFormat();
                            videoWidth = mediaFormat.getInteger("width");
                            mVideoHeight = mediaFormat.getInteger("height");
                            String supportMax = MediaCodecUtils.getSupportMax(mimeType);
                            if(supportMax != null) {
                                String supportWidth = supportMax.substring(0, supportMax.indexOf("x"));
                                String supportHeight = supportMax.substring(supportMax.indexOf("x") + 1, supportMax.length());
                                Glog.I(TAG, " current " + videoWidth + "x" + mVideoHeight + " mMimeType " + mimeType);
                                Glog.I(TAG, " Max " + supportWidth + "x" + supportHeight + " mMimeType " + mimeType);
                                if (Integer.parseInt(supportWidth) < videoWidth || Integer.parseInt(supportHeight) < mVideoHeight) {
                                    if (codecListener != null) {
                                        codecListener.Unavailable();
                                    }
                                }
                            }
                        }
                    } else {
                        // monitorIsReady fires for every output buffer obtained, not just the
                        // first.
                        if(codecListener != null){
                            codecListener.monitorIsReady();
                        }
                        // Holds the buffer until its presentation time in ms has elapsed since the
                        // thread started, checking every 100 ms; with presentationTimeUs 2,500,000
                        // and 2,300 ms elapsed, it sleeps until 2,500 ms have passed.
                        while(info.presentationTimeUs / 1000 > System.currentTimeMillis() - decodeStartTime) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        // Empty output buffers go back to the codec without rendering; non-empty
                        // ones are drawn to the surface.
                        boolean doRender = (info.size != 0);
                        codec.releaseOutputBuffer(outIndex, doRender);
                        System.gc();
                    }
                }else{
                    // No input buffer was available: the frame is dropped after a 50 ms pause and
                    // counted toward maxFailCount.
                    SystemClock.sleep(50);
                    if(decodeListener != null){
                        decodeListener.onDecodeResult((int)avFrame.getFrmNo(),avFrame.getTimeStamp(),false,true, avFrame.isIFrame(),false);

                    }
                    Glog.E(TAG,"IllegalStateException dequeueInputBuffer error ->" + decodeListener);
                    failCount++;
                    // The check is equality, so it fires once at the fifth failure; unInit resets
                    // failCount for the rebuilt decoder.
                    if (failCount == maxFailCount){
                        // unInit runs on a fresh thread and the loop breaks, so the join inside
                        // unInit waits for this thread to finish instead of for itself.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                unInit();
                            }
                        }).start();
                        break;
                    }
                }

            }
            Glog.I(TAG, "===stop DecodeThread===");
        }
    }


    /**
     * Frame counting in windows of TIME ms: count grows per frame, and once more than 2000 ms have
     * passed since time, lastFrameCount takes the count and a new window starts; 57 frames in a
     * window leave lastFrameCount at 57.
     */
    private long time = 0;
    private int count = 0;
    private int lastFrameCount = 0;
    private final int TIME = 2000;

    /**
     * Called on the frame delivery thread; the lock on this view keeps codec setup and frame
     * queuing apart from init and unInit.
     */
    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int frmNo, byte[] frmInfoBuf, boolean isIFrame, int codecId) {
        synchronized (this) {
            if(needsInit) {
                switch (codecId){
                    case 76: // MPEG4
                        mimeType = mp4vMime;
                        break;
                    case 80: // H.265
                        mimeType = hevcMime;
                        break;
                    default:
                        mimeType = avcMime;
                        break;
                }
                // needsInit is cleared before init, so if init returns early the following frames
                // do not try again until a new surface or unInit sets the flag.
                needsInit = false;
                init();
            }
            // The first non-null decode listener from the camera is adopted and kept; later
            // changes on the camera do not replace it.
            synchronized (this) {
                if (this.camera != null) {
                    OnDecodeListener _decodeListener = this.camera.getOnDecodeListener();
                    if(_decodeListener != null){
                        if(decodeListener == null){
                            decodeListener = _decodeListener;
                        }
                    }
                }
            }
            long deltaTime = System.currentTimeMillis() - time;
            if (deltaTime > TIME) {
                lastFrameCount = count;
                count = 0;
                time = System.currentTimeMillis();
            }
            count++;
            AVFrame avFrame = new AVFrame(frmNo, (byte) 0x00, frmInfoBuf, buf, length);
            avFrame.receiveTime = System.currentTimeMillis();
            // Frames are queued even while no decoder is running; the queue has no size limit, so
            // the decode thread's pace sets the backlog.
            frameQueue.add(avFrame);
        }
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNum, int frameCount, int incompleteFrameCount) {

    }
    @Override
    public void receiveFrameData(Camera camera, int avChannel, int mediaCodecId, int getFormatSuccess, boolean bFlag) {
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

    }
    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int type, byte[] data) {

    }
    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {

    }
    @Override
    public void retStartChannel(Camera camera, int channelIndex, int avChannel) {

    }
    @Override
    public void retStartListen(Camera camera, int channelIndex, Boolean success) {

    }

    /**
     * Registers this view for frame and snapshot callbacks; camera must be non-null, since it is
     * dereferenced at once, and channelIndex lets onFling send commands.
     */
    @Override
    public void attachCamera(Camera camera, int channelIndex) {
        this.camera = camera;
        this.camera.registerIOTCListener(this);
        this.camera.registerHardSnapshot(this);
        this.channelIndex = channelIndex;
    }

    /**
     * Unregisters the callbacks and tears down decoding; unInit also sets channelIndex to -1,
     * while the camera reference stays.
     */
    @Override
    public void deattachCamera() {
        if(camera != null){
            camera.unregisterIOTCListener(this);
            camera.unregisterHardSnapshot();
        }
        unInit();
    }

    /**
     * 清除队列中所有帧.
     */
    @Override
    public void cleanFrameQueue() {
        // Drops queued frames only; the codec and decode thread keep running.
        frameQueue.clear();
    }

    @Override
    public void resetCodec(){
    }

    @Override
    public void SetOnMonitorClickListener(MonitorClickListener listener) {
        clickListener = listener;
    }
    @Override
    public void setMonitorBackgroundColor(int col) {
    }
    @Override
    public void setMaxZoom(float maxZoom) {
    }
    @Override
    public void debugChannelInfo(Camera camera, int sessionChannel, int category) {
    }
    @Override
    public void debugIOCtrlData(Camera camera, int sessionChannel, int nIOCtrlType, int nIOCtrlDataSize, byte[] byIOCtrlData) {
    }
    @Override
    public void debugSessionInfo(Camera camera, int nResend) {
    }
    @Override
    public void snapshot(String filePath) {
    }

    @Override
    public void HorizontalScrollTouch(View v, MotionEvent event){
        // Horizontal scroll events go through the same touch handling as this view's own touches.
        onTouch(v,event);
    }

    @Override
    public void setMediaCodecListener(MediaCodecListener listener) {
        codecListener = listener;
    }

    /**
     * A non-null detector replaces gestureDetector and makes onTouch pass every event to it alone,
     * bypassing click, zoom and drag; null turns that mode off but leaves the replaced detector in
     * gestureDetector.
     */
    @Override
    public void setOnGestureListener(GestureDetector _gestureDetector){
        if(_gestureDetector != null){
            gestureDetector = _gestureDetector;
            customGestureEnabled = true;
        }else{
            customGestureEnabled = false;
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;

    }

    @Override
    public void onShowPress(MotionEvent e) {

    }


    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }


    /**
     * Axes are checked in order left, right, up, down, and only the first match sends; for e1.x
     * 500 and e2.x 350 the 150 px leftward travel sends the first command even if vertical travel
     * is also large. The delayed command is posted after every fling that passes the zoom check,
     * whether or not a direction matched.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // No pan-tilt commands while zoomed in, since a one-finger move then drags the view
        // instead.
        if (scaleFactor > 1 || touchState == FLAG_TWO) {// 有缩放操作或者双指操作
            return false;
        }
        System.out.println("velocityX: " + Math.abs(velocityX) + ", velocityY: " + Math.abs(velocityY));
        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            if (camera != null && channelIndex >= 0){
                camera.sendIOCtrl(channelIndex, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 6, (byte) 8, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
            }
        } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            if (camera != null && channelIndex >= 0) {
                camera.sendIOCtrl(channelIndex, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 3, (byte) 8, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
            }
        } else if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
            if (camera != null && channelIndex >= 0) {
                camera.sendIOCtrl(channelIndex, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 2, (byte) 8, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
            }
        } else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
            if (camera != null && channelIndex >= 0) {
                camera.sendIOCtrl(channelIndex, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 1, (byte) 8, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
            }
        }
        // 注意这里使用Handler停止云台转动
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check runs again when the delay ends, because unInit may have set
                // channelIndex to -1 within those 1500 ms.
                if (camera != null && channelIndex >= 0){
                    camera.sendIOCtrl(channelIndex, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte) 0, (byte) 8, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
                }
            }
        }, PTZ_STOP_DELAY);

        return false;
    }





    // TouchEvent回调
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // In custom gesture mode the external detector sees every event and the built-in click,
        // drag and zoom handling is skipped.
        if(customGestureEnabled){
            gestureDetector.onTouchEvent(event);
            return true;
        }

        // Masking strips the pointer index, so POINTER_DOWN and POINTER_UP match for any finger.
        switch (event.getAction() & MotionEventCompat.ACTION_MASK ) {
            case MotionEvent.ACTION_DOWN:
                clickPending = true;
                downPoint.set(event.getX(), event.getY());
                // Dragging is only possible when zoomed; at scale 1 a single finger goes to the
                // gesture detector, where flings send pan-tilt commands.
                if (scaleFactor == 1){
                    touchMode = TouchMode.SINGLE_TOUCH;
                }else{
                    touchMode = TouchMode.DRAG;
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                clickPending = false;
                touchMode = TouchMode.ZOOM;
                break;

            case MotionEvent.ACTION_MOVE:
                    PointF nowPoint = new PointF();
                    nowPoint.set(event.getX(), event.getY());

                    // A click is cancelled once the finger strays more than 20 px on either axis
                    // from the down point; moving 25 px right and 5 px down cancels it.
                    int dx = (int) nowPoint.x - (int) downPoint.x;
                    int dy = (int) nowPoint.y - (int) downPoint.y;
                    if (Math.abs(dx) > 20 || Math.abs(dy) > 20){
                        clickPending = false;
                    }
                break;
            case MotionEvent.ACTION_UP:
                if (clickPending){
                    if(clickListener != null){
                        clickListener.OnClick();
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                break;
        }

        // On ACTION_DOWN the raw position was just stored, so the first moveView call shifts by 0;
        // each later event moves by its raw delta and then becomes the new reference.
        if (touchMode == TouchMode.DRAG){
            moveView(event,lastRawX,lastRawY);
            lastRawX = (int) event.getRawX();
            lastRawY = (int) event.getRawY();
        }

        // ZOOM lasts until the next ACTION_DOWN, so moves after one finger lifts still go to the
        // scale detector.
        if (touchMode == TouchMode.ZOOM){
            scaleDetector.onTouchEvent(event);
        }

        if (touchMode == TouchMode.SINGLE_TOUCH){
            gestureDetector.onTouchEvent(event);
        }

        return true;
    }

    /**
     * Moves the view by the finger's raw delta inside a LinearLayout or RelativeLayout parent,
     * clamped so the enlarged view always covers the parent; other parent types get no movement,
     * and a view the same size as its parent is not moved.
     */
    private void moveView(MotionEvent event,int _lastRawX ,int _lastRawY) {
        ViewParent viewGroup = getParent();
        if(viewGroup instanceof LinearLayout){
            LinearLayout layout = (LinearLayout) viewGroup;
            int layout_width = layout.getWidth();
            int layout_height = layout.getHeight();
            int width = getWidth();
            int height = getHeight();
            if (width == layout_width && height == layout_height){
                return;
            }
            int RawX = (int)event.getRawX();
            int RawY = (int)event.getRawY();
            int left = getLeft() + (RawX - _lastRawX);
            int top = getTop() + (RawY - _lastRawY);
            int right = getRight() + (RawX - _lastRawX);
            int bottom = getBottom() + (RawY - _lastRawY);
            // Clamping keeps left at or below 0 and right at or beyond the parent width; with a
            // 1000 px parent, a 2000 px view at left -100 dragged 300 px right gets left 200,
            // clamped to 0 and right 2000.
            if (left > 0){
                left = 0;
                right = left + getWidth();
            }
            if (right < layout_width){
                right = layout_width;
                left = right - getWidth();
            }
            if (top > 0){
                top = 0;
                bottom = top + getHeight();
            }
            if (bottom < layout_height){
                bottom = layout_height;
                top = bottom - getHeight();
            }
            layout(left, top, right, bottom);
        }else if (viewGroup instanceof RelativeLayout){
            RelativeLayout layout = (RelativeLayout) viewGroup;
            int layout_width = layout.getWidth();
            int layout_height = layout.getHeight();
            int width = getWidth();
            int height = getHeight();
            if (width == layout_width && height == layout_height){
                return;
            }
            int RawX = (int)event.getRawX();
            int RawY = (int)event.getRawY();
            int left = getLeft() + (RawX - _lastRawX);
            int top = getTop() + (RawY - _lastRawY);
            int right = getRight() + (RawX - _lastRawX);
            int bottom = getBottom() + (RawY - _lastRawY);
            if (left > 0){
                left = 0;
                right = left + getWidth();
            }
            if (right < layout_width){
                right = layout_width;
                left = right - getWidth();
            }
            if (top > 0){
                top = 0;
                bottom = top + getHeight();
            }
            if (bottom < layout_height){
                bottom = layout_height;
                top = bottom - getHeight();
            }
            layout(left, top, right, bottom);
        }
    }

    /**
     * Zooms by adding or subtracting the span change divided by 1000 to baseScale; with base 1,
     * previous span 400 and current span 600 the scale becomes 1.2. Values under 1.01 snap to 1
     * and over 4.99 snap to 5.
     */
    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        private double baseScale = 1;
        private final int MIN_SCALE = 1;
        private final int MAX_SCALE = 5;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float previousSpan = detector.getPreviousSpan();
            float currentSpan = detector.getCurrentSpan();
            if (currentSpan < previousSpan) {
                scaleFactor = baseScale - (previousSpan - currentSpan) / 1000;
            } else {
                scaleFactor = baseScale + (currentSpan - previousSpan) / 1000;
            }
            if(scaleFactor < 1.01){
                scaleFactor = 1;
            }else if(scaleFactor > 4.99){
                scaleFactor = 5;
            }
            if (scaleFactor < MIN_SCALE || scaleFactor > MAX_SCALE) {
                return false;
            }
            applyScale( scaleFactor);
            // Storing the applied scale as the new base makes the next pinch event build on it.
            baseScale = scaleFactor;
            return false;
        }

        /**
         * Called on rotation or resize; it resets only the stored factors, and the layout size
         * changes on the next applyScale.
         */
        public void resetScale() {
            baseScale = 1;
            scaleFactor = 1;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;// 这里返回true，否则拿不到onScaleEnd
        }

        /**
         * Sets the layout size to the base surface size times the factor, truncated to int;
         * 1080x720 at 1.5 becomes 1620x1080. In a LinearLayout the view is also centered, and
         * margins are cleared in both cases.
         */
        private void applyScale(double scaleFactor){
            TutkMoniterHardVideoView mSurfaceView = TutkMoniterHardVideoView.this;
            if(mSurfaceView != null && mSurfaceView.getLayoutParams() != null) {
                if (mSurfaceView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSurfaceView.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.width = (int) (surfaceWidth * scaleFactor);
                        layoutParams.height = (int) (surfaceHeight * scaleFactor);
                        layoutParams.gravity = Gravity.CENTER;
                        layoutParams.setMargins(0, 0, 0, 0);
                        mSurfaceView.setLayoutParams(layoutParams);
                    }
                }else if(mSurfaceView.getLayoutParams() instanceof RelativeLayout.LayoutParams){
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.width = (int) (surfaceWidth * scaleFactor);
                        layoutParams.height = (int) (surfaceHeight * scaleFactor);
                        layoutParams.setMargins(0, 0, 0, 0);
                        mSurfaceView.setLayoutParams(layoutParams);
                    }
                }
            }
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }

    /**
     * Snapshots come from the rendered texture, not from a decoded frame buffer.
     */
    @Override
    public boolean hardSnapshot(String path) {
        return saveImage(path);
    }

    /**
     * getBitmap copies what the TextureView currently shows and may return null before anything
     * has been drawn; then, or with a null path, the result is false. An existing file is deleted
     * first, so the append-mode stream starts empty. PNG is lossless, so the quality value 50 does
     * not change the output. The bitmap is recycled in the finally block on both success and
     * failure, and true comes back only when compress, flush and close all finish without an
     * exception.
     */
    public boolean saveImage(String path){
        Log.i(TAG,"saveImage start path = "+path);
        Bitmap content = getBitmap();
        if(path != null && content != null){
            File file = new File(path);
            if(file.exists()){
                file.delete();
            }
            FileOutputStream fOut = null;
            try{
                fOut = new FileOutputStream(path, true);
                content.compress(Bitmap.CompressFormat.PNG, 50, fOut);
                fOut.flush();
                fOut.close();

                Log.i(TAG,"saveImage suceess");
                return true;
            }catch(Exception e){
                Log.e(TAG,"saveImage Exception = "+e.getMessage());
                return false;
            }finally {
                if (fOut != null) {
                    try {
                        fOut.flush();
                        fOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (content != null && !content.isRecycled()) {
                    content.recycle();
                }
            }
        }else{
            return false;
        }
    }
}
