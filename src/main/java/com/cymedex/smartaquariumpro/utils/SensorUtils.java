/*
 * Turns a sensor record held as a hex string into display values and a SensorBean by cutting fixed
 * character ranges out of it. The ranges are: 0-2 sensor number, 4-12 id, 12-14 type code, 14-18
 * and 18-22 the two readings or the max and min thresholds, 22-24 threshold enable, 24-28 and
 * 28-32 linkage limits, and 34-36, 36-38 and 38-40 the linkage switches. Each getter checks the
 * string length first and returns "", 0 or false when it is too short; most show an "ffff" field
 * as unknown or unset text. getSensorBean fills the bean by calling the getters in turn.
 */
package com.cymedex.smartaquariumpro.utils;

import android.text.TextUtils;
import android.util.Log;

import com.cymedex.smartaquariumpro.i3.model.SensorBean;

public class SensorUtils {

    /*
    00表示未接入，01表示PH ,02表示海水PH，03表示ORP，04表示TDS，05表示海水TDS,06表示硬度,07表示盐度，08表示电导率，09表示温度
    */

    //PH
    public static final String PH_SENSOR = "01";
    //海水PH
    public static final String SEA_PH_SENSOR = "02";
    //ORP
    public static final String ORP_SENSOR = "03";
    //TDS
    public static final String TDS_SENSOR = "04";
    //海水TDS
    public static final String SEA_TDS_SENSOR = "05";
    //硬度
    public static final String RJY_SENSOR = "06";
    //盐度
    public static final String SALT_SENSOR = "07";
    //电导率
    public static final String WATER_SENSOR = "08";
    //温度
    public static final String TEMP_SENSOR = "09";

    /**
     * @desc: 获取传感器数据的后四位
     */
    public static String getSensorData2(String value) {
        String data = "";
        // Needs at least 22 characters for the 18-22 field. The converted value is divided by
        // 10.0, so a field that ValueUtils.toInt10 turns into 253 gives "25.3", and 0 gives "0.0".
        if (TextUtils.isEmpty(value) || value.length() < 22) {
            return "";
        }
        // Only lowercase "ffff" marks a missing reading; "FFFF" goes on to the conversion.
        if (value.substring(18, 22).equals("ffff")) {
            return "未知";
        }
        data = data + (ValueUtils.toInt10(value.substring(18, 22)) * 1.0 / 10);

        return data;
    }

    /**
     * @desc: 获取传感器数据的前四位
     */
    public static String getSensorData1(String value, String type) {
        String data = "";
        // Reads 14-18 from value but takes the type from the separate type string. Type code "01"
        // goes through ValueUtils.toPower2. Every other code shows the converted integer,
        // including the "" returned for an unknown type.
        if (TextUtils.isEmpty(value) || value.length() < 22) {
            return "";
        }
        if (value.substring(14, 18).equals("ffff")) {
            return "未知";
        }
        int curVal = ValueUtils.toInt10(value.substring(14, 18));

        switch (getSensorType(type)) {
            case PH_SENSOR:
                data = data + ValueUtils.toPower2(curVal);
                break;
            default:
                data = data + ValueUtils.toInt10(value.substring(14, 18));
                break;
        }

        Log.i("data---", data + "---");

        return data;
    }

    /**
     * @desc: 传感器单位
     */
    public static String getSensorUnit(String value) {
        String unit = "";
        // Strings of 18 characters or fewer return "" before the switch. Code "08" and any
        // unlisted code also leave the unit empty.
        if (!isEmpty(value) && value.length() > 18) {
            switch (value.substring(12, 14)) {
                case PH_SENSOR:
                    unit = "ph";
                    break;
                case SEA_PH_SENSOR:
                    unit = "ph";
                    break;
                case ORP_SENSOR:
                    unit = "mv";
                    break;
                case TDS_SENSOR:
                    unit = "ppm";
                    break;
                case SEA_TDS_SENSOR:
                    unit = "ppm";
                    break;
                case RJY_SENSOR:
                    unit = "mg/L";
                    break;
                case SALT_SENSOR:
                    unit = "%";
                    break;
                case WATER_SENSOR:

                    break;
                case TEMP_SENSOR:
                    unit = "℃";
                    break;
            }
        }
        return unit;
    }

