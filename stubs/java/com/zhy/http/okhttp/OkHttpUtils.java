// Stand-in for okhttputils' OkHttpUtils: builds form POSTs that run on one shared okhttp3 client.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpClient client;

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /** Answers go to the main thread, as the app's callbacks touch views. */
    public static Handler getDelivery() {
        return new Handler(Looper.getMainLooper());
    }
}
