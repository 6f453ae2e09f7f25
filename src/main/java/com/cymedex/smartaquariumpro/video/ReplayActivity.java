/*
 * Plays back a camera's recorded video for one day and lets the user scrub a timeline, pause, take
 * snapshots, record locally and switch clarity. Startup is a chain. initData fetches the device's
 * P2P config, and the handler parses it and builds and connects the camera. Channel 0 success
 * posts message 22 to mute playback and query today's slices, the mute result posts 77 to enter
 * playback, and the day-query result posts 66 to start the first slice and fill the timeline. The
 * isOpen flag, cleared in back(), makes the config reply, channel and mute callbacks and frame
 * rendering do nothing after leaving.
 */
package com.cymedex.smartaquariumpro.video;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.i3.CalendarActivity;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.DataFormatUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.PlaybackView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tuya.smart.camera.middleware.ITuyaSmartCamera;
import com.tuya.smart.camera.middleware.TuyaSmartCameraFactory;
import com.tuya.smart.camera.middleware.view.TuyaMonitorView;
import com.tuya.smart.camera.tuyadeleagte.ICameraP2P;
import com.tuya.smart.camera.tuyadeleagte.OnDelegateCameraListener;
import com.tuya.smart.camera.tuyadeleagte.bean.TimePieceBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IRequestCallback;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_replay)
public class ReplayActivity extends BaseActivity implements View.OnClickListener, OnDelegateCameraListener, PlaybackView.PlaybackViewListener {

    @ViewInject(R.id.rl_title)
    RelativeLayout rlTitle;

    @ViewInject(R.id.video_view)
    TuyaMonitorView videoView; //视频播放的view
    @ViewInject(R.id.video_view_ll)
    RelativeLayout videoViewRl;

    @ViewInject(R.id.full_screen_iv)
    ImageView fullScreenIv;

    @ViewInject(R.id.play_back_view)
    PlaybackView playbackView;
    /**
     * Null until the config reply arrives and initCamera runs. Click handlers and onActivityResult
     * check it before use, so taps made earlier do nothing.
     */
    private ITuyaSmartCamera camera;
    /**
     * Read from the launch intent in getBundleExtras, with -1 when absent. It is used both to
     * create the video view and to pick the camera implementation.
     */
    private int p2pType;

