/*
 * Plain public fields holding a success code and status, plus nested ids, time zone, password and
 * peer-to-peer init and key strings.
 */
package com.cymedex.smartaquariumpro.video;

public class CameraParamsBean {

    public int success;
    public Result result;
    public String status;

    public class Result {

        public Config p2pConfig;
        public String p2pId;
        public String id;
        public String timeZoneId;
        public String password;

        public class Config {

            public String initStr;
            public String p2pKey;
        }
    }
}
