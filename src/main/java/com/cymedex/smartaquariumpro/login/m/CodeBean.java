/*
 * Gson target for the login and SMS responses: code decides success, msg or message carries the
 * error text, and data holds the returned ids.
 */
package com.cymedex.smartaquariumpro.login.m;

public class CodeBean {
    public String success;
    public int code;
    public String msg;
    public String message;
    public Data data;

    public class Data {
        public String uuid;
        public String username;
        public String phoneNum;
        public String type;
        public String token;
        public String smsId;
    }
}
