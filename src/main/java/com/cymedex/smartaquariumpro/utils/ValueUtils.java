package com.cymedex.smartaquariumpro.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.i8.m.TimerBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Shared state of the open device, flags, constants and the hex/number conversions of DP values.
 */
public class ValueUtils {
    public static final String TAG = "SmartAquarium";

    //是否是调试版本（调试版本走 service_host_address 的接口）
    public static boolean DEBUG = false;

    //验证码类型：注册、重置密码
    public static final String REGISTER = "register";
    public static final String RESET_PASSWORD = "reset";

    //当前操作的设备
    public static String devId;
    public static String devName;
    //当前家庭id，0表示还没有
    public static long homeId;
    //设备是否由本机删除
    public static boolean selfDelete;
    //传给定时编辑页面的定时列表
    public static List<TimerBean> list;

    //定时类型：bundle 的 key 和取值，也用作是否已显示过说明的存储 key
    public static final String TIMER_TYPE = "timer_type";
    public static final String TIMER_COMMON = "timer_common";
    public static final String TIMER_CIRCLE = "timer_circle";
    public static final String TIMER_RAIN = "timer_rain";

    //可添加的设备类型
    public static String[] typeNames = {"i8智能排插", "i3水质传感器", "智能摄像头", "i7云台摄像头"};
    public static int[] typeImgs = {R.drawable.type_i8, R.drawable.type_i3, R.drawable.type_camera, R.drawable.i7_icon};

    /**
     * DP 19 (power, 0.1 W units) as watts with one decimal; a missing DP ("null") is 0.0.
     */
    public static String to1(String value) {
        if (value == null || value.equals("null")) {
            return "0.0";
        }
        return new DecimalFormat("0.0").format(Double.parseDouble(value) / 10);
    }

    /**
     * Hex text to binary text, unpadded: "05" gives "101".
     */
    public static String to2(String hex) {
        return Integer.toBinaryString(Integer.parseInt(hex, 16));
    }

    /**
     * Lowercase hex, unpadded: 150 gives "96".
     */
    public static String to16(int value) {
        return Integer.toHexString(value);
    }

    public static int toInt10(String hex) {
        return Integer.parseInt(hex, 16);
    }

    public static String toF(float value) {
        return new DecimalFormat("0.0").format(value);
    }

    /**
     * Energy in Wh to kWh with two decimals.
     */
    public static String toPower(double value) {
        return new DecimalFormat("0.00").format(value / 1000);
    }

    /**
     * pH readings are sent times 100: 725 gives "7.25".
     */
    public static String toPower2(int value) {
        return new DecimalFormat("0.00").format(value / 100.0);
    }

    /**
     * SD card capacity in KB to GB.
     */
    public static String toGB(String kb) {
        return new DecimalFormat("0.00").format(Long.parseLong(kb) / 1024.0 / 1024.0) + "GB";
    }

    /**
     * Four-character lowercase hex field: 25 gives "0019".
     */
    public static String toHex4(int value) {
        return String.format("%04x", value);
    }

    /**
     * The version label, e.g. "V1.0".
     */
    public static String versionName(Context context) {
        try {
            return "V" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
