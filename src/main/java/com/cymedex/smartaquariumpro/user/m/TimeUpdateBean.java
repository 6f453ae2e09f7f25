/*
 * Holds a time-update reply: numeric code and server message.
 */
package com.cymedex.smartaquariumpro.user.m;

public class TimeUpdateBean {
    public int code;
    public String message;
}
