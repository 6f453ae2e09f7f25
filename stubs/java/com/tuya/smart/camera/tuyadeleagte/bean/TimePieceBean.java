// Stand-in for the Tuya camera SDK's recording piece: start, end and play position in UTC seconds.
package com.tuya.smart.camera.tuyadeleagte.bean;

public class TimePieceBean {
    private int startTime;
    private int endTime;
    private int playTime;

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }
}
