/*
 * Adapts a TUTK IOTC camera, wrapped by MyCamera, to the ICameraP2P interface. Calls from the app
 * become MyCamera commands on channel indexes. MyCamera's callbacks return through an inner
 * listener that converts them and forwards them to the registered OnDelegateCameraListener. A
 * session runs in order: connect derives the password and connects, connectSuccess starts channel
 * 0 for live view, connectPlayback asks the device to enter playback mode, and the enter callback
 * records the returned channel and starts it. Playback, query and definition commands are sent on
 * the live channel index, while showing, stopping and listening during playback use the playback
 * channel index.
 */
package com.tuya.smart.camera.tutk;

import android.content.Context;
import android.util.Log;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IMonitor;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.Packet;
import com.tuya.smart.camera.tutk.utils.CameraUtils;
import com.tuya.smart.camera.tutk.utils.MD5Utils;
import com.tuya.smart.camera.tuyadeleagte.ICameraP2P;
import com.tuya.smart.camera.tuyadeleagte.OnDelegateCameraListener;
import com.tuya.smart.camera.tuyadeleagte.bean.TimePieceBean;
import com.tuya.tutk.MyCamera;
import com.tuya.tutk.OnTutkCameraListener;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TutkCamera implements ICameraP2P {
    public static final String TAG="TutkCamera";
    private String mPwd;
    private MyCamera mCamera;
    private boolean isRunSoft=false;
    private OnDelegateCameraListener onDelegateCameraListener;
    /**
     * The live channel is fixed at 0, the same channel that connectSuccess starts.
     */
    private int mLiveChannelIndex = 0;//直播的通道index
    /**
     * Stays -1 until onPlaybackEnterSuccess stores the channel the device returned; startAudioTalk
     * reads -1 as "playback mode not entered yet".
     */
    private int mPlaybackChannelIndex = -1;//设备回放的通道index
    /**
     * Set by startAudioTalk when it must first enter playback mode. The playback channel's start
     * handler consumes it and retries the talk, and a failed talk start clears it.
     */
    private boolean isAudioStartTalk;//是否立马就开启对讲
    /**
     * The view supplied through generateCameraView; it is attached to whichever channel is being
     * shown and cleared by destroyCameraView and destroyCamera.
     */
    private IMonitor mVideoView;
    /**
     * Callbacks from MyCamera. They forward to onDelegateCameraListener only while one is
     * registered, so a callback after unregister or destroyCamera is dropped.
     */
    private  OnTutkCameraListener mOnTutkCameraListener=new OnTutkCameraListener() {
        @Override
        public void connectSuccess() {
            Log.d(TAG,"connectSuccess.....start channel 0...");
            if(mCamera!=null){
                // Starts the live channel with the fixed account "admin" and the password that
                // connect computed.
                mCamera.start(0,"admin",  mPwd);
            }
        }

        @Override
        public void connectFail(String errorCode, String errorMsg) {
            Log.d(TAG,"connectFail "+errorCode+" errorMsg "+errorMsg);
            if(onDelegateCameraListener!=null){
                onDelegateCameraListener.connectFail(errorCode,errorMsg);
            }
        }

        @Override
        public void onChannelStartSuccess(int channelId) {
            Log.d(TAG,"onChannelStartSuccess  channelId "+channelId);
            // The channel id decides which start is reported: the live index is checked first,
            // then the playback index stored by onPlaybackEnterSuccess; any other id is only
            // logged.
            if(mLiveChannelIndex==channelId){
                if(onDelegateCameraListener!=null)
                    onDelegateCameraListener.onChannel0StartSuccess();
            }
            else if(mPlaybackChannelIndex==channelId){
                // A pending talk request is handled before the delegate hears of the start.
                // startAudioTalk now sees a known playback index, so it starts speaking instead of
                // entering playback again.
                if(isAudioStartTalk){
                    isAudioStartTalk=false;
                    startAudioTalk();
                }
                if(onDelegateCameraListener!=null)
                    onDelegateCameraListener.onChannel1StartSuccess();
            }
        }

        @Override
        public void onChannelOtherStatus(int errorCode) {
            Log.d(TAG,"onChannelOtherStatus  errorCode "+errorCode);
            if(onDelegateCameraListener!=null)
                onDelegateCameraListener.onChannelOtherStatus(errorCode);
        }

        @Override
        public void onPlaybackEnterSuccess(int channelId) {
            Log.d(TAG,"onPlaybackEnterSuccess...");
            if (mCamera != null) {
                // Stored before the start so that onChannelStartSuccess can match this id when the
                // start completes.
                mPlaybackChannelIndex=channelId;
                //进入回放模式通道，然后启动回放模式通道
                mCamera.start(mPlaybackChannelIndex, "admin", mPwd);
            }

        }

        @Override
        public void onPlaybackEnterFail(String errorCode, String errorMsg) {
            Log.d(TAG,"onPlaybackEnterFail...");

            if(onDelegateCameraListener!=null)
                onDelegateCameraListener.onPlaybackEnterFail(errorCode,errorMsg);
        }

        @Override
        public void onPlaybackStartSuccess() {
            Log.d(TAG,"onPlaybackStartSuccess...");
            // Video display for playback starts here. The delegate learns of success only through
            // showPlaybackView, and only when a view is attached.
            showPlaybackView();
        }

        @Override
        public void onPlaybackStartFail(String errorCode, String errorMsg) {
            Log.d(TAG,"onPlaybackStartFail...");

            if(onDelegateCameraListener!=null)
                onDelegateCameraListener.onPlaybackStartFail(errorCode,errorMsg);
        }

        @Override
        public void onPlaybackPauseSuccess() {
            Log.d(TAG,"onPlaybackPauseSuccess...");

            if(onDelegateCameraListener!=null)
                onDelegateCameraListener.onPlaybackPauseSuccess();
        }

        @Override
        public void onPlaybackPauseFail(String errorCode, String errorMsg) {
            Log.d(TAG,"onPlaybackPauseFail...");

            if(onDelegateCameraListener!=null)
                onDelegateCameraListener.onPlaybackPauseFail(errorCode,errorMsg);
        }

        @Override
        public void onPlaybackResumeSuccess() {
            Log.d(TAG,"onPlaybackResumeSuccess...");

            if(onDelegateCameraListener!=null)
                onDelegateCameraListener.onPlaybackResumeSuccess();
        }

        @Override
        public void onPlaybackResumeFail(String errorCode, String errorMsg) {

            Log.d(TAG,"onPlaybackResumeFail... errorCode "+errorCode);

            if(onDelegateCameraListener!=null)
                onDelegateCameraListener.onPlaybackResumeFail(errorCode,errorMsg);
        }

        @Override
        public void onDefinitionStatusCallback(boolean isQuery, OnTutkCameraListener.ORDER_DEFINITION definition) {
            Log.d(TAG,"onDefinitionStatusCallback... isQuery "+isQuery+"definition"+definition);
            // Only HD maps to 4; every other definition maps to 2. These are the same codes that
            // setVideoClarity turns back into a definition.
            int clarity=2;
            // 远程分辨率信息(call back),2:标清，4:高清
            if(definition == OnTutkCameraListener.ORDER_DEFINITION.HD)
            {
                clarity=4;
            }
            else
            {
                clarity=2;
            }
            if(onDelegateCameraListener!=null)
                onDelegateCameraListener.onDefinitionStatusCallback(isQuery,clarity);
        }

        @Override
        public void onPlaybackEnd() {
            Log.d(TAG,"onPlaybackEnd ... ");

            if(onDelegateCameraListener!=null)
                onDelegateCameraListener.onPlaybackEnd();
        }

        @Override
        public void onQueryPlaybackDataByMonth(byte[] result) {
            Log.d(TAG,"onQueryPlaybackDataByMonth ... ");

            // The payload must carry at least the year and month as two little-endian shorts.
            // Anything shorter, or null, is reported as failure code 10001.
            if (result == null || result.length < 4) {
                if(onDelegateCameraListener!=null)
                    onDelegateCameraListener.onQueryPlaybackDataFailureByMonth(10001,"没有回放数据");
            } else {
                //获取该月份，有回放数据的日期
                String YearMonth = null;
                byte[] dayByte = new byte[4];
                short year = Packet.byteArrayToShort_Little(result, 0);//年
                short month = Packet.byteArrayToShort_Little(result, 2);//月
                if (month < 10) {
                    YearMonth = String.valueOf(year) + "0" +
                            String.valueOf(month);
                } else {
                    YearMonth = String.valueOf(year) +
                            String.valueOf(month);
                }

                // The day mask is the next four bytes at most. If the payload is short, the
                // remaining bytes of dayByte stay zero, so the missing bytes read as days without
                // recordings.
                System.arraycopy(result, 4, dayByte, 0, Math.min(result.length - 4, dayByte.length));
                int days = Packet.byteArrayToInt_Little(dayByte);
                List<String> dataList = new ArrayList<>();
                // Bit i of the mask marks day i, and days are collected from the highest bit down.
                // For example, a mask of 6 (bits 1 and 2) yields "02" then "01"; single-digit days
                // are zero-padded.
                for (int i = 32; i > 0; i--) {
                    int dayBit = (1 << i);
                    if ((dayBit & days) != 0) {
                        Log.d("TYUAStream", "i:  " + i);
                        if(i<10){
                            dataList.add("0"+String.valueOf(i));
                        }else {
                            dataList.add(String.valueOf(i));
                        }
                    } else {
                        Log.d("TYUAStream", "i:  " + i);
                    }
                }
                if(onDelegateCameraListener!=null)
                    onDelegateCameraListener.onQueryPlaybackDataSuccessByMonth(year,month,dataList);
            }
        }

        @Override
        public void onQueryPlaybackDataByDay(byte[] data) {
            Log.d(TAG,"onQueryPlaybackDataByDay ... ");
            ByteArrayInputStream is = null;
            is = new ByteArrayInputStream(data);
            try {
                //读取前4个字节(时间戳个数)
                byte[] count = new byte[4];
                // The first four bytes are a little-endian count. Only a zero count is treated as
                // empty; the loop below reads until the stream ends rather than using the count.
                is.read(count);
                int timestampCount = Packet.byteArrayToInt_Little(count);
                List<TimePieceBean> timePieces = new ArrayList<>();
                TimePieceBean bean = null;
                if (timestampCount == 0) {
                    if(onDelegateCameraListener!=null)
                        onDelegateCameraListener.onQueryPlaybackDataFailureByDay(10002,"没有时间片段");
                } else {
                    int j = 0;
                    byte[] timeBytes = new byte[4];
                    //utcTS 数组，开始与结束时间交替出现
                    while (is.read(timeBytes) != -1) {
                        if (j % 2 != 0) {
                            Log.d("TYUAStream", "endTime " + Packet.byteArrayToInt_Little(timeBytes));
                            bean.setEndTime(Packet.byteArrayToInt_Little(timeBytes));
                            timePieces.add(bean);
                        } else {
                            bean = new TimePieceBean();
                            bean.setStartTime(Packet.byteArrayToInt_Little(timeBytes));
                            Log.d("TYUAStream", "startTime " + Packet.byteArrayToInt_Little(timeBytes));
                        }

                        j++;
                    }
                    if(timePieces==null||timePieces.isEmpty()){
                        if(onDelegateCameraListener!=null)
                            onDelegateCameraListener.onQueryPlaybackDataFailureByDay(10002,"没有时间片段");
                    }else {
                        // The day label comes from the first piece's start, taken as seconds since
                        // the epoch and multiplied by 1000 for Date.
                        final long timeStamp =timePieces.get(0).getStartTime();
                        final long millis = timeStamp * 1000L;
                        String day= CameraUtils.format(new Date(millis),CameraUtils.FORMAT_ONE);
                        if(onDelegateCameraListener!=null)
                            onDelegateCameraListener.onQueryPlaybackDataSuccessByDay(day,timePieces);
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onPlaybackMuteOperateSuccess(boolean isMuteOperate) {
            Log.d(TAG,"onPlaybackMuteOperateSuccess ... isMuteOperate "+isMuteOperate);

        }

        @Override
        public void onPlaybackMuteOperateFail(boolean isMuteOperate, String errorCode, String errorMsg) {
            Log.d(TAG,"onPlaybackMuteOperateFail ... isMuteOperate "+isMuteOperate+" errorCode "+errorCode);
        }

        @Override
        public void onDefinitionChangeCallback() {
            Log.d(TAG,"onDefinitionChangeCallback ... ");
        }

        @Override
        public void onreceiveFrameDataCallback() {
            Log.d(TAG,"onreceiveFrameDataCallback ... ");
            if(onDelegateCameraListener!=null)
                onDelegateCameraListener.onreceiveFrameDataCallback();
        }

        @Override
        public void onStartChannelCallback(int ret) {
            Log.d(TAG,"onStartChannelCallback ... ret "+ret);
            // 2 is the only result treated as a successful talk start. Any other value cancels a
            // pending talk and is passed to the delegate as the failure code.
            if (ret == 2) {
                if(onDelegateCameraListener!=null)
                    onDelegateCameraListener.onSpeakSuccessCallback();
            } else {
                isAudioStartTalk = false;
                if(onDelegateCameraListener!=null)
                    onDelegateCameraListener.onSpeakFailueCallback(ret);
            }
        }

        @Override
        public void receiveFrameDataForMediaCodec(Camera camera, int sessionChannel, byte[] buf, int length, int frmNo, byte[] frameInfo, boolean isIFrame, int codecId) {
            if(onDelegateCameraListener!=null){
                onDelegateCameraListener.receiveFrameDataForMediaCodec(sessionChannel,buf,length,frmNo,frameInfo,isIFrame,codecId);
            }
        }
    };

    public TutkCamera(){
        // The IOTC session timeout, module init and auto wake-up are set before the MyCamera is
        // created. The inner listener is registered on it here, before connect can be called.
        IOTCAPIs.IOTC_Setup_Session_Alive_Timeout(20);
        MyCamera.init(null, "TY");
        IOTCAPIs.IOTC_WakeUp_Setup_Auto_WakeUp(1);
        mCamera=new MyCamera();
        mCamera.setOnTutkCameraListener(mOnTutkCameraListener);
    }
    @Override
    public void registorTuyaCameraListener(OnDelegateCameraListener onDelegateCameraListener) {
        this.onDelegateCameraListener=onDelegateCameraListener;
    }

    @Override
    public void unReigstorTuyaCameraLisener() {
        onDelegateCameraListener=null;
    }

    @Override
    public void init(Object cameraParms) {
        // The parameter must be a Boolean; it becomes the flag passed to startShow, and
        // createDevice later overwrites it.
        isRunSoft=(Boolean)cameraParms;
    }

    @Override
    public void createDevice(String uuid, String password, String localKey, boolean isOpenLog) {
        // Reports success at once. The uuid, password and localKey are not used; the connection
        // credentials come through connect instead.
        this.isRunSoft=isOpenLog;
        if(onDelegateCameraListener!=null){
            onDelegateCameraListener.onCreateDeviceSuccess();
        }
    }

    @Override
    public void generateCameraView(Object object) {
        mVideoView=(IMonitor)object;
    }

    @Override
    public void destroyCameraView() {
        mVideoView =null;
    }

    @Override
    public void destroyCamera() {
        mVideoView=null;
        mPwd=null;
        onDelegateCameraListener=null;
        // After this, the null-checked methods do nothing and late MyCamera callbacks reach no
        // delegate.
        mCamera=null;
    }

    @Override
    public void connect(String... args) {
        // Expects at least three arguments: device id, P2P id and P2P key. If any of them is null,
        // or the camera has been destroyed, nothing happens and no callback is sent.
        String devicesId=args[0];
        String p2pId=args[1];
        String p2pKey=args[2];
        if(devicesId!=null&&p2pId!=null&&p2pKey!=null&&mCamera!=null){
            // The password is the Base64 MD5 of the P2P id and key joined by "||". It is kept for
            // starting the live and playback channels later.
            mPwd= MD5Utils.md5AsBase64(p2pId + "||" + p2pKey);
            //开始连接
            mCamera.connect(devicesId,mPwd);
        }
    }

    /**
     * Sends the playback-enter request, then audio format, QVGA and definition queries, all on the
     * live channel. The playback channel itself arrives later through onPlaybackEnterSuccess.
     */
    @Override
    public void connectPlayback() {
        //设备回放模式
        mCamera.commandPlaybackChannelEnter(mLiveChannelIndex);
        mCamera.commandGetAudioOutFormatWithChannel(mLiveChannelIndex);
        mCamera.commandGetQVGAWithChannel(mLiveChannelIndex);
        mCamera.commandDefinitionQuery(mLiveChannelIndex);
    }

    @Override
    public void disconnect() {
        if(mVideoView!=null){
            mVideoView.deattachCamera();
        }
        mCamera.disconnect();
    }

    @Override
    public String getAPIVersion() {
        return null;
    }

    @Override
    public void startPreview() {
        if(mCamera!=null){
            // Display starts on the live channel before the view, if there is one, is attached to
            // the same index.
            mCamera.startShow(mLiveChannelIndex,false,isRunSoft,false);
            if(mVideoView!=null){
                mVideoView.attachCamera(mCamera,mLiveChannelIndex);
            }
        }
    }

    @Override
    public int stopPreview() {
        if(mCamera!=null){
            mCamera.stopShow(mLiveChannelIndex);
            if(mVideoView!=null){
                mVideoView.deattachCamera();
            }
            // Returns 0 when the stop was issued, and -1 only when the camera has been destroyed.
            return 0;
        }else {
            return -1;
        }
    }

    @Override
    public void snapshot(Context context, String fileName, final PLAYMODE mode) {
        // Each call replaces the camera's CameraListener. Completion is reported to the delegate
        // without the file name.
        mCamera.SetCameraListener(new CameraListener() {
            @Override
            public void OnSnapshotComplete() {
                if(onDelegateCameraListener!=null){
                    onDelegateCameraListener.onSnapshotSuccessCallback();
                }
            }
        });
        // Any mode other than LIVE takes the playback channel index.
        if(mode==PLAYMODE.LIVE){
            mCamera.setSnapshot(context,mLiveChannelIndex,fileName);
        }else {
            mCamera.setSnapshot(context,mPlaybackChannelIndex,fileName);
        }
    }

    @Override
    public int startRecordLocalMp4(String path, String fileName,Context context) {
        // The path and file name are joined by plain concatenation, so path must end with a
        // separator. The thumbnail path is set only when recording actually started.
        if(mCamera!=null&&mCamera.startRecording(path+fileName,true)){
            mCamera.setThumbnailPath(path+fileName,context);
            return 0;
        }else {
            return -1;
        }
    }

    @Override
    public int startRecordLocalMp4WithoutAudio(String path, String fileName,Context context) {
        if(mCamera!=null&&mCamera.startRecordingWithoutAudio(path+fileName,false)){
            mCamera.setThumbnailPath(path+fileName,context);
            return 0;
        }else {
            return -1;
        }
    }

    @Override
    public int stopRecordLocalMp4() {
        if(mCamera!=null&&mCamera.stopRecording()){
            return 0;
        }else {
            return -1;
        }
    }

    @Override
    public void startAudioTalk() {
        // Without a playback channel, playback mode is entered first and the talk is deferred
        // until that channel starts. Otherwise, speaking starts on the live channel through the
        // shared single-thread executor, off the caller's thread.
        if (mPlaybackChannelIndex == -1) {
            connectPlayback();
            isAudioStartTalk = true;
        } else {
            if(mCamera!=null){
                UPThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        mCamera.startSpeaking(mLiveChannelIndex);
                    }
                });
            }
        }
    }

    @Override
    public int stopAudioTalk() {
        if(mCamera!=null){
            // Success is reported to the delegate right after the call, without any result from
            // the camera.
            mCamera.stopSpeaking(mLiveChannelIndex);
            if(onDelegateCameraListener!=null){
                onDelegateCameraListener.onStopSpeakSuccessCallback();
            }
            return 0;
        }else {
            if(onDelegateCameraListener!=null){
                onDelegateCameraListener.onStopSpeakFailueCallback(-1);
            }
            return -1;
        }
    }

    @Override
    public int getMute() {
        // Always returns 0; the mute state is not tracked here.
        return 0;
    }

    @Override
    public void queryRecordDaysByMonth(int year, int month) {
        Log.d(TAG,"requestPlaybackDayDateByMonth year "+year+" month "+month);
        if(mCamera!=null){
            mCamera.commandQueryPlaybackDataByMonth(mLiveChannelIndex, year, month);
        }
    }

    @Override
    public void queryRecordTimeSliceByDay(int year, int month, int day) {
        Log.d(TAG,"requestPlaybackTimeSliceDataByDay year "+year+" month "+month+" day "+day);
        if(mCamera!=null){
            mCamera.commandQueryPlaybackDataByDay2(mLiveChannelIndex, year, month, day);
        }
    }

    /**
     * Runs from onPlaybackStartSuccess. Any exception, including the one thrown when mCamera is
     * null after destroyCamera, is swallowed.
     */
    private void showPlaybackView(){
        try {
            //回放模式启动通道开始显示
            mCamera.startShow(mPlaybackChannelIndex, false, isRunSoft, false);
            if(mVideoView!=null){
                mVideoView.attachCamera(mCamera,mPlaybackChannelIndex);
                onDelegateCameraListener.onPlaybackStartSuccess();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void startPlayBack(int startTime, int endTime, int playTime) {
        if(mCamera!=null){
            // The times are packed into a 12-byte block with play time first, then start and end.
            // The block is sent as a playback start on the live channel, and
            // onPlaybackStartSuccess then shows the playback channel.
            TimePieceBean playBackParamsBean = new TimePieceBean();
            playBackParamsBean.setStartTime(startTime);
            playBackParamsBean.setPlayTime(playTime);
            playBackParamsBean.setEndTime(endTime);
            mCamera.commandPlaybackStart2(mLiveChannelIndex, transformTimeBean2ByteArray(playBackParamsBean));
        }
    }

    private byte[] transformTimeBean2ByteArray(TimePieceBean playBackParamsBean) {
        //小端序：播放时间、开始时间、结束时间各4字节
        byte[] params = new byte[12];
        //转byte[]
        byte[] playTime = Packet.intToByteArray_Little(playBackParamsBean.getPlayTime());
        // For example, a play time of 5 is stored as bytes 05 00 00 00 at offset 0; the start goes
        // at offset 4 and the end at offset 8.
        System.arraycopy(playTime, 0, params, 0, playTime.length);
        byte[] startTime = Packet.intToByteArray_Little(playBackParamsBean.getStartTime());
        System.arraycopy(startTime, 0, params, 4, startTime.length);
        byte[] endTime = Packet.intToByteArray_Little(playBackParamsBean.getEndTime());
        System.arraycopy(endTime, 0, params, 8, endTime.length);
        return params;
    }

    @Override
    public void stopPlayBack() {
        if(mCamera!=null){
            // Only display of the playback channel stops and the view is detached. The playback
            // index is kept, so a later talk or playback start reuses it.
            mCamera.stopShow(mPlaybackChannelIndex);
            if(mVideoView!=null){
                mVideoView.deattachCamera();
            }
            if(onDelegateCameraListener!=null){
                onDelegateCameraListener.onPlaybackEnd();
            }
        }else if(onDelegateCameraListener!=null){
            onDelegateCameraListener.onPlaybackEndFail();
        }
    }
    @Override
    public void pausePlayBack() {
        if(mCamera!=null){
            // Pause and resume are sent on the live channel index, like the other playback
            // commands.
            mCamera.commandPlaybackPause(mLiveChannelIndex);
        }
    }

    @Override
    public void resumePlayBack() {
        if(mCamera!=null){
            mCamera.commandPlaybackResume(mLiveChannelIndex);
        }
    }

    @Override
    public void setMute(PLAYMODE mode, int state, Context context) {
        if(mCamera==null)  return;
        // State 1 means muted and stops audio listening; any other value starts listening. Success
        // is reported once the calls are issued, even for a mode that matched no branch.
        if (mode == PLAYMODE.LIVE) {
            if (state == 1) {
                mCamera.stopListening(mLiveChannelIndex);
            } else {
                mCamera.startListening(mLiveChannelIndex, true);
            }
        } else if (mode == PLAYMODE.PLAYBACK) {
            if (state == 1) {
                mCamera.stopListening(mPlaybackChannelIndex);
            } else {
                mCamera.startListening(mPlaybackChannelIndex, true);
                // This runs only when state is not 1, so the mute flag sent to the device here is
                // always false.
                mCamera.commandPlaybackMute(mLiveChannelIndex, state == 1);
            }
        }
        if(onDelegateCameraListener!=null){
            onDelegateCameraListener.onMuteOperateSuccess(mode,state);
        }
    }

    @Override
    public void setVideoClarity(int clarity) {
        if(mCamera!=null){
            // Clarity 4 requests HD and any other value requests NORMAL, mirroring the mapping in
            // onDefinitionStatusCallback.
            mCamera.commandDefinitionSetReq(mLiveChannelIndex,clarity==4?OnTutkCameraListener.ORDER_DEFINITION.HD:OnTutkCameraListener.ORDER_DEFINITION.NORMAL);
        }
    }

    @Override
    public void getVideoClarity() {
        if(mCamera!=null){
            mCamera.commandDefinitionQuery(mLiveChannelIndex);
        }
    }
}
