// Stand-in for Alibaba Baichuan's login (a sign-in service): logout always succeeds, answered on
// the main thread.
package com.alibaba.baichuan.android.trade.adapter.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ali.auth.third.login.callback.LogoutCallback;

public class AlibcLogin {
    private static final AlibcLogin instance = new AlibcLogin();

    /** How many logouts were asked (for a run to read). */
    public static volatile int logouts;

    public static AlibcLogin getInstance() {
        return instance;
    }

    public void logout(Activity activity, final LogoutCallback callback) {
        logouts++;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }
}
