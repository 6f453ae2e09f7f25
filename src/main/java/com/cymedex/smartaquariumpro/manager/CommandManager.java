/*
 * Sends data-point commands to one Tuya device through the Tuya home SDK, serialising them to JSON
 * with fastjson before publishing.
 */
package com.cymedex.smartaquariumpro.manager;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.HashMap;

public class CommandManager {
    /**
     * Shared by every call to sendCommand(String, String), so each call adds its key and then
     * publishes every data point sent so far through this instance, not only the new one.
     */
    private HashMap<String, Object> hashMap=new HashMap<>();
    private ITuyaDevice iTuyaDevice;
    public CommandManager(String devId) {
        // Made once per manager, so all commands from this instance go to the device id given
        // here.
        iTuyaDevice = TuyaHomeSdk.newDeviceInstance(devId);
    }

    public void sendCommand(String dpId, String value) {
        Log.i(ValueUtils.TAG, dpId + "发送命令---" + value);
        hashMap.put(dpId, value);
        if (iTuyaDevice != null)
            iTuyaDevice.publishDps(JSONObject.toJSONString(hashMap), new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                }

                @Override
                public void onSuccess() {
                }
            });
    }

    /**
     * Publishes only the given map and does not touch the shared map above.
     */
    public void sendCommand(HashMap<String, Object> map) {
        if (iTuyaDevice != null)
            iTuyaDevice.publishDps(JSONObject.toJSONString(map), new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                }

                @Override
                public void onSuccess() {
                }
            });
    }
}
