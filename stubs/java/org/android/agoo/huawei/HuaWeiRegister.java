// Stand-in for Umeng's Huawei push channel registrar: records that the app registered it.
package org.android.agoo.huawei;

import android.content.Context;

public class HuaWeiRegister {
    public static volatile boolean registered;

    public static void register(Context context) {
        registered = true;
    }
}
