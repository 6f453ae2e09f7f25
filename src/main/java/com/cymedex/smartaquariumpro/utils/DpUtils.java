/*
 * String ids of device data points for sensor info, readings, pH calibration, level linkage,
 * alarms, sensor enable and the power switch.
 */
package com.cymedex.smartaquariumpro.utils;

public class DpUtils {
    //信息
    public static String I3_SENSOR_INFO = "109";
    //传感器数据
    public static String I3_SENSOR_DATA = "114";
    //pH校准
    public static String I3_SENSOR_PH_CORRECT = "115";
    //液位联动设置
    public static String I3_SENSOR_LINKAGR_SETTING = "116";
    //报警
    public static String I3_SENSOR_ALARM = "117";
    //电源开关数据点
    public static String I8_POWER = "124";
    //传感器启用数据点
    public static String I3_SENSOR_ENABLE = "123";
}
