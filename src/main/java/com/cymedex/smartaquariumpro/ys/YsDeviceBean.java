/*
 * Gson target for the device-list reply: a string code, a message, and a list of per-channel
 * device entries. Rename replies reuse its code and msg.
 */
package com.cymedex.smartaquariumpro.ys;

import java.util.List;

public class YsDeviceBean {

    public String code;
    public String msg;
    public List<YsDeviceInfo> data;

    public class YsDeviceInfo {

        public String picUrl;
        public int isEncrypt;
        public int videoLevel;
        public int status;
        public String deviceSerial;
        public String deviceName;
        public String channelName;
        public int channelNo;
    }
}