    /**
     * p2pKey, initStr, p2pWd and p2pId are filled from the config reply in the handler. localKey
     * instead comes from the launch intent.
     */
    private String p2pKey;
    private String localKey;
    private String initStr;
    private String p2pWd;
    private String p2pId;
    /**
     * Passed to setMute for the playback channel when message 22 runs.
     */
    private int isPlaybackMute = 1;
    private String TAG = "Replay";
    private boolean isOpen = false;
    @ViewInject(R.id.record_iv)
    ImageView recordIv;
    /**
     * Set when a local MP4 recording starts. It is cleared by a second tap on record or when
     * preview stops.
     */
    private boolean isRecord;
    @ViewInject(R.id.hd_iv)
    ImageView hdIv;
    /**
     * Mirrors the clarity the device last reported through onDefinitionStatusCallback. onClick
     * reads it to request the other clarity, so the icon changes only after the device confirms.
     */
    private boolean isHd;
    @Override
    protected int getLayoutId() {
        return 0;
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void initView(Bundle savedInstanceState) {
        // Set before anything else so callbacks that arrive once the camera connects are accepted.
        isOpen = true;
        // The video view must exist before initCamera passes videoView.createdView() to the
        // camera.
        videoView.createVideoView(p2pType,false);
        ActivityManagerUtils.getInstance().addActivity(this);
        // Orientation 1 is portrait, which shows the title bar. In landscape the title bar is
        // hidden and the video is drawn behind a transparent status bar.
        if (getResources().getConfiguration().orientation == 1) {
            rlTitle.setVisibility(View.VISIBLE);
            setStatusBar(Color.WHITE, true);

        } else {
            rlTitle.setVisibility(View.GONE);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        leftVisible(R.drawable.back_black);
        setTitle("回放");
        // The video area's height is 9/16 of the screen width in integer math. For example, a
        // width of 1080 px gives 9720 / 16 = 607 px.
        int width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width * 9 / 16);
        videoViewRl.setLayoutParams(layoutParams);
        playbackView.setBackgroundColor(0xff1e1f28);

        // The caches are created here so the day-query callback has somewhere to store its
        // results.
        mBackDataDayCache = new HashMap<>();
        mBackDataMonthCache = new HashMap<>();
        // Starts with today's date. onActivityResult compares this text with the calendar's pick
        // to skip a repeat query.
        timeTv.setText(DataFormatUtils.getCurrent());
        setViewListener();

    }
    /**
     * The order matters: create the device, register this listener, attach the view, then connect.
     * This way the connection's callbacks reach this activity and frames have a view to draw into.
     */
    private void initCamera() {
        camera = TuyaSmartCameraFactory.generateTuyaSmartCamera(p2pType);
        camera.createDevice(p2pId, initStr, p2pKey, false);
        camera.registorOnDelegateCameraListener(this);
        camera.generateCameraView(videoView.createdView());
        camera.connect(p2pId, p2pWd, localKey);
    }

    private void setViewListener() {
        fullScreenIv.setOnClickListener(this);
        playbackView.setOnPlaybackViewListener(this);
        playRl.setOnClickListener(this);
        timeContainer.setOnClickListener(this);
        photoRl.setOnClickListener(this);
        recordRl.setOnClickListener(this);
        hdIv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Asks the cloud API for the camera config of the globally selected device. Success posts
        // message 1 so parsing and camera setup run on the handler. Failure only shows a toast,
        // and the camera is never created.
        Map<String, Object> postData=new HashMap<>();
        postData.put("devId", ValueUtils.devId);
        TuyaHomeSdk.getRequestInstance().requestWithApiName("tuya.m.ipc.config.get","1.0", postData, new IRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                handler.obtainMessage(1,result).sendToTarget();
            }

            @Override
            public void onFailure(String code, String error) {
                showToast("网络异常");
            }

        });
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        p2pType = extras.getInt("p2p_type", -1);
        localKey = extras.getString("local_key");
    }

    /**
     * In landscape, back first returns to portrait; only in portrait does it stop playback,
     * unregister the listener, disconnect and finish.
     */
    @Override
    protected void back() {
        if (getResources().getConfiguration().orientation == 1) {
            if (camera != null) {
                camera.stopPlayBack();
            }
            isOpen = false;
            if (camera != null) {
                camera.unRegistorOnDelegateCameraListener();
                camera.disconnect();
            }
            finish();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.full_screen_iv:
                // Each tap flips between portrait and landscape, based on the current orientation.
                if (getResources().getConfiguration().orientation == 1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.play_rl:
                if (camera != null) {
                    // isPause is changed only by the start, pause and resume callbacks. The button
                    // therefore follows the state the device confirmed, not the last tap.
                    if (isPause)
                        camera.resumePlayBack();
                    else
                        camera.pausePlayBack();
                }
                break;
            case R.id.time_container:
                // Request code 99. The chosen date comes back through onActivityResult.
                readyGoForResult(CalendarActivity.class,99);
                break;
            case R.id.photo_rl:
                if (camera == null) break;
                // The snapshot is saved as <current millis>.png under /Picture/ in external
                // storage. Success or failure is reported through the snapshot callbacks as a
                // toast.
                File appDir = new File(Environment.getExternalStorageDirectory() + "/Picture/");
                if (!appDir.exists()) {
                    appDir.mkdir();
                }

                String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Picture/";
                fileName = fileName + System.currentTimeMillis() + ".png";
                camera.snapshot(fileName, this, ICameraP2P.PLAYMODE.PLAYBACK);
                break;
            case R.id.record_rl:
                if (camera == null) break;
                if (isRecord) {
                    isRecord = false;
                    camera.stopRecordLocalMp4();
                    recordIv.setBackgroundResource(R.drawable.camera_record_video);
                } else {
                    // The record flag and icon switch on only when permission is granted; otherwise
                    // the permission is requested and no recording starts.
                    if (Constants.hasStoragePermission()){
                        isRecord = true;
                        recordIv.setBackgroundResource(R.drawable.camera_icon_rec_btn_on);
                        File recordDir = new File(Environment.getExternalStorageDirectory() + "/Camera/");
                        if (!recordDir.exists()) {
                            recordDir.mkdir();
                        }
                        String recordPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Camera/";
                        String recordFileName = System.currentTimeMillis() + ".mp4";
                        // Records video only, with no audio, to <current millis>.mp4 under
                        // /Camera/ in external storage.
                        camera.startRecordLocalMp4WithoutAudio(recordPath,recordFileName, this);
                    }else {
                        Constants.requestPermission(ReplayActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                10, "open_storage");
                    }
                }
                break;
            case R.id.hd_iv:
                if (camera == null) break;
                // onDefinitionStatusCallback treats 4 as HD. When not in HD, this asks for 4;
                // otherwise it sends 2.
                if (!isHd){
                    camera.setVideoClarity(4);
                }else {
                    camera.setVideoClarity(2);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 11 && camera != null){
            // The date string is parsed by fixed positions: yyyy at 0-4, month at 5-7, day at
            // 8-10, e.g. "2020-03-07" gives 2020, 3, 7. Selecting the date already shown, or a date
            // before the camera exists, sends no query.
            String time = data.getStringExtra("start_time");
            if (!timeTv.getText().toString().equals(time)){
                int year = Integer.parseInt(time.substring(0, 4));
                int month = Integer.parseInt(time.substring(5, 7));
                int day = Integer.parseInt(time.substring(8, 10));
                timeTv.setText(time);
                // The result arrives in onQueryPlaybackDataSuccessByDay, which posts message 66 to
                // restart playback on the chosen day.
                camera.queryRecordTimeSliceByDay(year,month,day);
            }
        }
    }

    /**
     * Created with the no-argument constructor, so it runs messages on the looper of the thread
     * that builds the activity. Camera setup and timeline updates are funnelled through it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Any unlisted what, including 1 from initData, is treated as the config reply
                // map; its p2pConfig submap must hold p2pKey and initStr. A reply after back() is
                // dropped.
                default:
                    if (!isOpen) break;
                    Map<String, Object> data = (Map<String, Object>) msg.obj;
                    p2pId = (String) data.get("p2pId");
                    p2pKey = (String) ((Map<String, Object>)data.get("p2pConfig")).get("p2pKey");
                    initStr = (String) ((Map<String, Object>)data.get("p2pConfig")).get("initStr");
                    p2pWd = (String) data.get("password");
                    // Connecting starts the callback chain that leads to message 22.
                    initCamera();
                    break;
                case 22:
                    // Playback starts muted; the mute result (77) enters the playback channel.
                    camera.setMute(ICameraP2P.PLAYMODE.PLAYBACK, isPlaybackMute, ReplayActivity.this);
                    // Queries today's slices, the same date timeTv shows at startup.
                    String current = DataFormatUtils.getCurrent();
                    int year = Integer.parseInt(current.substring(0, 4));
                    int month = Integer.parseInt(current.substring(5, 7));
                    int day = Integer.parseInt(current.substring(8, 10));
                    camera.queryRecordTimeSliceByDay(year,month,day);
                    break;
                case 66:
                    // Reads the slices for the key of the most recent day query, so the timeline
                    // shows only that day. An empty or missing list leaves playback and the
                    // timeline unchanged.
                    List<TimePieceBean> timePies = mBackDataDayCache.get(key);
                    if (timePies == null || timePies.size() <= 0) return;
                    TimePieceBean timePiece = timePies.get(0);
                    // Plays the first slice from its own start second.
                    camera.startPlayBack(timePiece.getStartTime(),timePiece.getEndTime(),timePiece.getStartTime());

                    videos = new ArrayList<PlaybackView.PlaybackVo>();
                    for (int i = 0; i < timePies.size(); i++) {
                        long startTime = timePies.get(i).getStartTime();
                        long endTime = timePies.get(i).getEndTime();
                        // Slice times are in seconds, and the timeline is given them times
                        // 1,000,000. For example, 100 s becomes 100000000. onVideoStart and
                        // onNoneVideo divide by the same factor to get seconds back.
                        PlaybackView.PlaybackVo vo=new PlaybackView.PlaybackVo(startTime * 1000000L, endTime * 1000000L);
                        videos.add(vo);
                    }
                    // Moves the timeline cursor to the first slice's start before handing over the
                    // full list.
                    if (videos != null && videos.size() > 0)
                        playbackView.setValue(videos.get(0).getStartTime());
                    playbackView.setVideos(videos);
                    break;
                case 77:
                    // Entering playback only after the mute result keeps the order connect, mute,
                    // then connectPlayback.
                    camera.connectPlayback();
                    break;

                case 33:
                    break;

            }

        }
    };
    @Override
    public void onCreateDeviceSuccess() {
        Log.i(TAG, "onCreateDeviceSuccess");
    }

    @Override
    public void onCreateDeviceFail(int errorId) {
        Log.i(TAG, "onCreateDeviceFail");
    }

    @Override
    public void connectFail(String s, String s1) {
        Log.i(TAG, "connectFail");

    }

    @Override
    public void onChannel0StartSuccess() {
        Log.i(TAG, "onChannel0StartSuccess");
        // Posting hands the mute call and the day query to the handler rather than running them
        // inside the SDK callback.
        if (isOpen)
        handler.obtainMessage(22).sendToTarget();
    }

    @Override
    public void onChannel1StartSuccess() {
        Log.i(TAG, "onChannel1StartSuccess");
    }

    @Override
    public void onChannelOtherStatus(int i) {
        Log.i(TAG, "onChannelOtherStatus---" + i);

    }

    @Override
    public void onPreviewSuccess() {
        Log.i(TAG, "onPreviewSuccess");
    }

    @Override
    public void onPreviewFail(int errorId) {
        Log.i(TAG, "onPreviewFail");
    }

    @Override
    public void onStopPreviewSuccess() {
        // Stopping the preview also ends any local recording. It resets the flag and icon on the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isRecord){
                    isRecord = false;
                    camera.stopRecordLocalMp4();
                    recordIv.setBackgroundResource(R.drawable.camera_record_video);
                }
            }
        });
    }

    @Override
    public void onStopPreviewFail() {
        Log.i(TAG, "onStopPreviewFail");

    }

    @Override
    public void onMuteOperateSuccess(ICameraP2P.PLAYMODE playmode, int i) {
        Log.i(TAG, "onMuteOperateSuccess");
        // Posts message 77, which calls connectPlayback.
        if (isOpen)
        handler.obtainMessage(77).sendToTarget();
    }

    @Override
    public void onMuteOperateFail(ICameraP2P.PLAYMODE playmode) {
        Log.i(TAG, "onMuteOperateFail");
    }

    @Override
    public void onDefinitionStatusCallback(boolean b, int definition) {
        Log.i(TAG, "onDefinitionStatusCallback");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 4 is the only value treated as HD; anything else shows the SD icon.
                if (definition == 4){
                    isHd = true;
                    hdIv.setBackgroundResource(R.drawable.camera_hd);
                }else {
                    isHd = false;
                    hdIv.setBackgroundResource(R.drawable.camera_sd);
                }
            }
        });

    }

    @Override
    public void onSpeakSuccessCallback() {

    }

    @Override
    public void onSpeakFailueCallback(int errorCode) {

    }

    @Override
    public void onStopSpeakSuccessCallback() {

    }

    @Override
    public void onStopSpeakFailueCallback(int errorCode) {

    }

    @Override
    public void onSnapshotSuccessCallback() {
        showToast("截屏成功");
    }

    @Override
    public void onSnapshotFailCallback() {
        showToast("截屏失败");

    }

    @Override
    public void onPlaybackEnterFail(String sessionId, String errCode) {
        Log.i(TAG, "onPlaybackEnterFail");

    }




    @Override
    public void onPlaybackStartSuccess() {
        // A playback that has just started is never paused, so the flag and play icon are reset
        // here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isPause = false;
                playIv.setBackgroundResource(R.drawable.camera_new_play);
            }
        });
        Log.i(TAG, "onPlaybackStartSuccess");
    }

    @Override
    public void onPlaybackStartFail(String s, String s1) {
        Log.i(TAG, "onPlaybackStartFail");

    }

    @Override
    public void onPlaybackPauseSuccess() {
        // Setting isPause here is what makes the next play_rl tap call resumePlayBack.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isPause = true;
                playIv.setBackgroundResource(R.drawable.camera_new_pause);
            }
        });
        Log.i(TAG, "onPlaybackPauseSuccess");
    }

    @Override
    public void onPlaybackPauseFail(String s, String s1) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast("暂停失败");
            }
        });
        Log.i(TAG, "onPlaybackPauseFail");

    }

    @Override
    public void onPlaybackResumeSuccess() {
        Log.i(TAG, "onPlaybackResumeSuccess");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isPause = false;
                playIv.setBackgroundResource(R.drawable.camera_new_play);
            }
        });

    }

    @Override
    public void onPlaybackResumeFail(String s, String s1) {
        Log.i(TAG, "onPlaybackResumeFail");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast("播放失败");
            }
        });

    }

    @Override
    public void onPlaybackEnd() {
        Log.i(TAG, "onPlaybackEnd");

    }

    @Override
    public void onPlaybackEndFail() {
        Log.i(TAG, "onPlaybackEndFail");
    }

    @Override
    public void onQueryPlaybackDataSuccessByMonth(int i, int i1, Object o) {
        Log.i(TAG, "onQueryPlaybackDataSuccessByMonth");

    }

    @Override
    public void onQueryPlaybackDataFailureByMonth(int i, String s) {
        Log.i(TAG, "onQueryPlaybackDataFailureByMonth");

    }
    private Map<String, List<String>> mBackDataMonthCache;  // 用于存储月份下对应的所有天数
    private Map<String, List<TimePieceBean>> mBackDataDayCache; // 用于存储日期下对应的所有缺省数据

    private String key;
    @ViewInject(R.id.time_tv)
    TextView timeTv;
    @ViewInject(R.id.time_container)
    LinearLayout timeContainer;
    @ViewInject(R.id.play_iv)
    ImageView playIv;
    @ViewInject(R.id.play_rl)
    RelativeLayout playRl;
    @ViewInject(R.id.photo_rl)
    RelativeLayout photoRl;
    @ViewInject(R.id.record_rl)
    RelativeLayout recordRl;
    private boolean isPause;

    @Override
    public void onQueryPlaybackDataSuccessByDay(String key, Object backDataDayCache) {
        // Stores the day's slices under the SDK's key and remembers that key so message 66 can
        // look them up. A repeated query for the same key overwrites the earlier list.
        this.key = key;
        Log.i(TAG, "onQueryPlaybackDataSuccessByDay");
        mBackDataDayCache.put(key, (List<TimePieceBean>) backDataDayCache);
        handler.obtainMessage(66).sendToTarget();
    }

    /**
     * Timeline slices in the scaled units, sorted as the day query returned them. They are rebuilt
     * on each message 66 and searched by onVideoStart and onNoneVideo.
     */
    private List<PlaybackView.PlaybackVo> videos;


    @Override
    public void onQueryPlaybackDataFailureByDay(int i, String s) {
        Log.i(TAG, "onQueryPlaybackDataFailureByDay");

    }

    @Override
    public void onreceiveFrameDataCallback() {
        Log.i(TAG, "onreceiveFrameDataCallback");
    }

    @Override
    public void receiveFrameDataForMediaCodec(int i, byte[] bytes, int i1, int i2, byte[] bytes1, boolean b, int i3) {
        Log.i(TAG, "receiveFrameDataForMediaCodec");

    }

    @Override
    public void onReceiveFrameYUVData(int channel, ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height, long timestamp, Object userPointer) {
        // Frames are drawn into the view only while the activity is open.
        if (isOpen)
        videoView.receiveFrameYUVData(channel, y, u, v, width, height, camera);
    }
    @Override
    public void onValueChanged(String operation, long value) {

    }

    /**
     * Maps a timeline position to a slice and restarts playback there by walking the slices in
     * order. For example, take slices 100–200 s and 300–400 s. A seek to 150 s plays the first
     * slice from 150. A seek to 250 s is not inside it, and 250 < 300, so the second slice plays
     * from 300 and the cursor moves there. A seek to 450 s skips the first slice and reaches the
     * last branch, which replays 300–400 from 300.
     */
    @Override
    public void onVideoStart(String videoRecordFileId, long startTime) {
        if (videos != null && videos.size() > 0){
            for (int i = 0; i < videos.size(); i++) {
                long startTime1 = videos.get(i).getStartTime();
                long endTime1 = videos.get(i).getEndTime();
                int startSec = (int) (startTime1/1000000);
                int endSec = (int) (endTime1/1000000);
                int seekSec = (int) (startTime/1000000);
                // The position lies inside slice i, so that slice plays from the requested second.
                if (startTime >= startTime1 && startTime <= endTime1){

                    if (camera != null)
                        camera.startPlayBack(startSec, endSec, seekSec);
                    break;
                }else if (i < videos.size() - 1){
                    long startTime2 = videos.get(i + 1).getStartTime();
                    long endTime2 = videos.get(i + 1).getEndTime();
                    int nextStartSec = (int) (startTime2/1000000);
                    int nextEndSec = (int) (endTime2/1000000);
                    // The position falls before the next slice, so playback jumps to that slice's
                    // start and the cursor follows.
                    if (seekSec < nextStartSec){
                        camera.startPlayBack(nextStartSec, nextEndSec, nextStartSec);
                        playbackView.setValue(startTime2);
                        break;
                    }
                }else {
                    // The position is past the last slice, so the last slice plays again from its
                    // start.
                    camera.startPlayBack(startSec, endSec, startSec);
                    playbackView.setValue(startTime1);
                }
            }
        }

    }

    @Override
    public void onNoneVideo(String devId, long time) {
        if (videos != null && videos.size() > 0){
                long startTime1 = videos.get(videos.size() - 1).getStartTime();
                long endTime1 = videos.get(videos.size() - 1).getEndTime();
                int startSec = (int) (startTime1/1000000);
                int endSec = (int) (endTime1/1000000);
                playbackView.setValue(startTime1);
                camera.startPlayBack(startSec, endSec, startSec);
        }
    }
}
