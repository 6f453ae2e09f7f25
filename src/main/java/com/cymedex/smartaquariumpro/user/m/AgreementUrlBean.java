/*
 * Agreement lookup reply: code and message, plus a Data record with the agreement's id, name and
 * address.
 */
package com.cymedex.smartaquariumpro.user.m;

public class AgreementUrlBean {
    public int code;
    public String message;
    public Data data;

    public class Data{
        public String aggrementId;
        public String aggrementName;
        public String aggrementUrl;
    }
}
