package com.cymedex.smartaquariumpro.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public class DeviceUtils {
    /**
     * A stable id of this phone, derived from its ANDROID_ID and model.
     */
    public static String getUniqueId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((androidId + Build.MODEL).getBytes()).toString();
    }
}
