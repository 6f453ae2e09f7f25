/*
 * Pairs a group name with the timer entries listed under it.
 */
package com.cymedex.smartaquariumpro.i8.m;

import java.util.List;

public class TimerExpandBean {
    public String groupName;
    public List<TimerBean> timerList;
}
