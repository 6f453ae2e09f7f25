package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.feedback.FeedbackMsgBean;

// Stand-in for the Tuya home SDK: sending feedback.
public interface ITuyaFeedbackManager {
    void addFeedback(String message, String contact, String hdId, int hdType, ITuyaDataCallback<FeedbackMsgBean> callback);
}
