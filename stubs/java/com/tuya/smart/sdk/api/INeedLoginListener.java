package com.tuya.smart.sdk.api;

import android.content.Context;

// Stand-in for the Tuya home SDK: told when the session is lost.
public interface INeedLoginListener {
    void onNeedLogin(Context context);
}
