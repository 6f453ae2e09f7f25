package com.cymedex.smartaquariumpro.ys;

/**
 * Receives the result of a background task on the main thread.
 */
public interface OnDataCallback<T> {

    void onDataResult(T data);
}
