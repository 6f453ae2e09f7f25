/*
 * Converts between millisecond timestamps and date strings and shifts a date by one day. Each call
 * builds its own SimpleDateFormat, in the device's default time zone, so no formatter state is
 * shared.
 */
package com.cymedex.smartaquariumpro.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DataFormatUtils {

    /**
     * 功能：时间戳转时间：yyyy-MM-dd
     * @param ms
     * @return
     */
    public static String ms2DateOnlyDay(long ms){
        Date date = new Date(ms);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    /**
     * 功能：yyyy-MM-dd 格式转时间戳，解析失败返回0
     * @param specifiedDay
     * @return
     */
    public static long Date2ms(String specifiedDay){
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        long time = 0;
        try {
            // Parses to local midnight; a null or malformed input throws inside the try, which
            // leaves time at 0.
            time = sdf.parse(specifiedDay).getTime();
        } catch (Exception e) {

        }
        return time;
    }

    /**
     * 获取指定日期的前一天
     *
     * @param specifiedDay
     * @return
     */
    public static String getSpecifiedDayBefore(String specifiedDay){
        Calendar c = Calendar.getInstance();
        Date date=null;
        try {
            // The yy pattern still reads a four-digit year as written, since SimpleDateFormat
            // takes more than two digits literally. A ParseException is only printed and leaves
            // date null, so setTime then throws NullPointerException.
            date = new SimpleDateFormat("yy-MM-dd").parse(specifiedDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);
        int day=c.get(Calendar.DATE);
        // Calendar is lenient, so the first of a month gives day 0, which rolls back to the last
        // day of the previous month.
        c.set(Calendar.DATE,day-1);

        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /**
     * 获取指定日期的后一天
     *
     * @param specifiedDay
     * @return
     */
    public static String getSpecifiedDayAfter(String specifiedDay){
        Calendar c = Calendar.getInstance();
        Date date=null;
        try {
            date = new SimpleDateFormat("yy-MM-dd").parse(specifiedDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);
        int day=c.get(Calendar.DATE);
        // A day past the month's end rolls into the first of the next month, and the year rolls
        // too in December.
        c.set(Calendar.DATE,day+1);

        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /**
     * 功能：yyyy-MM-dd HH:mm:ss 格式转时间戳，解析失败返回0
     * @param specifiedDay
     * @return
     */
    public static long Date22ms(String specifiedDay){
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long time = 0;
        try {
            time = sdf.parse(specifiedDay).getTime();
        } catch (Exception e) {

        }
        return time;
    }

    /**
     * 功能：时间戳转时间：yyyy-MM-dd HH:mm:ss
     * @param time
     * @return
     */
    public static String stampToDate(String time){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The string must hold epoch milliseconds; a non-numeric value throws
        // NumberFormatException.
        long lt = new Long(time);
        Date date = new Date(lt);
        return simpleDateFormat.format(date);
    }

    /**
     * 功能：获取当前yyyy-MM-dd
     * @return
     */
    public static String getCurrent(){
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(Calendar.getInstance().getTime());
    }

}
