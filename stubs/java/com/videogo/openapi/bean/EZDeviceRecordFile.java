package com.videogo.openapi.bean;

import java.util.Calendar;

/**
 * Stand-in for the EZVIZ SDK's record file on a device's SD card; Gson fills the epoch
 * milliseconds from device/record/search.
 */
public class EZDeviceRecordFile {

    private long startTime;
    private long endTime;

    public Calendar getStartTime() {
        return toCalendar(startTime);
    }

    public Calendar getStopTime() {
        return toCalendar(endTime);
    }

    private static Calendar toCalendar(long ms) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ms);
        return calendar;
    }
}
