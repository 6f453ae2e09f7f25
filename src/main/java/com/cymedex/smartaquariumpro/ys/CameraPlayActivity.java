/*
 * Shows live video and same-day playback from one camera, chosen by the serial passed in the
 * launch bundle, and lets the user pan the camera, take photos, record, talk back and change
 * quality. initData fetches the device list, keeps the entry whose serial matches, and initUI then
 * starts live play. Two EZPlayer instances share one SurfaceHolder and one Handler, and mStatus
 * tracks which mode is active. SDK results and a one-second Timer both post messages that
 * handleMessage turns into UI updates. Network calls such as PTZ, quality and record search run on
 * throwaway threads and report back through mHandler.
 */
package com.cymedex.smartaquariumpro.ys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.app.JyApplication;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.MediaScanner;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;
import com.videogo.widget.CustomTouchListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 摄像头播放界面ACTIVITY
 */
public class CameraPlayActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, View.OnTouchListener {
    public static final float BIG_SCREEN_RATIO = 1.6f;
    /**
     * Posted by the one-second update timer and once right after play succeeds; handleMessage
     * answers it by refreshing the stream rate, the record clock and the timeline cursor.
     */
    public static final int MSG_PLAY_UI_UPDATE = 200;
    /**
     * This code and the PTZ and page-animation codes below are removed from the handler queue in
     * onDestroy.
     */
    public static final int MSG_AUTO_START_PLAY = 202;
    public static final int MSG_CLOSE_PTZ_PROMPT = 203;
    public static final int MSG_HIDE_PTZ_DIRECTION = 204;
    public static final int MSG_HIDE_PAGE_ANIM = 205;
    public static final int MSG_PLAY_UI_REFRESH = 206;
    public static final int MSG_PREVIEW_START_PLAY = 207;
    private static final int ANIMATION_DURING_TIME = 500;
    // 回放从本地开始
    private static final int REPLAY_LOCAL_START = 20;
    /**
     * Posted from the getReplayFiles worker thread after the record search returns, so that
     * recordFiles is read on the main thread.
     */
    private static final int MSG_QUERY_RECORDFILE_SECCUSE = 1000;
    // 本地回放，搜索事件
    private static final int REPLAY_LOCAL_SEARCH = 21;
    /**
     * Shared LocalInfo singleton; this class uses it for the sound-on flag and for the screen size
     * used by setRealPlaySvLayout.
     */
    private LocalInfo mLocalInfo = null;
    /**
     * 当前播放库
     */
    private EZPlayer player;
    /**
     * 当前回放播放库
     */
    private EZPlayer playBackPlayer;
    /**
     * 视频分辨率按钮
     */
    private TextView tvVedioDefinition;

    /**
     * Plays the shutter and record sounds for capture and recording.
     */
    private AudioPlayUtil mAudioPlayUtil;

    /**
     * Created in initData with this activity as its callback, so every SDK and timer message ends
     * in handleMessage; it is set to null in onDestroy.
     */
    private Handler mHandler;

    /**
     * Recreated by each startUpdateTimer call, because a cancelled java.util.Timer cannot be
     * scheduled again.
     */
    private Timer mUpdateTimer;
    private TimerTask mUpdateTimerTask;
    /**
     * Play state as the code sets it: 0 at start, 1 while a live start is in progress, 3 once live
     * play is running, 2 after a successful stop, and REPLAY_LOCAL_SEARCH after playback is
     * chosen. startRealplay refuses to run in state 1 or 3.
     */
    private int mStatus = 0;
    /**
     * Written by the setQualityMode worker thread and read by setVideoQuality to set the label and
     * the camera info.
     */
    private EZConstants.EZVideoLevel mCurrentQulityMode = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD;
    /**
     * Last cumulative byte count read from the live player, kept so that each tick can show only
     * the bytes added since the previous tick.
     */
    private long mStreamFlow;
    /**
     * Held while the screen is shown: acquired in initView and onStart, released in onStop and
     * onDestroy, so the screen stays on (dimmed) while it is in front.
     */
    private PowerManager.WakeLock mWakeLock;
    private boolean mIsRecording;
    /**
     * Seconds counted by the update timer whenever the on-screen time from a player changes. It
     * drives the record clock and the timeline cursor, and it is reset by a timeline seek or when
     * recording stops.
     */
    private int mRecordSecond;
    /**
     * Last OSD time string seen. Both players compare against this one field, so a change from
     * either advances mRecordSecond.
     */
    private String mRecordTime;

    // 实时视频存储提示
    private LinearLayout realplayRecordLy;
    private TextView realplayRecordTv;
    private ImageView realplayRecordIv;
    /**
     * Device verify code, stored in ShareUtils under the device serial so that it is asked for
     * only once per device.
     */
    private String mVerifyCode;
    private String deviceSerial;
    /**
     * 设备信息
     */
    private EZDeviceInfo deviceInfo;
    /**
     * 箭头移动的UI
     */
    private ImageView ivMove;

    /**
     * Built anew each time the quality popup opens and set to null when it is dismissed.
     */
    private PopupWindow mQualityPopupWindow;
    private LinearLayout mPtzControlLy;
    private SurfaceHolder surfaceHolder;
    // 可放大SurfaceView相关
    private RelativeLayout rlContainer;
    private RelativeLayout rlSurf;
    private SurfaceView surf;
    private LinearLayout llCameraControl;
    private FrameLayout flControlWindow;
    private DisplayMetrics metric;

    private ImageView ivFullScreen;
    private TextView tvStreamFlow;

    private ImageView ivVedioPOrS;
    private ImageView ivReplay;
    private ImageView vioce;

    private ImageButton btnLeft;
    private ImageButton btnUp;
    private ImageButton btnDown;
    private ImageButton btnRight;
    private ImageView ivSound;

    private LinearLayout ll_right;

    private TextView tvAgain;
    private ImageView ivVideo;
    private TextView tvErrorMsg;
    /**
     * Pinch listener on the video surface. It allows zoom only while mStatus is 3 and never allows
     * drag.
     */
    private CustomTouchListener playerCustomTouchListener;
    private ImageView ivPhoto;
    private EZCameraInfo mCameraInfo;

    /**
     * Day timeline for playback; a seek on it restarts the playback player at the chosen time.
     */
    private TimerShaftBar timerShaftBar;

