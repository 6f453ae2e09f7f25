// Stand-in for Umeng's PushAgent (a push service): registration hands out a device token made here
// and alias requests are recorded; the token and the aliases are public for tests to read.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PushAgent {
    private static PushAgent instance;

    /** The device token, made at the first registration. */
    public static volatile String deviceToken;
    /** Aliases added, alias -> alias type. */
    public static final Map<String, String> aliases = new ConcurrentHashMap<>();

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(final IUmengRegisterCallback callback) {
        synchronized (PushAgent.class) {
            if (deviceToken == null) {
                deviceToken = UUID.randomUUID().toString().replace("-", "") + "umeng";
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }

    public void addAlias(String alias, String type, final UTrack.ICallBack callback) {
        aliases.put(alias, type);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMessage(true, "alias added");
            }
        });
    }
}