    /**
     * @desc: 传感器类型
     */
    public static String getSensorType(String value) {
        String type = "";
        // Returns the code at 12-14 only when it is one of the nine listed codes "01" to "09";
        // "00" and any other value give "", which sends callers' switches to their default branch.
        if (!isEmpty(value) && value.length() > 18) {
            switch (value.substring(12, 14)) {
                case PH_SENSOR:
                    type = "01";
                    break;
                case SEA_PH_SENSOR:
                    type = "02";
                    break;
                case ORP_SENSOR:
                    type = "03";
                    break;
                case TDS_SENSOR:
                    type = "04";
                    break;
                case SEA_TDS_SENSOR:
                    type = "05";
                    break;
                case RJY_SENSOR:
                    type = "06";
                    break;
                case SALT_SENSOR:
                    type = "07";
                    break;
                case WATER_SENSOR:
                    type = "08";
                    break;
                case TEMP_SENSOR:
                    type = "09";
                    break;
            }
        }
        return type;
    }

    /**
     * @desc: 获取传感器对象
     */
    public static SensorBean getSensorBean(String value, String type) {
        SensorBean sensorBean = new SensorBean();
        // The two readings come from value. Unit, type, thresholds, linkage fields, number and id
        // are all read from the type string, so type must hold a whole record of 40 or more
        // characters for every field to be filled.
        sensorBean.sensorData1 = getSensorData1(value, type);
        sensorBean.sensorData2 = getSensorData2(value);
        sensorBean.unit = getSensorUnit(type);
        sensorBean.type = getSensorType(type);
        sensorBean.thresholdMax = getThresholdMax(type);
        sensorBean.thresholdMin = getThresholdMin(type);
        sensorBean.thresholdEnable = getThresholdEnable(type);
        sensorBean.linkageMax = getLinkageInfo(type, 24, 28);
        sensorBean.linkageMax = getLinkageInfo(type, 24, 28);
        sensorBean.linkageMin = getLinkageInfo(type, 28, 32);
        sensorBean.linkageEnable = getLinkageEnable(type);
        sensorBean.sensorNum = getSensorNum(type);
        sensorBean.linkageMaxSwitch = getLinkageMaxSwitch(type);
        sensorBean.linkageMinSwitch = getLinkageMinSwitch(type);
        sensorBean.sensorId = getSensorId(type);
        return sensorBean;
    }

