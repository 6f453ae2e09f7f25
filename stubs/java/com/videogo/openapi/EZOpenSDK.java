package com.videogo.openapi;

/*
 * Stand-in for the EZVIZ open SDK. Device state comes from the EZVIZ cloud stand-in: each call is
 * an okhttp3 form POST to https://open.ys7.com/api/lapp/<path> with accessToken plus the fields
 * below, answered {"code":"200","msg":"...","data":...}; any other code becomes
 * BaseException(msg, code as int).
 *   device/info           deviceSerial             data {deviceSerial, deviceName, deviceCover, deviceVersion,
 *                         status (1 online, 2 offline), supportZoom (boolean),
 *                         cameraInfos: [{deviceSerial, cameraNo, videoLevel (0 fluent, 1 balanced, 2 HD), isShared}]}
 *   device/storage/status deviceSerial             data [{index, status (0 normal, 1 error, 2 unformatted,
 *                                                  3 formatting), formatRate (0-100)}]
 *   device/storage/format deviceSerial, diskIndex  code 200 = format started (then status 3, rate rising)
 *   device/probe          deviceSerial             data {status (1 online)}; or an error code
 *                                                  (120020 added, 120021 online, 120022/120024/120029 offline,
 *                                                  120002/120023 not on the network)
 *   device/record/search  deviceSerial, startTime, endTime (epoch ms)   data [{startTime, endTime}] (epoch ms)
 *   device/wifi/config    deviceSerial, ssid, password   code 200 = the device joined the Wi-Fi and registered
 *   device/verify         deviceSerial, verifyCode  code 200 = may play; else the play error
 *                                                  (400035 code needed, 400036 wrong code, 400034 offline, ...)
 * The access token is kept in the app's storage, as the SDK does. The player renders nothing. PTZ moves,
 * video levels and the init settings stay in this process.
 */

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;
import com.videogo.openapi.bean.EZStorageStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class EZOpenSDK {

    private static final String API = "https://open.ys7.com/api/lapp/";
    /**
     * Error code for a failed or unreadable HTTP exchange.
     */
    static final int NETWORK_ERROR = 99991;
    private static final EZOpenSDK INSTANCE = new EZOpenSDK();

    /**
     * Every PTZ move sent, as "serial/cameraNo command action speed", oldest first.
     */
    public static final List<String> ptzMoves = Collections.synchronizedList(new ArrayList<String>());

    private static boolean sdkLog;
    private static boolean p2pEnabled;
    private static String appKey;
    /**
     * Where the SDK keeps the access token between runs of the app.
     */
    private static android.content.SharedPreferences store;

    /**
     * Made on the first call, so that it takes the trust settings in force then.
     */
    private OkHttpClient client;
    private final Gson gson = new Gson();
    private final Map<String, Integer> videoLevels = new ConcurrentHashMap<>();
    private volatile String accessToken;
    private volatile int wifiSession;

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    public static void showSDKLog(boolean show) {
        sdkLog = show;
    }

    public static void enableP2P(boolean enable) {
        p2pEnabled = enable;
    }

    public static boolean initLib(Application application, String key) {
        appKey = key;
        store = application.getSharedPreferences("ezopensdk", Context.MODE_PRIVATE);
        INSTANCE.accessToken = store.getString("accessToken", null);
        log("initLib appKey=" + key + " p2p=" + p2pEnabled);
        return true;
    }

    private static void log(String msg) {
        if (sdkLog) {
            Log.d("EZOpenSDK", msg);
        }
    }

    public void setAccessToken(String token) {
        accessToken = token;
        if (store != null) {
            store.edit().putString("accessToken", token).apply();
        }
    }

    public EZAccessToken getEZAccessToken() {
        return accessToken == null ? null : new EZAccessToken(accessToken);
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(this, deviceSerial, cameraNo);
    }

    /**
     * Posts a form to the open API and returns the answer's data; a code other than "200" throws.
     */
    JsonElement post(String path, String... fields) throws BaseException {
        FormBody.Builder body = new FormBody.Builder().add("accessToken", accessToken == null ? "" : accessToken);
        for (int i = 0; i < fields.length; i += 2) {
            body.add(fields[i], fields[i + 1]);
        }
        log("POST " + path);
        Request request = new Request.Builder().url(API + path).post(body.build()).build();
        JsonObject json;
        synchronized (this) {
            if (client == null) {
                client = new OkHttpClient();
            }
        }
        try (Response response = client.newCall(request).execute()) {
            json = new JsonParser().parse(response.body().string()).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            throw new BaseException("network error: " + e.getMessage(), NETWORK_ERROR);
        }
        String code = json.get("code").getAsString();
        if (!"200".equals(code)) {
            throw new BaseException(json.has("msg") ? json.get("msg").getAsString() : "", Integer.parseInt(code));
        }
        return json.get("data");
    }

    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        return gson.fromJson(post("device/info", "deviceSerial", deviceSerial), EZDeviceInfo.class);
    }

    public List<EZStorageStatus> getStorageStatus(String deviceSerial) throws BaseException {
        return gson.fromJson(post("device/storage/status", "deviceSerial", deviceSerial),
                new TypeToken<List<EZStorageStatus>>() {
                }.getType());
    }

    public boolean formatStorage(String deviceSerial, int diskIndex) throws BaseException {
        post("device/storage/format", "deviceSerial", deviceSerial, "diskIndex", String.valueOf(diskIndex));
        return true;
    }

    /**
     * Errors come back inside the result, not thrown.
     */
    public EZProbeDeviceInfoResult probeDeviceInfo(String deviceSerial, String deviceType) {
        try {
            return new EZProbeDeviceInfoResult(gson.fromJson(post("device/probe", "deviceSerial", deviceSerial),
                    EZProbeDeviceInfo.class), null);
        } catch (BaseException e) {
            return new EZProbeDeviceInfoResult(null, e);
        }
    }

    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo, Calendar start,
                                                               Calendar end) throws BaseException {
        return gson.fromJson(post("device/record/search", "deviceSerial", deviceSerial,
                "startTime", String.valueOf(start.getTimeInMillis()), "endTime", String.valueOf(end.getTimeInMillis())),
                new TypeToken<List<EZDeviceRecordFile>>() {
                }.getType());
    }

    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        videoLevels.put(deviceSerial + "/" + cameraNo, videoLevel);
        return true;
    }

    /**
     * Level last set for the camera, HD if none was set.
     */
    int getVideoLevel(String deviceSerial, int cameraNo) {
        Integer level = videoLevels.get(deviceSerial + "/" + cameraNo);
        return level == null ? EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel() : level;
    }

    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                              EZConstants.EZPTZAction action, int speed) throws BaseException {
        ptzMoves.add(deviceSerial + "/" + cameraNo + " " + command + " " + action + " " + speed);
        return true;
    }

    /**
     * Hands the Wi-Fi to the device through the cloud; the steps are reported on the main thread
     * until stopConfigWiFi. A device that does not join reports nothing more, as a real setup
     * that times out.
     */
    public boolean startConfigWifi(Context context, final String deviceSerial, final String ssid,
                                   final String password, final EZOpenSDKListener.EZStartConfigWifiCallback callback) {
        final int session = ++wifiSession;
        new Thread(new Runnable() {
            @Override
            public void run() {
                report(session, callback, deviceSerial, EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTING);
                try {
                    post("device/wifi/config", "deviceSerial", deviceSerial, "ssid", ssid, "password", password);
                    report(session, callback, deviceSerial, EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTED);
                    report(session, callback, deviceSerial, EZConstants.EZWifiConfigStatus.DEVICE_PLATFORM_REGISTED);
                } catch (BaseException e) {
                    log("wifi config failed: " + e.getMessage());
                }
            }
        }).start();
        return true;
    }

    private void report(final int session, final EZOpenSDKListener.EZStartConfigWifiCallback callback,
                        final String deviceSerial, final EZConstants.EZWifiConfigStatus status) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (session == wifiSession) {
                    callback.onStartConfigWifiCallback(deviceSerial, status);
                }
            }
        });
    }

    public void stopConfigWiFi() {
        wifiSession++;
    }
}
