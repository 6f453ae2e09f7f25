/*
 * Message list reply: code, plus a Data page with a hasNext flag and a list of entries, each with
 * time, device id, product key, title, type, user field and text.
 */
package com.cymedex.smartaquariumpro.user.m;

import java.util.List;

public class MessageBean {
    public int code;
    public Data data;

    public class Data{
        public boolean hasNext;
        public List<MessageList> list;

        public class MessageList{
            public String cTime;
            public String devId;
            public String message;
            public String productKey;
            public String title;
            public String type;
            public String userUd;
        }
    }
}
