package com.lidroid.mutils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

/**
 * Shared access to the running Application and a main-thread Handler for the library's utilities.
 */
public class MUtils {
    private static MUtils mUtils;
    private Application application;
    private Handler handler = new Handler(Looper.getMainLooper());

    public static MUtils getMUtils() {
        if (mUtils == null) {
            mUtils = new MUtils();
        }
        return mUtils;
    }

    /**
     * Nothing hands the library its Application, so the running one is asked of the framework's
     * ActivityThread the first time it is needed.
     */
    public Application getApplication() {
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return application;
    }

    public Handler getHandler() {
        return handler;
    }
}
