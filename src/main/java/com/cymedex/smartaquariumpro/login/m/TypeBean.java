/*
 * Response shape like CodeBean, except that success and data are booleans.
 */
package com.cymedex.smartaquariumpro.login.m;

public class TypeBean {

    public boolean success;
    public int code;
    public String msg;
    public String message;
    public boolean data;
}
