/*
 * Holds app-wide settings and helpers: device product ids, server base addresses chosen at
 * runtime, and checks for storage, runtime and audio-recording permission. setI8Pid reads the
 * stored account and must run before i8Pid is read. getHttpLine only returns whichever address was
 * last assigned to puth_web or puth_auth.
 */
package com.cymedex.smartaquariumpro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class Constants {
    public static final int EXTERNAL_STORAGE_REQ_CODE = 10;
    //录音权限
    public static final int EXTERNAL_AUDIO_REQ_CODE = 11;

    //鱼缸的产品id（定制版本多了一条）
    public static String[] i8Pid = new String[2];

    //是否是定制客户版本
    public static boolean blueCrane = true;

    //设置i8产品id
    public static void setI8Pid(Context context){
        if (blueCrane){
            String account = ShareUtils.getString(context,"account");
            String mainPid = "YOUR_PRODUCT_ID_1";
            i8Pid[0] = mainPid;
            //多加一条指定的手机id
            String specifyPid = "YOUR_PRODUCT_ID_2";
            // Only this exact stored account gets the second product id; any other account clears
            // it, as another account may log in after it in the same process.
            if (!TextUtils.isEmpty(account) && account.equals("10000000000")){
                //判断是指定的手机号
                i8Pid[1] = specifyPid;
            }else {
                i8Pid[1] = null;
            }
        }else {
            String otherPid = "YOUR_PRODUCT_ID_2";
            i8Pid[0] = otherPid;
        }
    }

    //定制客户的地址
    public static String zk_web = "https://api.vendor-host.example/partner-app/";
    public static String zk_auth = "https://api.vendor-host.example/partner-app-auth/";
    //默认地址
    public static String sz_web = "https://api.vendor-host.example/intelligent-aquarium/";
    public static String sz_auth = "https://api.vendor-host.example/intelligent-aquarium-auth/";
    //实际使用的请求地址
    public static String puth_web;
    /**
     * Both start null, so getHttpLine returns null until they are assigned, and a caller that
     * appends a path gets a string beginning with "null".
     */
    public static String puth_auth;

    /**
     * 获取对应的请求的服务器地址
     * @param index  0代表获取的是puth_web后缀的地址，其它是puth_auth后缀的地址
     * @return
     */
    public static String getHttpLine(int index){
        // Any index other than 0, negatives included, selects the auth line.
        if (index == 0){
            return puth_web;
        }else {
            return puth_auth;
        }
    }

    /**
     * 添加检测内部存储权限的方法
     */
    public static synchronized boolean hasStoragePermission() {
        // Probes write access by creating and then deleting a file in the external storage root;
        // true only when a new file could be created. An existing file is deleted and gives false,
        // and any exception also gives false.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "a.log";
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                if (file.createNewFile()) {
                    file.delete();
                    return true;
                } else return false;
            } else {
                file.delete();
                return false;
            }

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 添加检测和请求权限的方法
     */
    public static synchronized boolean requestPermission(Context context, String permission, int code, String tip) {
        // Runtime permissions start at API 23; older versions grant them at install, so true is
        // returned at once.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        int hasPermission = ContextCompat.checkSelfPermission(context, permission);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            // When a rationale should be shown, only the tip is toasted and no request is made;
            // otherwise the system dialog is requested, and its result reaches the activity's
            // onRequestPermissionsResult with code. Both paths return false, and context must be
            // an Activity.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
                return false;
            }
            //请求权限
            String[] permissions = {permission};
            ActivityCompat.requestPermissions((Activity) context, permissions, code);
            return false;
        }
        return true;
    }

    /**
     * 检测内部录音权限
     *
     * @return true:有权限
     */
    public static boolean hasRecordPermission() {
        final int sampleRate = 8000;
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // 640 bytes of 16-bit mono at 8000 Hz is 320 samples, about 40 ms of audio.
        byte[] bytes = new byte[40 * 16];
        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT
                    , sampleRate, AudioFormat.CHANNEL_IN_MONO
                    , AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
        } catch (Exception e) {
            if (audioRecord != null) {
                audioRecord.release();
            }
            return false;
        }
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
            }
            return false;
        }
        // Permission is judged by real data: a recorder that starts but reads zero or fewer bytes
        // counts as denied. Each exit path releases the recorder.
        int len = audioRecord.read(bytes, 0, bytes.length);
        if (len <= 0) {
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
            }
            Log.e("ss", "没有获取到录音数据，无录音权限");
            return false;
        }
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
        }
        return true;
    }
}
