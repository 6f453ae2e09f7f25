package com.tuya.smart.sdk.api;

// Stand-in for the Tuya home SDK: feedback service.
public interface ITuyaFeedback {
    ITuyaFeedbackMsg getFeedbackMsg(String hdId, int hdType);

    ITuyaFeedbackManager getFeedbackManager();
}
