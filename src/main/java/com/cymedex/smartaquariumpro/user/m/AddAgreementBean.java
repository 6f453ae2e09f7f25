/*
 * Holds the reply to an agreement-add request: numeric code, success flag and server message.
 */
package com.cymedex.smartaquariumpro.user.m;

public class AddAgreementBean {
    public int code;
    public boolean success;
    public String message;
}
