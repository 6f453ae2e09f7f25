package com.cymedex.smartaquariumpro.ys;

/**
 * A reply code in text form together with the data it carries.
 */
public class DefaultHttpDataResult<T> {

    private String code;
    private T result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