    /**
     * @desc: 获取传感器编号
     */
    public static int getSensorNum(String value) {
        // Returns 0 for null or short input, for "00", or when the conversion throws; otherwise it
        // returns the first two characters converted by ValueUtils.toInt10.
        int sensorNum = 0;
        try {
            if (isEmpty(value)) {
                return 0;
            }
            if (value.length() < 2) {
                return 0;
            }
            String num = value.substring(0, 2);
            if (num.equals("00")) {
                return 0;
            }
            sensorNum = ValueUtils.toInt10(num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sensorNum;
    }

    /**
     * @desc: 获取传感器id
     */
    public static String getSensorId(String value) {
        String sensorId = "";
        if (isEmpty(value)) {
            return sensorId;
        }
        if (value.length() < 12) {
            return sensorId;
        }
        // The id is the eight characters at 4-12, returned unchanged; strings shorter than 12 give
        // "".
        sensorId = value.substring(4, 12);
        return sensorId;
    }

    /**
     * @desc: 上下阈值
     */
    public static String getLinkageInfo(String value, int st, int et) {
        // Reads any four-character field [st, et): "ffff" becomes the unset text and anything else
        // the converted integer. For example, st=24 and et=28 read the max linkage field. Strings
        // shorter than et give "".
        String linkageValue = "";
        if (isEmpty(value)) {
            return linkageValue;
        }
        if (value.length() < et) {
            return linkageValue;
        }
        String linkage = value.substring(st, et);
        if (linkage.equals("ffff")) {
            linkageValue = "未设置";
        } else {
            linkageValue = linkageValue + ValueUtils.toInt10(linkage);
        }
        return linkageValue;
    }

    /**
     * @desc: 最大传感器联动开关
     */
    public static boolean getLinkageMaxSwitch(String value) {
        boolean enable = false;
        if (isEmpty(value)) {
            return enable;
        }
        // Requires at least 38 characters; only "01" at 34-36 is on, and any other value, such as
        // "00" or "02", is off.
        if (value.length() < 38) {
            return enable;
        }
        if (value.substring(34, 36).equals("01")) {
            enable = true;
        } else {
            enable = false;
        }
        return enable;
    }

    /**
     * @desc: 最小传感器联动开关
     */
    public static boolean getLinkageMinSwitch(String value) {
        boolean enable = false;
        if (isEmpty(value)) {
            return enable;
        }
        // Same rule as the max switch, reading 36-38.
        if (value.length() < 38) {
            return enable;
        }
        if (value.substring(36, 38).equals("01")) {
            enable = true;
        } else {
            enable = false;
        }
        return enable;
    }

    /**
     * @desc: 传感器联动开关
     */
    public static boolean getLinkageEnable(String value) {
        boolean enable = false;
        if (TextUtils.isEmpty(value)) {
            return enable;
        }
        // Needs all 40 characters; only "01" at 38-40 turns linkage on.
        if (value.length() < 40) {
            return enable;
        }
        if (value.substring(38, 40).equals("01")) {
            enable = true;
        } else {
            enable = false;
        }
        return enable;
    }

    /**
     * @desc: 最大阈值获取
     */
    public static String getThresholdMax(String value) {
        String threshold = "";
        if (isEmpty(value)) {
            return threshold;
        }
        if (value.length() < 18) {
            return threshold;
        }
        // Shares 14-18 with the first reading and applies the same "01" conversion, but here the
        // type code is read from this same string. A string of exactly 18 characters passes the
        // check above, yet getSensorType needs more than 18, so it takes the default conversion.
        String maxThreshold = value.substring(14, 18);
        if (maxThreshold.equals("ffff")) {
            threshold = "未设置";
        } else {
            switch (getSensorType(value)) {
                case PH_SENSOR:
                    threshold = threshold + ValueUtils.toPower2(ValueUtils.toInt10(maxThreshold));
                    break;
                default:
                    threshold = threshold + ValueUtils.toInt10(maxThreshold);
                    break;
            }
        }
        return threshold;
    }

    /**
     * @desc: 最小阈值获取
     */
    public static String getThresholdMin(String value) {
        String threshold = "";
        if (isEmpty(value)) {
            return threshold;
        }
        if (value.length() < 22) {
            return threshold;
        }
        // Reads 18-22 with the same "ffff" and type-code handling as the max threshold.
        String minThreshold = value.substring(18, 22);
        if (minThreshold.equals("ffff")) {
            threshold = "未设置";
        } else {
            switch (getSensorType(value)){
                case PH_SENSOR:
                    threshold = threshold + ValueUtils.toPower2(ValueUtils.toInt10(minThreshold));
                    break;
                default:
                    threshold = threshold + ValueUtils.toInt10(minThreshold);
                    break;
            }
        }
        return threshold;
    }

    /**
     * @desc: 阈值使能获取
     */
    public static boolean getThresholdEnable(String value) {
        boolean enable = false;
        if (TextUtils.isEmpty(value)) {
            return enable;
        }
        if (value.length() < 24) {
            return enable;
        }
        // Needs 24 characters; only "01" at 22-24 turns the threshold on.
        if (value.substring(22, 24).equals("01")) {
            enable = true;
        } else {
            enable = false;
        }
        return enable;
    }

    private static boolean isEmpty(String value) {
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        return false;
    }
}