    // 回放查询录像文件信息
    private List<EZDeviceRecordFile> recordFiles;
    private ArrayList<TimerShaftRegionItem> mTimeShaftItems;
    /**
     * Last zoom scale passed to the player, so a repeated 1.0 does not reset the display region
     * again.
     */
    private float mPlayScale;
    /**
     * Set once the playback player accepts a seek. The update timer reads the playback OSD time
     * only while it is set.
     */
    private boolean isRecordPlaying = false;
    /**
     * Position of the timeline cursor, first set by a seek and then moved on each UI tick.
     */
    private Calendar recordPlayCalendar;
    /**
     * Decides whether the talk button starts or stops two-way audio.
     */
    private boolean mIsOnTalk;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The launch bundle must carry "device_serial"; both the device lookup and the stored
        // verify code are keyed by it.
        deviceSerial = extras.getString("device_serial");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registers with ActivityManagerUtils, then inflates the layout. The views must exist
        // before initView() binds them, and initData needs surf from that binding.
        ActivityManagerUtils.getInstance().addActivity(this);
        setContentView(R.layout.activity_ys_play);
        setStatusBar(Color.WHITE, true);
        leftVisible(R.drawable.back_black);
        rightVisible(R.drawable.set_black);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A screen-dim wake lock keeps the display on while live video plays, without needing the
        // window keep-screen-on flag.
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "keep_screen_on_tag");
        mWakeLock.setReferenceCounted(false);
        mWakeLock.acquire();
        initActionBar();
        initView();
    }

    /**
     * Must run after initView, because it reads the SurfaceHolder from surf. Play cannot start
     * until the device list task calls back.
     */
    @Override
    protected void initData() {
        mAudioPlayUtil = AudioPlayUtil.getInstance(JyApplication.getInstance());

        /******************初始化SurfaceHolder***********************/

        surfaceHolder = surf.getHolder();
        // A Handler made with a Callback binds to the looper of the creating thread, here the main
        // thread, so SDK and timer messages are handled on the UI thread.
        mHandler = new Handler(this);
        // Keeps the surfaceHolder field in step with the real surface. Players created later in
        // startRealplay take whatever holder is current at that moment.
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The player does not exist yet on the first surface creation; startRealplay picks
                // up the stored holder instead.
                if (player != null) {
                    /**
                     * 设置播放器***SurfaceHolder***
                     */
                    player.setSurfaceHold(holder);
                }
                if (playBackPlayer != null) {
                    playBackPlayer.setSurfaceHold(holder);
                }
                surfaceHolder = holder;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                       int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Detaches both players from a surface that is going away. The field is cleared
                // as well, so a player created later starts without a surface.
                if (player != null) {
                    /**
                     * 设置播放器***SurfaceHolder***
                     */
                    player.setSurfaceHold(null);
                }
                if (playBackPlayer != null) {
                    playBackPlayer.setSurfaceHold(null);
                }
                surfaceHolder = null;
            }
        });

        // 获取设备List
        CameraGetDeviceListTask task = new CameraGetDeviceListTask(this, deviceSerial);
        task.addDataCallback(new OnDataCallback<CameraHttpEZerrResult<List<EZDeviceInfo>>>() {
            @Override
            public void onDataResult(CameraHttpEZerrResult<List<EZDeviceInfo>> data) {
                // A code of 200 means success; on any other code the result object is read as an
                // ErrorInfo for the toast.
                if (data.getCode() == 200) {
                    List<EZDeviceInfo> infos = data.getResult();
                    // An empty list ends here with a toast, and no player is ever created.
                    if (infos.size() == 0) {
                        showToast("未获取到设备信息");
                        return;
                    }
                    for (EZDeviceInfo info : infos) {
                        // Serials are compared without regard to case. If no entry matches,
                        // nothing further happens and no message is shown.
                        if (info.getDeviceSerial().equalsIgnoreCase(deviceSerial)) {
                            deviceInfo = info;
                            // Only the first camera channel of the device is used for every player
                            // and PTZ call.
                            mCameraInfo = deviceInfo.getCameraInfoList().get(0);
                            initUI();
                            break;
                        }
                    }
                } else {
                    ErrorInfo error = (ErrorInfo) data.getObject();
                    showToast("获取摄像头信息失败：" + error.description);
                }
            }
        });
        task.doExecute();
    }


    @Override
    protected void onStart() {
        super.onStart();
        mWakeLock.acquire();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mWakeLock.release();
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
        }
    }

    private void initView() {
        // The ll_right view is the title-bar button that opens settings.
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        // 可放大SurfaceView相关
        rlContainer = (RelativeLayout) findViewById(R.id.rl_title);
        surf = (SurfaceView) findViewById(R.id.surf);
        tvVedioDefinition = (TextView) findViewById(R.id.tv_vedio_definition);
        ivFullScreen = (ImageView) findViewById(R.id.iv_full_screen);
        ivSound = (ImageView) findViewById(R.id.iv_sound);
        tvStreamFlow = (TextView) findViewById(R.id.tv_stream_flow);
        ivVedioPOrS = (ImageView) findViewById(R.id.iv_vedio_p_or_s);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        vioce = (ImageView) findViewById(R.id.vioce);
        ivVideo = (ImageView) findViewById(R.id.iv_video);
        ivReplay = (ImageView) findViewById(R.id.iv_replay);
        mPtzControlLy = (LinearLayout) findViewById(R.id.rl_ptz);
        btnLeft = (ImageButton) findViewById(R.id.btn_left);
        btnUp = (ImageButton) findViewById(R.id.btn_up);
        btnDown = (ImageButton) findViewById(R.id.btn_down);
        btnRight = (ImageButton) findViewById(R.id.btn_right);
        ivMove = (ImageView) findViewById(R.id.iv_move);
        tvAgain = (TextView) findViewById(R.id.tv_again);
        tvErrorMsg = (TextView) findViewById(R.id.tv_error_msg);
        timerShaftBar = (TimerShaftBar) findViewById(R.id.timer_shaft_bar);
        rlSurf = (RelativeLayout) findViewById(R.id.rl_surf);
        llCameraControl = (LinearLayout) findViewById(R.id.ll_camera_control);
        flControlWindow = (FrameLayout) findViewById(R.id.fl_control_window);
        // 回放时间条
        final Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        timerShaftBar.setTimerShaftLayoutListener(new TimerShaftBar.TimerShaftBarListener() {

            // A seek stops current playback, blocks the calling thread for 500 ms, resets the
            // second counter, then starts playback from the chosen time to end of day.
            // isRecordPlaying becomes true only if the start call returns true.
            @Override
            public void onTimerShaftBarPosChanged(Calendar playCalendar) {
                playBackPlayer.stopPlayback();
                SystemClock.sleep(500);
                recordPlayCalendar = playCalendar;
                mRecordSecond = 0;
                if (playBackPlayer.startPlayback(playCalendar, c)) {
                    isRecordPlaying = true;
                }
            }

            @Override
            public void onTimerShaftBarDown() {

            }
        });

        // 录像时间
        realplayRecordLy = (LinearLayout) findViewById(R.id.realplay_record_ly);
        realplayRecordIv = (ImageView) findViewById(R.id.realplay_record_iv);
        realplayRecordTv = (TextView) findViewById(R.id.realplay_record_tv);
        // All four direction buttons share one touch listener: a press starts moving the camera
        // and a release stops it.
        btnUp.setOnTouchListener(mOnTouchListener);
        btnDown.setOnTouchListener(mOnTouchListener);
        btnLeft.setOnTouchListener(mOnTouchListener);
        btnRight.setOnTouchListener(mOnTouchListener);
        // Opens the camera settings screen with request code 50; onActivityResult acts when the
        // result code is 100.
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("deviceSerial", deviceSerial);
                readyGoForResult(YsCameraSetting.class, 50, bundle);
            }
        });

        // 可放大SurfaceView相关
        mLocalInfo = LocalInfo.getInstance();
        metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mLocalInfo.setScreenWidthHeight(metric.widthPixels, metric.heightPixels);

        // The bar height is 25 dp rounded up to whole pixels; at density 3.0 this gives 75 px.
        mLocalInfo.setNavigationBarHeight((int) Math.ceil(25 * getResources().getDisplayMetrics().density));
        playerCustomTouchListener = new CustomTouchListener() {

            @Override
            public boolean canZoom(float scale) {
                // Pinch zoom is allowed only while live play is running (mStatus 3).
                return mStatus == 3;
            }

            @Override
            public boolean canDrag(int direction) {
                if (mStatus != 3) {
                    return false;
                }
                return false;
            }

            @Override
            public void onZoom(float scale) {
            }

            @Override
            public void onZoomChange(float scale, CustomRect outRect,
                                     CustomRect innerRect) {
                if (player != null && deviceInfo != null && deviceInfo.isSupportZoom()) {
                    return;
                }
                if (mStatus == 3) {
                    if ((scale > 1f) && (scale < 1.1f)) {
                        scale = 1.1f;
                    }
                    setPlayScaleUI(scale, outRect, innerRect);
                }
            }

            @Override
            public void onDrag(int direction, float distanceX, float distanceY) {
            }

            @Override
            public void onDoubleClick(MotionEvent e) {
            }

            @Override
            public void onSingleClick() {
            }

            @Override
            public void onEnd(int lastAction) {
            }
        };
        surf.setOnTouchListener(playerCustomTouchListener);
        // 只有直播过程才能调整窗口
    }

    // 可放大SurfaceView相关
    private void setRealPlaySvLayout() {
        int iW = mLocalInfo.getScreenWidth();
        int iH = mLocalInfo.getScreenHeight() - mLocalInfo.getNavigationBarHeight();
        double ratio = 0.5625;
        RelativeLayout.LayoutParams lp = Utils.getPlayViewLp(ratio, 1, mLocalInfo.getScreenWidth(), (int) (mLocalInfo.getScreenWidth() * ratio), iW, iH);

        RelativeLayout.LayoutParams svMainLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, lp.height);
        RelativeLayout.LayoutParams svLp = new RelativeLayout.LayoutParams(lp.width, lp.height);

        playerCustomTouchListener.setSacaleRect(4.0F, 0, 0, lp.width, lp.height);
    }

    private void setPlayScaleUI(float scale, CustomRect outRect,
                                CustomRect innerRect) {

        if (scale == 1.0F) {
            if (mPlayScale == scale) {
                return;
            }
            try {
                if (player != null)
                    player.setDisplayRegion(false, null, null);
            } catch (BaseException e1) {
                e1.printStackTrace();
            }
        } else {
            if (mPlayScale == scale) {
                try {
                    if (player != null)
                        player.setDisplayRegion(true, outRect, innerRect);
                } catch (BaseException e1) {
                    e1.printStackTrace();
                }
                return;
            }
            try {
                if (player != null)
                    player.setDisplayRegion(true, outRect, innerRect);
            } catch (BaseException e1) {
                e1.printStackTrace();
            }
        }
        mPlayScale = scale;
    }

    /**
     * Called only from the device-list callback, after deviceInfo and mCameraInfo are set. It
     * sizes the surface, applies the sound setting, sets the title and starts live play.
     */
    private void initUI() {
        this.setRealPlaySvLayout();
        if (mCameraInfo != null) {
            // With sound off, the icon shows muted and the camera's stored video level is adopted
            // and shown on the quality label. With sound on, the label is left as it is.
            if (!mLocalInfo.isSoundOpen()) {
                mLocalInfo.setSoundOpen(false);
                ivSound.setImageResource(R.drawable.sound_off_icon);
                mCurrentQulityMode = mCameraInfo.getVideoLevel();
                setVideoQuality();
            } else {
                mLocalInfo.setSoundOpen(true);
                ivSound.setImageResource(R.drawable.sound_on_icon);
            }
            // 获取到最新设备信息的时候，
            String deviceName = deviceInfo.getDeviceName();
            // The device name has the "C6H" substring replaced before it is used as the title;
            // onActivityResult applies the same replacement after a rename.
            if (deviceName.contains("C6H")) {
                deviceName = deviceName.replace("C6H", "示例摄像头");
            }
            setTitle(deviceName);
            startRealplay();
        } else {
            showToast("未获取到设备信息");
        }
    }

    /**
     * Starts live play. It rejects a missing device or camera, a start already in progress or
     * running (mStatus 1 or 3), and a missing network connection.
     */
    private void startRealplay() {
        if (deviceInfo == null || mCameraInfo == null) {
            showToast("未获取到设备信息");
            return;
        }
        if (mStatus == 1 || mStatus == 3) {
            return;
        }
        if (!ConnectionDetector.isNetworkAvailable(this)) {
            showToast("网络连接异常");
            return;
        }
        mStatus = 1;

        // Both players are created once, lazily, and share the current surface holder and
        // mHandler. Later calls reuse them.
        if (player == null) {
            player = EZOpenSDK.getInstance().createPlayer(deviceInfo.getDeviceSerial(), mCameraInfo.getCameraNo());
            player.setSurfaceHold(surfaceHolder);
            player.setHandler(mHandler);
        }

        if (playBackPlayer == null) {
            playBackPlayer = EZOpenSDK.getInstance().createPlayer(deviceInfo.getDeviceSerial(), mCameraInfo.getCameraNo());
            playBackPlayer.setSurfaceHold(surfaceHolder);
            playBackPlayer.setHandler(mHandler);
        }
        // No stored code opens the verify-code dialog, whose confirm button starts play itself. In
        // that case mStatus stays 1.
        mVerifyCode = ShareUtils.getString(this, deviceSerial);
        if (null == mVerifyCode) {
            showVerifyCodeNotice();
        } else {
            player.setPlayVerifyCode(mVerifyCode);
            // A true return sets mStatus to 3 right away; SDK message 102 later sets it again and
            // starts the update timer. A false return shows the retry text.
            boolean isOK = player.startRealPlay();
            if (isOK) {
                mStatus = 3;
                tvAgain.setVisibility(View.GONE);

                // The playback player receives the verify code only after a live start succeeds.
                playBackPlayer.setPlayVerifyCode(mVerifyCode);
            } else {
                tvAgain.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Asks for the verify code. Confirm stores whatever was typed, even an empty string, under the
     * device serial, overwriting any earlier value, and then starts live play. Cancel only closes
     * the dialog.
     */
    private void showVerifyCodeNotice() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.et_dialog, null);
        final TextView tv = (TextView) view.findViewById(R.id.tv_msg);
        final EditText et = (EditText) view.findViewById(R.id.et);
        tv.setText("验证码");
        et.setHint("请输入机身上的验证码");
        DialogInterface.OnClickListener cancelListen = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        DialogInterface.OnClickListener confirmListen = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //处理确定按钮点击事件
                mVerifyCode = et.getText().toString();
                ShareUtils.put(CameraPlayActivity.this, deviceSerial, mVerifyCode);
                player.setPlayVerifyCode(mVerifyCode);
                playBackPlayer.setPlayVerifyCode(mVerifyCode);
                boolean isOK = player.startRealPlay();
                if (isOK) {
                    mStatus = 3;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view)
                .setNegativeButton("取消", cancelListen)
                .setPositiveButton("确定", confirmListen);
        builder.show();
    }


    /**
     * Sends one PTZ command on a new thread so that the network call stays off the UI thread. The
     * speed is fixed at 1, and failures are only printed.
     */
    private void ptzOption(final EZConstants.EZPTZCommand cmd, final EZConstants.EZPTZAction action) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mCameraInfo != null) {
                    if (mCameraInfo == null) {
                        return;
                    }
                    try {
                        //开始调用pzz，如果旋转摄像头的话，这是操作的地方
                        EZOpenSDK.getInstance().controlPTZ(
                                mCameraInfo.getDeviceSerial(),
                                mCameraInfo.getCameraNo(), cmd, action, 1);
                    } catch (BaseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Runs on the main thread for every SDK and timer message. Returning false lets the Handler's
     * own handleMessage run as well, as the Handler.Callback contract defines.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_QUERY_RECORDFILE_SECCUSE:
                // An empty or missing search result only shows a toast; otherwise the timeline
                // gets one region per file.
                if (recordFiles == null || recordFiles.size() == 0) {
                    showToast("无录像数据");
                } else {
                    RecordFilesListUI();
                }
                break;

            case MSG_PLAY_UI_UPDATE:
                updateRealplayUI();
                updateRecordPlayUI();
                break;
            // SDK codes handled: 102 play success, 103 play failure, 105 quality change success,
            // and 113 to 115 for the start, failure and end of talk.
            case EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_SUCCESS:
                // 播放成功
                handlePlaySuccess(msg);
                break;
            case EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_FAIL:
                // 播放失败
                handlerPlayFail(msg.obj);
                break;
            case 105: {
                // 清晰度设置成功
                handlerSetVideoQualitySuccess();
                break;
            }
            case EZConstants.EZRealPlayConstants.MSG_REALPLAY_VOICETALK_SUCCESS:
                showToast("发起成功，您可以开始讲话了");
                break;
            case EZConstants.EZRealPlayConstants.MSG_REALPLAY_VOICETALK_FAIL: {
                // For talk failure the message object is read as an ErrorInfo carrying the code
                // and description shown in the toast.
                ErrorInfo info = (ErrorInfo) msg.obj;
                showToast("发起对讲失败，错误码：" + info.errorCode + "\n" + info.description);
                break;
            }
            case EZConstants.EZRealPlayConstants.MSG_REALPLAY_VOICETALK_STOP:
                showToast("对讲结束");
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * A failure message without an ErrorInfo is treated as error code 0, which goes to the default
     * branch and its generic message.
     */
    private void handlerPlayFail(Object obj) {
        mStatus = 2;
        int errorCode = 0;
        if (obj != null) {
            errorCode = ((ErrorInfo) obj).errorCode;
        }
        updateRealPlayFailUI(errorCode);
    }


    /**
     * Maps an error code to a message. Two codes reopen the verify-code dialog, one returns
     * silently, and three leave the message null so nothing is shown. Any shown message also
     * reveals the retry text and the error line.
     */
    private void updateRealPlayFailUI(int errorCode) {
        String errorTip = null;
        switch (errorCode) {
            case 400035:
            case 400036:
                // 弹出验证码输入框
                showVerifyCodeNotice();
                return;
            case 101011:
            case 120005:
            case 410034:
                break;
            case 380045:
                errorTip = getString(R.string.remoteplayback_over_link);
                break;
            case 400034:
                errorTip = getString(R.string.realplay_fail_connect_device);
                break;
            case 400901:
                // This code also marks the cached camera as not shared before the message is
                // shown.
                if (mCameraInfo != null) {
                    mCameraInfo.setIsShared(0);
                }
                errorTip = getString(R.string.realplay_fail_device_not_exist);
                break;
            case 400902:
                return;
            case 400903:
                errorTip = "请关闭终端绑定";
                break;
            default:
                errorTip = Utils.getErrorTip(this, R.string.realplay_play_fail, errorCode);
                break;
        }

        if (!TextUtils.isEmpty(errorTip)) {
            showToast("播放失败：" + errorTip);
            tvAgain.setVisibility(View.VISIBLE);
            tvErrorMsg.setVisibility(View.VISIBLE);
            tvErrorMsg.setText("播放失败：" + errorTip);
        }
    }


    /**
     * Marks play as running, applies the sound setting to both players and starts the one-second
     * timer. It then posts one update at once so the UI refreshes without waiting for the first
     * tick.
     */
    private void handlePlaySuccess(Message msg) {
        mStatus = 3;
        setRealPlaySound();
        startUpdateTimer();

        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_PLAY_UI_UPDATE);
        }
    }

    /**
     * Both players follow the single LocalInfo sound flag, so switching between live and playback
     * keeps the same mute state.
     */
    private void setRealPlaySound() {
        if (player != null) {
            if (mLocalInfo.isSoundOpen()) {
                player.openSound();
            } else {
                player.closeSound();
            }
        }

        if (playBackPlayer != null) {
            if (mLocalInfo.isSoundOpen()) {
                playBackPlayer.openSound();
            } else {
                playBackPlayer.closeSound();
            }
        }
    }


    /**
     * Runs on every tick: the stream rate always updates, while the record clock updates only
     * during local recording.
     */
    private void updateRealplayUI() {
        checkRealPlayFlow();

        if (mIsRecording) {
            updateRecordTime();
        }
    }


    /**
     * Before any seek, recordPlayCalendar is null and the timeline cursor is not moved. After a
     * seek, each tick puts the cursor mRecordSecond seconds after the seek time.
     */
    private void updateRecordPlayUI() {
        if (recordPlayCalendar != null) {
            Calendar playCalendar = (Calendar) recordPlayCalendar.clone();
            playCalendar.add(Calendar.SECOND, mRecordSecond);
            timerShaftBar.setPlayCalendar(playCalendar);
        }


    }


    /**
     * Takes the seconds within the current hour and splits them into minutes and seconds. For
     * example, 3725 s gives 125, then "02:05", so the label shows only minutes and seconds.
     */
    private void updateRecordTime() {
        int hour = mRecordSecond % 3600;
        int min = hour / 60;
        int second = hour % 60;
        String recordTime = String.format("%02d:%02d", min, second);
        realplayRecordTv.setText(recordTime);
    }


    /**
     * getStreamFlow returns a running byte total, so the difference since the last one-second tick
     * is the rate. For example, 204800 more bytes shows "200.00 kb/s". A negative difference, as
     * when the total drops, shows 0.
     */
    private void checkRealPlayFlow() {
        if (player != null) {
            long flow = player.getStreamFlow();
            long flowDrt = flow - mStreamFlow;
            flowDrt = (flowDrt >= 0) ? flowDrt : 0;
            float kBytes = (flowDrt) / 1024.0F;
            String flowStr = String.format("%.2f kb/s ", kBytes);
            tvStreamFlow.setText(flowStr);
            mStreamFlow = flow;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_vedio_definition:
                showQualityInfoPopupWindow(v);
                break;
            // Toggles the requested orientation; onConfigurationChanged then resizes the surface
            // and the control panels.
            case R.id.iv_full_screen:
                if (CameraPlayActivity.this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    CameraPlayActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    CameraPlayActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case R.id.iv_sound:
                onSoundBtnClick();
                break;
            case R.id.iv_vedio_p_or_s:
                // mStatus 2 (stopped) resumes live play; any other state, including a start in
                // progress, stops it.
                if (mStatus != 2) {
                    ivVedioPOrS.setImageResource(R.drawable.play_icon);
                    stopRealplay();
                } else {
                    ivVedioPOrS.setImageResource(R.drawable.pause_icon);
                    startRealplay();
                }
                break;
            case R.id.iv_photo:
                onCapturePicBtnClick();
                break;
            // Returns from playback to live view and shows the PTZ controls again.
            case R.id.iv_ptn:
                // 返回实时预览
                stopReplayLocal();
                isRecordPlaying = false;
                startRealplay();
                timerShaftBar.setVisibility(View.GONE);
                mPtzControlLy.setVisibility(View.VISIBLE);
                ivMove.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_replay:
                // In a replay state the button goes back to live view. Otherwise it stops live
                // play if running, switches to REPLAY_LOCAL_SEARCH and searches today's
                // recordings. Playback itself starts only when the user moves the timeline.
                if (mStatus == REPLAY_LOCAL_START || mStatus == REPLAY_LOCAL_SEARCH) {
                    stopReplayLocal();
                    isRecordPlaying = false;
                    startRealplay();
                    timerShaftBar.setVisibility(View.GONE);
                    mPtzControlLy.setVisibility(View.VISIBLE);
                    ivMove.setVisibility(View.VISIBLE);
                } else {
                    // 录像回放
                    timerShaftBar.setVisibility(View.VISIBLE);
                    mPtzControlLy.setVisibility(View.GONE);
                    ivMove.setVisibility(View.GONE);
                    if (mStatus == 3) {
                        stopRealplay();
                    }
                    mStatus = REPLAY_LOCAL_SEARCH;
                    getReplayFiles();
                }
                break;
            case R.id.vioce:
                if (mIsOnTalk) {
                    stopVoiceTalk();
                } else {
                    startVoiceTalk();
                }
                break;
            case R.id.iv_video:

                // The icon is switched before the record call, which may still refuse because of
                // storage checks.
                if (mIsRecording) {
                    ivVideo.setImageResource(R.drawable.vedio_icon);
                    stopRealPlayRecord();
                } else {
                    ivVideo.setImageResource(R.drawable.vedio_icon_select);
                    onRecordBtnClick();
                }
                break;
            case R.id.tv_again:
                // Hides the error UI and retries live play; a failed play has set mStatus to 2.
                tvAgain.setVisibility(View.GONE);
                tvErrorMsg.setVisibility(View.GONE);
                startRealplay();
                break;
            default:
                break;
        }
    }

    /**
     * The update timer is stopped first so that no refresh runs after the stream ends. mStatus
     * becomes 2 only if the player reports a successful stop.
     */
    private void stopRealplay() {
        stopUpdateTimer();
        if (player != null) {
            if (player.stopRealPlay()) {
                mStatus = 2;
            }
        }

    }

    private void stopReplayLocal() {
        // Does nothing until startRealplay has created the playback player.
        if (playBackPlayer != null) {
            playBackPlayer.stopPlayback();
        }
    }

    /**
     * Flips the shared sound flag, then applies it to both players through setRealPlaySound.
     */
    private void onSoundBtnClick() {
        if (mLocalInfo.isSoundOpen()) {
            mLocalInfo.setSoundOpen(false);
            ivSound.setImageResource(R.drawable.sound_off_icon);
        } else {
            mLocalInfo.setSoundOpen(true);
            ivSound.setImageResource(R.drawable.sound_on_icon);
        }
        setRealPlaySound();
    }

    private void onCapturePicBtnClick() {
        // Capture needs usable external storage with at least 10485760 bytes (10 × 1024 × 1024)
        // free.
        if (!SDCardUtil.isSDCardUseable()) {
            showToast(getString(R.string.remoteplayback_SDCard_disable_use));
            return;
        }

        // 剩余空间不足10MB
        if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
            showToast(getString(R.string.remoteplayback_capture_fail_for_memory));
            return;
        }

        if (player != null) {
            // The frame is grabbed, saved and scanned on a worker thread; only the toast is posted
            // back with runOnUiThread.
            new Thread() {
                @Override
                public void run() {
                    Bitmap bitmap = player.capturePicture();
                    try {
                        if (bitmap != null) {
                            mAudioPlayUtil.playAudioFile(AudioPlayUtil.CAPTURE_SOUND);
                            Date date = new Date();
                            // Saved as EZOpenSDK/CapturePicture/ followed by the serial and year,
                            // month and day with no separator, then a folder slash, then hour,
                            // minute, second and milliseconds plus .jpg.
                            final String path = Environment.getExternalStorageDirectory().getPath() + "/EZOpenSDK/CapturePicture/"
                                    + deviceSerial + String.format("%tY", date) + String.format("%tm", date)
                                    + String.format("%td", date) + "/" + String.format("%tH", date)
                                    + String.format("%tM", date) + String.format("%tS", date)
                                    + String.format("%tL", date) + ".jpg";
                            if (TextUtils.isEmpty(path)) {
                                return;
                            }
                            EZUtils.saveCapturePictrue(path, bitmap);
                            // Registers the saved file with the media scanner so that it appears
                            // in the gallery.
                            new MediaScanner(CameraPlayActivity.this).scanFile(path, "jpg");
                            CameraPlayActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(CameraPlayActivity.this, CameraPlayActivity.this.getResources().getString(R.string.already_saved_to_volume) + path, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } catch (InnerException e) {
                        e.printStackTrace();
                    } finally {
                        // The bitmap is recycled in finally whether or not saving succeeded, so it
                        // must not be used after this point.
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                    }

                    super.run();
                }
            }.start();
        }
    }

    /**
     * Mutes the live player before starting two-way audio. The SDK reports the result as message
     * 113 or 114.
     */
    private void startVoiceTalk() {
        if (player == null) {
            return;
        }
        if (mCameraInfo == null) {
            return;
        }
        mIsOnTalk = true;
        if (player != null) {
            player.closeSound();
        }

        //对讲发起
        player.startVoiceTalk();
        vioce.setImageResource(R.drawable.mac_icon_select);
        mIsOnTalk = true;
    }

    /**
     * Stops talk and restores the icon. Sound is switched back on according to the shared flag
     * only while live play is running.
     */
    private void stopVoiceTalk() {
        if (mCameraInfo == null) {
            return;
        }
        if (player == null) {
            return;
        }
        player.stopVoiceTalk();
        mIsOnTalk = false;
        handleVoiceTalkStoped();
        if (mStatus == 3 && player != null) {
            if (mLocalInfo.isSoundOpen()) {
                player.openSound();
            } else {
                player.closeSound();
            }
        }
    }

    private void handleVoiceTalkStoped() {
        vioce.setImageResource(R.drawable.mac_icon);
    }

    /**
     * Recording needs the same storage checks as capture. The file goes under EZOpenSDK/Records/
     * with a date folder and a time-based .mp4 name. The flag and the 00:00 label are set only if
     * the player accepts the file.
     */
    private void onRecordBtnClick() {
        if (mIsRecording) {
            stopRealPlayRecord();
        } else {
            if (!SDCardUtil.isSDCardUseable()) {
                showToast(getString(R.string.remoteplayback_SDCard_disable_use));
                return;
            }

            // 剩余空间不足10MB
            if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
                showToast(getString(R.string.remoteplayback_record_fail_for_memory));
                return;
            }

            if (player != null) {
                mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);
                Date date = new Date();
                String path = Environment.getExternalStorageDirectory().getPath() + "/EZOpenSDK/Records/"
                        + String.format("%tY", date) + String.format("%tm", date)
                        + String.format("%td", date) + "/" + String.format("%tH", date)
                        + String.format("%tM", date) + String.format("%tS", date)
                        + String.format("%tL", date) + ".mp4";
                if (player.startLocalRecordWithFile(path)) {
                    mIsRecording = true;
                    // 开启消息提示
                    realplayRecordLy.setVisibility(View.VISIBLE);
                    realplayRecordTv.setText("00:00");
                }
            }
        }
    }

    /**
     * A daemon Timer runs right away and then every 1000 ms. It counts a second only when a
     * player's OSD time string changes, so a stalled stream does not advance the count. UI work is
     * posted to mHandler because this runs off the main thread.
     */
    private void startUpdateTimer() {
        mUpdateTimer = new Timer(true);
        mUpdateTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (player != null && mIsRecording) {
                    Calendar calendar = player.getOSDTime();
                    if (calendar != null) {
                        String time = Utils.OSD2Time(calendar);
                        if (!TextUtils.equals(time, mRecordTime)) {
                            mRecordSecond++;
                            mRecordTime = time;
                        }
                    }
                }
                if (playBackPlayer != null && isRecordPlaying) {
                    Calendar calendar = playBackPlayer.getOSDTime();
                    if (calendar != null) {
                        String time = Utils.OSD2Time(calendar);
                        if (!TextUtils.equals(time, mRecordTime)) {
                            mRecordSecond++;
                            mRecordTime = time;
                        }
                    }
                }


                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MSG_PLAY_UI_UPDATE);
                }
            }
        };
        mUpdateTimer.schedule(mUpdateTimerTask, 0, 1000);
    }

    private void stopUpdateTimer() {
        // Pending update messages are dropped as well, so a tick already queued does not refresh
        // the UI after the stop.
        mHandler.removeMessages(MSG_PLAY_UI_UPDATE);
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }

        if (mUpdateTimerTask != null) {
            mUpdateTimerTask.cancel();
            mUpdateTimerTask = null;
        }
    }

    /**
     * 停止实时预览录像
     */
    private void stopRealPlayRecord() {
        // Acts only while recording. It resets the counter so the next recording starts at 00:00,
        // and it hides the record indicator.
        if (player != null && mIsRecording) {
            Toast.makeText(this, getResources().getString(R.string.already_saved_to_volume), Toast.LENGTH_SHORT).show();
            mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);
            player.stopLocalRecord();
            mRecordSecond = 0;
            realplayRecordLy.setVisibility(View.GONE);
            realplayRecordTv.setText("00:00");
            mIsRecording = false;
        }
    }

    /**
     * Shows the new level; if live play is running, it stops, blocks the main thread for 500 ms,
     * then starts again so the stream uses the new level.
     */
    private void handlerSetVideoQualitySuccess() {
        setVideoQuality();
        if (mStatus == 3) {
            stopRealplay();
            SystemClock.sleep(500);
            startRealplay();
        }
    }

    /**
     * Writes the chosen level into the camera info, which the quality popup reads to disable the
     * current choice. Only the three known levels change the label.
     */
    private void setVideoQuality() {
        mCameraInfo.setVideoLevel(mCurrentQulityMode.getVideoLevel());
        if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel()) {
            tvVedioDefinition.setText(R.string.quality_flunet);
        } else if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel()) {
            tvVedioDefinition.setText(R.string.quality_balanced);
        } else if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel()) {
            tvVedioDefinition.setText(R.string.quality_hd);
        }
    }

    // 点击弹出popupwindow
    private void showQualityInfoPopupWindow(View anchorView) {
        if (player == null) {
            return;
        }
        ViewGroup layout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.realplay_quality_items, null, true);

        Button qualityHDBtn = (Button) layout.findViewById(R.id.quality_hd_btn);
        qualityHDBtn.setOnClickListener(mOnPopWndClickListener);

        Button qualityBalanceBtn = (Button) layout.findViewById(R.id.quality_balanced_btn);
        qualityBalanceBtn.setOnClickListener(mOnPopWndClickListener);

        Button qualityFlunetBtn = (Button) layout.findViewById(R.id.quality_flunet_btn);
        qualityFlunetBtn.setOnClickListener(mOnPopWndClickListener);

        if (mCameraInfo.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET) {
            qualityFlunetBtn.setEnabled(false);
        } else if (mCameraInfo.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED) {
            qualityBalanceBtn.setEnabled(false);
        } else if (mCameraInfo.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_HD) {
            qualityHDBtn.setEnabled(false);
        }

        qualityFlunetBtn.setVisibility(View.VISIBLE);
        qualityBalanceBtn.setVisibility(View.VISIBLE);
        qualityHDBtn.setVisibility(View.VISIBLE);

        int height = Utils.dip2px(this, 35 * 3);

        mQualityPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, height, true);
        mQualityPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        mQualityPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mQualityPopupWindow = null;
                closeQualityPopupWindow();
            }
        });

        try {
            // The negative y offset places the popup above the anchor. At density 2 with a 40 px
            // anchor: height 210, offset −(210 + 40 + 16) = −266 px, and x offset −10 px.
            mQualityPopupWindow.showAsDropDown(anchorView,
                    -Utils.dip2px(this, 5),
                    -(height + anchorView.getHeight() + Utils.dip2px(this, 8)));
        } catch (Exception e) {
            e.printStackTrace();
            closeQualityPopupWindow();
        }
    }

    /**
     * Dismisses the popup before acting, then requests the chosen level.
     */
    private View.OnClickListener mOnPopWndClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mQualityPopupWindow.isShowing()) {
                mQualityPopupWindow.dismiss();
            }
            switch (v.getId()) {
                case R.id.quality_hd_btn:
                    // 设置高清
                    setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_HD);
                    break;
                case R.id.quality_balanced_btn:
                    // 设置均衡
                    setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED);
                    break;
                case R.id.quality_flunet_btn:
                    // 设置流畅
                    setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET);
                    break;
                default:
                    break;
            }
        }
    };

    private void closeQualityPopupWindow() {
    }

    /**
     * Checks the network, then sets the level on a worker thread. Success stores the mode and
     * posts 105, which handleMessage answers by restarting live play. Failure sets the mode to the
     * fluent level and posts 106.
     */
    private void setQualityMode(final EZConstants.EZVideoLevel mode) {
        if (!ConnectionDetector.isNetworkAvailable(CameraPlayActivity.this)) {
            showToast(getString(R.string.realplay_set_fail_network));
            return;
        }
        if (player != null) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        // 设置当前视频的清晰度
                        EZOpenSDK.getInstance().setVideoLevel(
                                mCameraInfo.getDeviceSerial(),
                                mCameraInfo.getCameraNo(),
                                mode.getVideoLevel());
                        mCurrentQulityMode = mode;

                        Message msg = Message.obtain();
                        msg.what = 105;
                        if (mHandler != null) {
                            mHandler.sendMessage(msg);
                        }
                    } catch (BaseException e) {
                        mCurrentQulityMode = EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET;
                        e.printStackTrace();
                        Message msg = Message.obtain();
                        msg.what = 106;
                        if (mHandler != null) {
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Searches the device for recordings from 00:00:00 to 23:59:59 of the current local day. The
     * list is stored on the worker thread and announced with MSG_QUERY_RECORDFILE_SECCUSE. On an
     * exception nothing is posted, so the user sees no message.
     */
    private void getReplayFiles() {
        if (deviceSerial == null || mCameraInfo == null) {
            showToast("初始化中...");
            return;
        }
        new Thread() {
            @Override
            public void run() {
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                start.set(Calendar.HOUR_OF_DAY,
                        0);
                start.set(Calendar.MINUTE, 0);
                start.set(Calendar.SECOND, 0);
                end.set(Calendar.HOUR_OF_DAY,
                        23);
                end.set(Calendar.MINUTE, 59);
                end.set(Calendar.SECOND, 59);

                try {
                    recordFiles = EZOpenSDK.getInstance()
                            .searchRecordFileFromDevice(deviceSerial,
                                    mCameraInfo.getCameraNo(), start,
                                    end);
                    Message message = new Message();
                    message.what = MSG_QUERY_RECORDFILE_SECCUSE;
                    if (mHandler != null) {
                        mHandler.sendMessage(message);
                    }
                } catch (BaseException e) {
                    e.printStackTrace();
                    e.getObject();
                }
            }
        }.start();
    }

    /**
     * Turns each record file into a timeline region from its start to its stop time in epoch
     * milliseconds, marked with type 2, and replaces the timeline's items.
     */
    private void RecordFilesListUI() {
        if (recordFiles == null || recordFiles.size() <= 0) {
            // Does not Query RecordFiles
        } else {
            mTimeShaftItems = new ArrayList<TimerShaftRegionItem>();
            for (int i = 0; i < recordFiles.size(); i++) {
                TimerShaftRegionItem item = new TimerShaftRegionItem(recordFiles
                        .get(i).getStartTime().getTimeInMillis(), recordFiles
                        .get(i).getStopTime().getTimeInMillis(), 2);
                mTimeShaftItems.add(item);
            }
            timerShaftBar.setTimeShaftItems(mTimeShaftItems);
        }
    }


    private void initActionBar() {
    }

    /**
     * Any result code 100 is handled, whatever the request code. The renamed title is read from
     * the static ValueUtils.devName, and live play on the existing player is started again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 100) {
            // 处理改名的问题
            if (null != ValueUtils.devName) {
                String deviceName = ValueUtils.devName;
                if (deviceName.contains("C6H")) {
                    deviceName = deviceName.replace("C6H", "示例摄像头");
                }
                setTitle(deviceName);
            }
            if (null != player) {
                player.startRealPlay();
            }
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The switch has only a default branch, and returning false leaves each event to the
        // view's normal handling.
        switch (v.getId()) {
            default:
                break;
        }

        return false;
    }

    /**
     * Releases the wake lock and both players, clears queued UI and PTZ messages, then sets
     * mHandler to null; code that checks for null then stops posting.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mWakeLock != null) {
            mWakeLock.release();
        }

        if (player != null) {
            player.release();
        }
        if (playBackPlayer != null) {
            playBackPlayer.release();
        }
        mHandler.removeMessages(MSG_PLAY_UI_UPDATE);
        mHandler.removeMessages(MSG_AUTO_START_PLAY);
        mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
        mHandler.removeMessages(MSG_CLOSE_PTZ_PROMPT);
        mHandler.removeMessages(MSG_HIDE_PAGE_ANIM);
        mHandler = null;
    }

    /**
     * Returns true, consuming the event, while there is no camera info. Otherwise a press sends
     * START and a release sends STOP for the button's direction and changes the arrow image to
     * match.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mCameraInfo == null || mCameraInfo == null) {
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    switch (v.getId()) {
                        case R.id.btn_left:
                            ivMove.setBackgroundResource(R.drawable.move_control_left);
                            ptzOption(EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTART);
                            break;
                        case R.id.btn_up:
                            ivMove.setBackgroundResource(R.drawable.move_control_up);
                            ptzOption(EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTART);
                            break;
                        case R.id.btn_down:
                            ivMove.setBackgroundResource(R.drawable.move_control_down);
                            ptzOption(EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTART);
                            break;
                        case R.id.btn_right:
                            ivMove.setBackgroundResource(R.drawable.move_control_right);
                            ptzOption(EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTART);
                            break;
                        default:
                            break;

                    }
                    break;
                case MotionEvent.ACTION_UP:
                    switch (v.getId()) {
                        case R.id.btn_left:
                            ivMove.setBackgroundResource(R.drawable.move_control);
                            ptzOption(EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTOP);
                            break;
                        case R.id.btn_up:
                            ivMove.setBackgroundResource(R.drawable.move_control);
                            ptzOption(EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTOP);
                            break;
                        case R.id.btn_down:
                            ivMove.setBackgroundResource(R.drawable.move_control);
                            ptzOption(EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTOP);
                            break;
                        case R.id.btn_right:
                            ivMove.setBackgroundResource(R.drawable.move_control);
                            ptzOption(EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTOP);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    @Override
    protected void back() {
        finish();
    }

    /**
     * Landscape hides the PTZ and control panels by giving them zero size, and sizes the surface
     * with the stored screen metrics swapped (1080×1920 becomes 1920 wide by 1080 high). It also
     * hides the title bar and turns on fullscreen. Portrait restores a 220 dp surface and the
     * panels.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup.LayoutParams surf1Params = surf
                .getLayoutParams();
        ViewGroup.LayoutParams ptzConLayPs = llCameraControl
                .getLayoutParams();
        ViewGroup.LayoutParams controlWndPs = flControlWindow
                .getLayoutParams();
        int orientation = newConfig.orientation;
        // 横竖屏处理
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            ptzConLayPs.width = 0;
            ptzConLayPs.height = 0;
            controlWndPs.width = 0;
            controlWndPs.height = 0;
            surf1Params.width = metric.heightPixels;
            surf1Params.height = metric.widthPixels;
            rlContainer.setVisibility(View.GONE);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            ptzConLayPs.width = ViewGroup.LayoutParams.MATCH_PARENT;
            ptzConLayPs.height = DipToPxUtils.dipToPx(this, 40);

            controlWndPs.width = ViewGroup.LayoutParams.MATCH_PARENT;
            controlWndPs.height = ViewGroup.LayoutParams.MATCH_PARENT;

            surf1Params.height = DipToPxUtils.dipToPx(this, 220);
            surf1Params.width = metric.widthPixels;

            rlContainer.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // The layout params object read from surf is changed and then assigned to rlSurf.
        rlSurf.setLayoutParams(surf1Params);
        llCameraControl.setLayoutParams(ptzConLayPs);
        flControlWindow.setLayoutParams(controlWndPs);
    }


    /**
     * In landscape, a first back press or finish call only rotates to portrait; the activity
     * closes on the next call.
     */
    @Override
    public void finish() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        super.finish();
    }


}
