/*
 * Holds a reply's code and message as text. The code can only be given through the two-argument
 * constructor, while the message can also be changed later through setMsg.
 */
package com.cymedex.smartaquariumpro.ys;

/**
 * Code and message of a plain open API reply.
 */
public class DefaultHttpResult {

    private String code;
    private String msg;

    public DefaultHttpResult() {
    }

    public DefaultHttpResult(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
