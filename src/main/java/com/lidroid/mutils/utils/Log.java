package com.lidroid.mutils.utils;

/**
 * The library's log, written to android.util.Log under one tag.
 */
public class Log {
    private static final String TAG = "MUtils";

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
