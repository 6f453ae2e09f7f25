/*
 * Shows a live camera feed for the device whose id is in ValueUtils.devId, with controls for
 * sound, clarity, snapshot, local recording, push-to-talk, replay and settings. initData asks the
 * cloud for the camera's P2P config, and the reply is posted to the handler. The handler fills the
 * p2p fields and calls initCamera to create, wire and connect the camera. Once the live channel
 * opens, the handler starts the preview. Later camera callbacks update flags and icons through
 * runOnUiThread. The camera field stays null until the config arrives, so camera-dependent
 * controls and lifecycle methods check it first.
 */
package com.cymedex.smartaquariumpro.video;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.util.ScreenUtils;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tuya.smart.camera.middleware.ITuyaSmartCamera;
import com.tuya.smart.camera.middleware.TuyaSmartCameraFactory;
import com.tuya.smart.camera.middleware.view.TuyaMonitorView;
import com.tuya.smart.camera.tuyadeleagte.ICameraP2P;
import com.tuya.smart.camera.tuyadeleagte.OnDelegateCameraListener;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IRequestCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Registered as the camera's delegate listener in initCamera, so the SDK reports channel, preview,
 * mute, clarity, snapshot and frame events back here; it also handles the control clicks and the
 * talk button's touches.
 */
@ContentView(R.layout.activity_video_play)
public class VideoPlayActivity extends BaseActivity implements
        OnDelegateCameraListener, View.OnClickListener, View.OnTouchListener
{

    @Override
    protected int getLayoutId() {
        return 0;
    }

    private static String TAG = "VideoPlay";
    @ViewInject(R.id.video_view)
    TuyaMonitorView videoView;
    @ViewInject(R.id.rl_title)
    RelativeLayout rlTitle;
    @ViewInject(R.id.full_screen_iv)
    ImageView fullScreenIv;
    @ViewInject(R.id.sound_iv)
    ImageView soundIv;
    @ViewInject(R.id.hd_iv)
    ImageView hdIv;
    @ViewInject(R.id.sound_rl)
    RelativeLayout soundRl;
    @ViewInject(R.id.photo_rl)
    RelativeLayout photoRl;
    @ViewInject(R.id.record_rl)
    RelativeLayout recordRl;
    @ViewInject(R.id.record_iv)
    ImageView recordIv;
    @ViewInject(R.id.replay_rl)
    RelativeLayout replayRl;
    @ViewInject(R.id.talk_rl)
    RelativeLayout talkRl;
    @ViewInject(R.id.talk_tv)
    TextView talkTv;
    @ViewInject(R.id.ll_right)
    LinearLayout llRight;
    @ViewInject(R.id.video_view_ll)
    RelativeLayout videoViewLl;

    private int mute;
    /**
     * Starts true, so the first sound click sends an unmute request; onMuteOperateSuccess flips it
     * after each successful call.
     */
    private boolean isMute = true;
    /**
     * True while a local MP4 recording runs. It is cleared by the record button, by pressing the
     * talk button, and when the preview stops.
     */
    private boolean isRecord;
    private boolean isHd;
    /**
     * Taken from the launching extras, defaulting to -1. It selects both the video view type and
     * the camera implementation, and is passed on to ReplayActivity.
     */
    private int p2pType;
    /**
     * Filled from the cloud config in the handler before initCamera runs; p2pId, p2pWd and
     * localKey are reused by onRestart to reconnect the same camera.
     */
    private String p2pKey;
    private String localKey;
    private String initStr;
    private int isPreviewMute = 1;
    private String p2pId;
    private String p2pWd;
    /**
     * Null until initCamera runs after the cloud config arrives.
     */
    ITuyaSmartCamera camera;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void initView(Bundle savedInstanceState) {
        ActivityManagerUtils.getInstance().addActivity(this);
        // Creates the render view now; initCamera later binds the camera to it through
        // videoView.createdView().
        videoView.createVideoView(p2pType, false);
        rightVisible(R.drawable.set_black);
        // Portrait keeps the title bar; landscape hides it and lets the content draw behind the
        // system bars.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            rlTitle.setVisibility(View.VISIBLE);
            setStatusBar(Color.WHITE, true);
        } else {
            rlTitle.setVisibility(View.GONE);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            int height = ScreenUtils.heightPixels(this) * 6 / 10;
        }
        // 视频区域按 16:9 显示
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.widthPixels(this) * 9 / 16);
        // Height follows the screen width at 9/16 with integer division, so a 1080-pixel-wide
        // screen gives 1080 * 9 / 16 = 607 pixels.
        videoViewLl.setLayoutParams(layoutParams);
        setTitle(ValueUtils.devName);
        leftVisible(R.drawable.back_black);

        setViewListener();
    }

    private void setViewListener() {
        fullScreenIv.setOnClickListener(this);
        hdIv.setOnClickListener(this);
        soundRl.setOnClickListener(this);
        photoRl.setOnClickListener(this);
        recordRl.setOnClickListener(this);
        replayRl.setOnClickListener(this);
        talkRl.setOnTouchListener(this);
        llRight.setOnClickListener(this);
    }

    /**
     * Creates the device, registers this activity for callbacks and binds the render view before
     * connecting, so channel events from connect reach onChannel0StartSuccess, which posts message
     * 22 to start the preview.
     */
    private void initCamera() {
        camera = TuyaSmartCameraFactory.generateTuyaSmartCamera(p2pType);
        camera.createDevice(p2pId, initStr, p2pKey, false);
        camera.registorOnDelegateCameraListener(this);
        camera.generateCameraView(videoView.createdView());
        camera.connect(p2pId, p2pWd, localKey);
    }

    @Override
    protected void initData() {
        // On success the raw result is posted to the handler as message 1, so parsing and camera
        // setup run on the handler's thread. On failure only a toast is shown, camera stays null,
        // and the camera controls do nothing.
        Map<String, Object> map = new HashMap<>();
        map.put("devId", ValueUtils.devId);
        TuyaHomeSdk.getRequestInstance().requestWithApiName("tuya.m.ipc.config.get", "1.0", map, new IRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                handler.obtainMessage(1, result).sendToTarget();
            }
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                showToast("网络异常");
            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
        // A missing p2p_type gives -1 and a missing local_key gives null; both are later passed to
        // connect and to ReplayActivity.
        p2pType = bundle.getInt("p2p_type", -1);
        localKey = bundle.getString("local_key");
    }

    /**
     * Messages are consumed on the main thread. 22 starts the preview once the live channel is up,
     * 44 is ignored, and every other "what" (initData posts 1) is taken as the camera config map
     * from the cloud request; one arriving after onDestroy builds no camera.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 22:
                    camera.startPreview();
                    break;
                case 44:
                    break;
                default:
                    // 摄像头配置信息
                    if (isDestroyed()) break;
                    // Expected shape: top-level p2pId and password, plus a nested p2pConfig map
                    // holding p2pKey and initStr.
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    p2pId = (String) map.get("p2pId");
                    p2pKey = (String) ((Map<String, Object>) map.get("p2pConfig")).get("p2pKey");
                    initStr = (String) ((Map<String, Object>) map.get("p2pConfig")).get("initStr");
                    p2pWd = (String) map.get("password");
                    initCamera();
                    break;
            }

        }
    };

    @Override
    public void onCreateDeviceFail(int errorCode) {
        Log.i(TAG, "onCreateDeviceFail");
    }

    @Override
    public void onCreateDeviceSuccess() {
        Log.i(TAG, "onCreateDeviceSuccess");
    }

    @Override
    public void connectFail(String errorCode, String errorMsg) {
        Log.i(TAG, "p2p通道构建失败 ： errorCode" + errorCode + "errorMsg " + errorMsg);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the preview also ends any running recording, through onStopPreviewSuccess.
        if (camera != null) {
            camera.stopPreview();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (camera != null) {
            // Reuses the existing camera object: it re-registers the listener, rebinds the view
            // and reconnects with the saved credentials. The preview starts again when
            // onChannel0StartSuccess fires.
            camera.registorOnDelegateCameraListener(this);
            camera.generateCameraView(videoView.createdView());
            camera.connect(p2pId, p2pWd, localKey);
        }
    }

    @Override
    public void onChannel0StartSuccess() {
        Log.i(TAG, "live 通道建立");
        // Posted instead of called directly, so startPreview runs on the handler's thread.
        handler.obtainMessage(22).sendToTarget();
    }

    @Override
    public void onChannel1StartSuccess() {

    }

    @Override
    public void onChannelOtherStatus(int errorCode) {
        Log.i(TAG, "onChannelOtherStatus..." + "errorCode " + errorCode);
    }

    @Override
    public void onPreviewSuccess() {
        Log.i(TAG, "onPreviewSuccess");
        // Queries the current clarity; the answer arrives in onDefinitionStatusCallback, which
        // sets isHd and the HD/SD icon.
        camera.getVideoClarity();
    }

    @Override
    public void onPreviewFail(int errorCode) {
        Log.i(TAG, "onPreviewFail");
    }

    @Override
    public void onStopPreviewSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Recording cannot outlive the preview, so the flag and record icon are reset
                // here, matching the record button's own stop path.
                if (isRecord) {
                    isRecord = false;
                    camera.stopRecordLocalMp4();
                    recordIv.setBackgroundResource(R.drawable.camera_record_video);
                }

            }
        });

    }

    @Override
    public void onStopPreviewFail() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            // Disconnects before the factory releases its camera resources. Skipped when no config
            // ever arrived and no camera was built.
            camera.disconnect();
            TuyaSmartCameraFactory.onDestroyTuyaSmartCamera();
        }
    }

    @Override
    protected void back() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            finish();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //切换竖屏
        }

    }

    @Override
    public void onMuteOperateSuccess(ICameraP2P.PLAYMODE playmode, int operateCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Toggles the flag instead of reading operateCode. This works because it only runs
                // on success of the value onClick chose from the same flag.
                if (isMute) {
                    isMute = false;
                    soundIv.setBackgroundResource(R.drawable.camera_unmute);
                } else {
                    isMute = true;
                    soundIv.setBackgroundResource(R.drawable.camera_mute);
                }
            }
        });

    }

    @Override
    public void onMuteOperateFail(ICameraP2P.PLAYMODE playmode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast("操作失败");
            }
        });
    }

    @Override
    public void onDefinitionStatusCallback(boolean isQuery, final int definition) {
        Log.i(TAG, isQuery + "---" + definition);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 4 is the value onClick sends for HD; any other value, for example 2, shows the
                // SD icon. Both query answers and change results come through here.
                if (definition == 4) {
                    isHd = true;
                    hdIv.setBackgroundResource(R.drawable.camera_hd);
                } else {
                    isHd = false;
                    hdIv.setBackgroundResource(R.drawable.camera_sd);
                }
            }
        });
    }

    @Override
    public void onSnapshotSuccessCallback() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast("截屏成功");
            }
        });
    }

    @Override
    public void onSnapshotFailCallback() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast("截屏失败");
            }
        });

    }

    @Override
    public void onreceiveFrameDataCallback() {
        Log.i(TAG, "获取到影像iFrame");
    }

    @Override
    public void onReceiveFrameYUVData(int channel, ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height, long timestamp, Object userPointer) {
        // Hands each decoded YUV frame, with the camera, to the monitor view for drawing.
        videoView.receiveFrameYUVData(channel, y, u, v, width, height, camera);
    }

    @Override
    public void onSessionStatusChanged(Object o, int i, int i1) {

    }

    @Override
    public void receiveFrameDataForMediaCodec(int i, byte[] bytes, int i1, int i2, byte[] bytes1, boolean b, int i3) {

    }

    @Override
    public void onPlaybackPauseSuccess() {

    }

    @Override
    public void onPlaybackPauseFail(String errorCode, String s1) {
    }

    @Override
    public void onPlaybackResumeSuccess() {

    }

    @Override
    public void onPlaybackResumeFail(String errorCode, String s1) {
    }

    @Override
    public void onPlaybackEnterFail(String errorCode, String s1) {

    }

    @Override
    public void onPlaybackStartSuccess() {

    }

    @Override
    public void onPlaybackStartFail(String errorCode, String s1) {
    }

    @Override
    public void onPlaybackEnd() {
    }

    @Override
    public void onPlaybackEndFail() {

    }

    @Override
    public void onSpeakSuccessCallback() {

    }

    @Override
    public void onSpeakFailueCallback(int i) {

    }

    @Override
    public void onStopSpeakSuccessCallback() {

    }

    @Override
    public void onStopSpeakFailueCallback(int i) {

    }

    @Override
    public void onQueryPlaybackDataSuccessByDay(String data, Object o) {
    }

    @Override
    public void onQueryPlaybackDataFailureByDay(int i, String s) {

    }

    @Override
    public void onQueryPlaybackDataSuccessByMonth(int year, int month, Object object) {
    }

    @Override
    public void onQueryPlaybackDataFailureByMonth(int i, String s) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.full_screen_iv:  // 全屏按钮
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //切换横屏
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //切换竖屏
                }
                break;

            case R.id.sound_rl: // 声音开关
                if (camera == null) break;
                // Sends 0 when currently muted and 1 when not. isMute changes only in
                // onMuteOperateSuccess, so a failed call leaves the flag and icon unchanged.
                if (isMute) {
                    camera.setMute(ICameraP2P.PLAYMODE.LIVE, 0, this);
                } else {
                    camera.setMute(ICameraP2P.PLAYMODE.LIVE, 1, this);
                }
                break;

            case R.id.hd_iv: // 切换高清 标清
                if (camera == null) break;
                // Requests 4 (HD) when currently SD, else 2. isHd is only updated when the SDK
                // reports the result in onDefinitionStatusCallback.
                if (!isHd) {
                    camera.setVideoClarity(4);
                } else {
                    camera.setVideoClarity(2);
                }
                break;

            case R.id.photo_rl:
                if (camera == null) break;
                // mkdir creates only the final directory level. The snapshot is named by the
                // current time in milliseconds, and its outcome arrives in
                // onSnapshotSuccessCallback or onSnapshotFailCallback.
                File dir = new File(Environment.getExternalStorageDirectory() + "/Picture/");
                if (!dir.exists()) {
                    dir.mkdir();
                }
                String pictureDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Picture/";
                String picturePath = pictureDir + System.currentTimeMillis() + ".png";
                camera.snapshot(picturePath, this, ICameraP2P.PLAYMODE.LIVE);
                break;

            case R.id.record_rl: // 录像
                if (camera == null) break;
                // Second press stops recording. The first press starts it only if storage
                // permission is already held.
                if (isRecord) {
                    isRecord = false;
                    camera.stopRecordLocalMp4();
                    recordIv.setBackgroundResource(R.drawable.camera_record_video);
                } else {
                    if (Constants.hasStoragePermission()) {
                        isRecord = true;
                        recordIv.setBackgroundResource(R.drawable.camera_icon_rec_btn_on);
                        File file = new File(Environment.getExternalStorageDirectory() + "/Camera/");
                        if (!file.exists()) {
                            file.mkdir();
                        }
                        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Camera/";
                        String fileName = System.currentTimeMillis() + ".mp4";
                        camera.startRecordLocalMp4WithoutAudio(path, fileName, this);
                    } else {
                        // Without permission, isRecord stays false and the icon is unchanged, so
                        // recording needs another press after the user grants the request (code
                        // 10).
                        Constants.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 10, "open_storage");
                    }
                }
                break;
            case R.id.replay_rl:  // 录像回放
                // Reads data point "110" from the cached device bean. Value 5 ends here with a
                // toast. Anything else, including a missing value, opens ReplayActivity with the
                // same local key and p2p type.
                DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId);
                Map<String, Object> dps = deviceBean.getDps();
                Integer dp110 = (Integer) dps.get("110");
                if (dp110 != null && dp110 == 5) {
                    showToast("无SD卡");
                    break;
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putString("local_key", localKey);
                    bundle.putInt("p2p_type", p2pType);
                    readyGo(ReplayActivity.class, bundle);
                }
                break;
            case R.id.ll_right:
                // 设置界面
                readyGo(VideoSettingActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Pressing stops any running recording before two-way talk starts; releasing stops talk.
        // The label text swaps between the two states.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                talkTv.setText("松开结束");
                if (camera != null) {
                    if (isRecord) {
                        showToast("停止录制");
                        isRecord = false;
                        camera.stopRecordLocalMp4();
                        recordIv.setBackgroundResource(R.drawable.camera_record_video);
                    }
                    camera.startAudioTalk();

                }
                break;
            case MotionEvent.ACTION_UP:
                talkTv.setText("按住对讲");
                if (camera != null) {
                    camera.stopAudioTalk();
                }
                break;
            default:
                break;
        }
        // Returning true consumes ACTION_DOWN, which keeps the matching ACTION_UP coming to this
        // listener so talk can be stopped.
        return true;
    }

}
