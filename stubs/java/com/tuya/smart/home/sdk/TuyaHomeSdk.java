package com.tuya.smart.home.sdk;

import android.app.Application;

import com.tuya.smart.android.user.api.ITuyaUser;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.home.sdk.api.ITuyaHomeManager;
import com.tuya.smart.home.sdk.api.ITuyaRoom;
import com.tuya.smart.sdk.api.INeedLoginListener;
import com.tuya.smart.sdk.api.ITuyaActivatorManager;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaFeedback;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.tuya.smart.sdk.api.ITuyaPush;
import com.tuya.smart.sdk.api.ITuyaRequest;
import com.tuya.smart.stub.TuyaClient;

// Stand-in for the Tuya home SDK's entry point: hands out the services of the in-process cloud stand-in
// (com.tuya.smart.stub.TuyaCloud).
public class TuyaHomeSdk {
    public static void init(Application application) {
        TuyaClient.init(application);
    }

    public static void setDebugMode(boolean debug) {
        TuyaClient.setDebugMode(debug);
    }

    public static void setOnNeedLoginListener(INeedLoginListener listener) {
        TuyaClient.setOnNeedLoginListener(listener);
    }

    public static void onDestroy() {
        TuyaClient.release();
    }

    public static ITuyaUser getUserInstance() {
        return TuyaClient.user();
    }

    public static ITuyaHomeManager getHomeManagerInstance() {
        return TuyaClient.homeManager();
    }

    public static ITuyaHome newHomeInstance(long homeId) {
        return TuyaClient.home(homeId);
    }

    public static ITuyaRoom newRoomInstance(long roomId) {
        return TuyaClient.room(roomId);
    }

    public static ITuyaHomeDataManager getDataInstance() {
        return TuyaClient.data();
    }

    public static ITuyaDevice newDeviceInstance(String devId) {
        return TuyaClient.device(devId);
    }

    public static ITuyaOta newOTAInstance(String devId) {
        return TuyaClient.ota(devId);
    }

    public static ITuyaFeedback getTuyaFeekback() {
        return TuyaClient.feedback();
    }

    public static ITuyaPush getPushInstance() {
        return TuyaClient.push();
    }

    public static ITuyaActivatorManager getActivatorInstance() {
        return TuyaClient.activator();
    }

    public static ITuyaRequest getRequestInstance() {
        return TuyaClient.request();
    }
}
