// Stand-in for Umeng's UMConfigure: records the app key, channel, device type and push secret the
// app starts the Umeng SDK with (public fields, for tests to read).
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static volatile String appKey;
    public static volatile String channel;
    public static volatile int deviceType;
    public static volatile String pushSecret;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        UMConfigure.deviceType = deviceType;
        UMConfigure.pushSecret = pushSecret;
    }
}
