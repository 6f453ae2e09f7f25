package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.feedback.FeedbackMsgBean;

import java.util.List;

// Stand-in for the Tuya home SDK: one feedback thread.
public interface ITuyaFeedbackMsg {
    void getMsgList(ITuyaDataCallback<List<FeedbackMsgBean>> callback);
}
