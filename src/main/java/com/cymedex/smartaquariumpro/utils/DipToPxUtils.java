/*
 * Converts dp to pixels at screen density, rounding: 3 dp at density 2.75 gives 8.
 */
package com.cymedex.smartaquariumpro.utils;

import android.content.Context;

public class DipToPxUtils {
    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
