package com.cymedex.smartaquariumpro.ys;

/**
 * One recorded span on the timeline, in epoch milliseconds, with its record type.
 */
public class TimerShaftRegionItem {

    private long startTime;
    private long endTime;
    private int recordType;

    public TimerShaftRegionItem(long startTime, long endTime, int recordType) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.recordType = recordType;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getRecordType() {
        return recordType;
    }
}
