package com.tuya.smart.camera.tutk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraUtils {
    /**
     * Day key, e.g. "20200307"; the same form the Tuya player uses for a queried day.
     */
    public static final String FORMAT_ONE = "yyyyMMdd";

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
