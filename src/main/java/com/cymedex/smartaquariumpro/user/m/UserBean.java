/*
 * User reply with code and message fields, and a Data record holding tokens, user id, phone,
 * profile and a questionnaire flag. Data also nests two account credential pairs, and Extra
 * carries another username and password at top level.
 */
package com.cymedex.smartaquariumpro.user.m;

public class UserBean {

    public int code;
    public String success;
    public Data data;
    public String msg;
    public Extra extra;
    public String message;

    public class Data{
        public IotJson iotJson;
        public TuyaJson tuyaJson;
        public TokenJson tokenJson;
        public String token;
        public String user_id;
        public String phone;
        public User user;
        public boolean isQuestionnaire;
    }

    public class IotJson{
        public String iot_username;
        public String iot_password;
    }

    public class TuyaJson{
        public String tuya_username;
        public String tuya_password;
    }

    public class Extra{
        public String username;
        public String password;
    }

    public class User{
        public String nickname;
        public String avatar;
    }

    /**
     * Token details: user id, name, type, SMS id and a token string, stored apart from Data.token.
     */
    public class TokenJson{
        public String userid;
        public String username;
        public String type;
        public String smsId;
        public String token;
    }


}
