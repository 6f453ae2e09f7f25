// Stand-in for Alibaba Baichuan's trade SDK start-up (a commerce service): init always succeeds,
// answered on the main thread; `initialized` records it.
package com.alibaba.baichuan.android.trade;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {
    public static volatile boolean initialized;

    public static void asyncInit(Application application, final AlibcTradeInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                callback.onSuccess();
            }
        });
    }
}
