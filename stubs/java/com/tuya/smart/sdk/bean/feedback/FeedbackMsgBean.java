package com.tuya.smart.sdk.bean.feedback;

// Stand-in for the Tuya home SDK: one feedback message (type 0 from the user, 1 a reply; ctime in seconds).
public class FeedbackMsgBean {
    public String content;
    public int type;
    public int ctime;

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public int getCtime() {
        return ctime;
    }
}
