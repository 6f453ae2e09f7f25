// Stand-in for Tencent Bugly (crash reporting service): records the app id and debug flag it was
// started with.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static volatile String appId;
    public static volatile boolean debug;

    public static void init(Context context, String appId, boolean debug) {
        Bugly.appId = appId;
        Bugly.debug = debug;
    }
}
