/*
 * Gson reply holder with a numeric code and a message, parsed by YsP after a device delete.
 */
package com.cymedex.smartaquariumpro.ys;

public class YsAddBean {

    public int code;
    public String message;

}
