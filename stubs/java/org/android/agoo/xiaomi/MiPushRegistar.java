// Stand-in for Umeng's Xiaomi push channel registrar: records the app id and key registered.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static volatile String appId;
    public static volatile String appKey;

    public static void register(Context context, String appId, String appKey) {
        MiPushRegistar.appId = appId;
        MiPushRegistar.appKey = appKey;
    }
}
