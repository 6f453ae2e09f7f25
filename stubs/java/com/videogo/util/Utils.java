package com.videogo.util;

import android.content.Context;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Stand-in for the EZVIZ SDK's helpers used by the play screen.
 */
public class Utils {

    /**
     * Size of a play view of the given height/width ratio: as wide as the view (the screen in
     * landscape, orientation 2), shrunk to fit the screen height.
     */
    public static RelativeLayout.LayoutParams getPlayViewLp(double ratio, int orientation, int viewWidth,
                                                            int viewHeight, int screenWidth, int screenHeight) {
        int width = orientation == 2 ? screenWidth : viewWidth;
        int height = (int) (width * ratio);
        if (height > screenHeight) {
            height = screenHeight;
            width = (int) (height / ratio);
        }
        return new RelativeLayout.LayoutParams(width, height);
    }

    public static String OSD2Time(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(calendar.getTime());
    }

    public static String getErrorTip(Context context, int resId, int errorCode) {
        return context.getString(resId) + " (" + errorCode + ")";
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
