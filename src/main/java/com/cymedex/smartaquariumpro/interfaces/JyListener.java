/*
 * Callback that reports either a result object on success or a failure message.
 */
package com.cymedex.smartaquariumpro.interfaces;

public interface JyListener {

    /**
     * 标准回调
     * @param object
     */
    void onSuccess(Object object);

    void setFailed(String msg);

}
