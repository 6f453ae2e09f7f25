/*
 * Response holder with a status code, message and data carrying an access token and its expiry
 * time.
 */
package com.cymedex.smartaquariumpro.ys;

public class YsTokenBean {

    public Data data;
    public int code;
    public String message;

    public class Data {
        public String accessToken;
        public String expireTime;
    }
}
