package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;

import java.util.List;

// Stand-in for the Tuya home SDK: the user's homes.
public interface ITuyaHomeManager {
    void queryHomeList(ITuyaGetHomeListCallback callback);

    void createHome(String name, double lon, double lat, String geoName, List<String> rooms, ITuyaHomeResultCallback callback);

    void registerTuyaHomeChangeListener(ITuyaHomeChangeListener listener);

    void unRegisterTuyaHomeChangeListener(ITuyaHomeChangeListener listener);
}
