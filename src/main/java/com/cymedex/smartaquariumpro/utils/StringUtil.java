package com.cymedex.smartaquariumpro.utils;

public class StringUtil {
    /**
     * True for digits only; null and "" are not numeric.
     */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("[0-9]+");
    }
}
