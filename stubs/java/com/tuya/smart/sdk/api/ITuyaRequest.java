package com.tuya.smart.sdk.api;

import java.util.Map;

// Stand-in for the Tuya home SDK: generic cloud API calls.
public interface ITuyaRequest {
    void requestWithApiName(String apiName, String version, Map<String, Object> params, IRequestCallback callback);
}
