/*
 * Agreement status reply: code, success flag, message and a boolean data result.
 */
package com.cymedex.smartaquariumpro.user.m;

public class UserAgreementBean {
    public int code;
    public boolean success;
    public String message;
    public boolean data;
}
