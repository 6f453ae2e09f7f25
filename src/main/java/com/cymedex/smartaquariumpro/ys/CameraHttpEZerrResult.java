package com.cymedex.smartaquariumpro.ys;

/**
 * Result of an EZ SDK call: code 200 with the result on success, otherwise the SDK error code and
 * the error object (an ErrorInfo).
 */
public class CameraHttpEZerrResult<T> {

    private int code;
    private T result;
    private Object object;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
