package com.cymedex.smartaquariumpro.utils;

/**
 * Integer codes naming the temperature, pH and water-level sensor types.
 */
public class ConstantsUtils {
    //温度传感器
    public static final int TEMP_SENSOR = 3;
    //酸碱传感器
    public static final int PH_SENSOR = 1;
    //液位传感器
    public static final int WATER_SENSOR = 2;
}
