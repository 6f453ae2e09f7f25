/*
 * Interface for a timeline control: set the play time, refresh it from the player, supply region
 * items and register a listener.
 */
package com.cymedex.smartaquariumpro.ys;

import java.util.ArrayList;
import java.util.Calendar;

public interface TimerShaftInterface {

    void setPlayCalendar(Calendar calendar);

    void setRefereshPlayTimeWithPlayer();

    void setTimeShaftItems(ArrayList<TimerShaftRegionItem> items);

    void setTimerShaftLayoutListener(TimerShaftBar.TimerShaftBarListener listener);

}
