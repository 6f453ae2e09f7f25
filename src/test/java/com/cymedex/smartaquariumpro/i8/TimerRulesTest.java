/*
 * Checks the three timer editors without a device: each is launched directly with ValueUtils.list
 * and ValueUtils.devId set as the timer screen would set them, optionally with the command being
 * edited. sends and saves drive an editor and decide whether a save went ahead by counting shown
 * QMUITipDialogs, since refused saves only leave a toast. The command strings follow the layout
 * id, state, day mask, start, end, mode, mode parameters, and the I8Test helpers do the tapping
 * and reading.
 */
package com.cymedex.smartaquariumpro.i8;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.i8.m.TimerBean;
import com.cymedex.smartaquariumpro.start.Phone;
import com.cymedex.smartaquariumpro.timer.HighTimerActivity;
import com.cymedex.smartaquariumpro.timer.SecondTimerActivity;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The timer editors' rules: parsing an edited command per mode, time order, overlap and the 10-timer limit. */
@RunWith(RobolectricTestRunner.class)
public class TimerRulesTest {
    /**
     * Each test gets its own Phone.
     */
    final Phone phone = new Phone();

    @Test
    public void overlapAndLimitDecideWhetherANormalTimerIsSent() {
        // Mask 01 is Monday; mask 00 in the next command marks a one-time timer.
        String mon8to9 = "0001" + "01" + "01" + "0800" + "0900" + "00" + "00000000";
        String once8to9 = "0002" + "01" + "00" + "0800" + "0900" + "00" + "00000000";
        // 09:00 to 10:00 starts exactly where 08:00 to 09:00 ends, so it is accepted.
        assertTrue(sends(list(mon8to9), null, "09:00", "10:00", 0)); // touching windows do not clash
        assertTrue(sends(list(mon8to9), null, "08:00", "09:00", 1)); // Tuesday only
        assertFalse(sends(list(mon8to9), null, "08:30", "09:30", 0));
        assertEquals("与已设定时时间有重复", ShadowToast.getTextOfLatestToast());
        // Both timers have no days, and the overlapping windows still clash.
        assertFalse(sends(list(once8to9), null, "08:30", "09:30", -1)); // two one-time timers
        assertFalse(sends(list(mon8to9), null, "10:00", "09:00", 0));
        assertEquals("结束时间要大于开始时间", ShadowToast.getTextOfLatestToast());

        String[] ten = new String[10];
        // Timer i gets id i+1 and runs Monday from i:00 to i:30, for example "0001" "01" "01"
        // "0000" "0030" then mode 00; none of them overlaps 20:00 to 21:00, so the limit alone
        // refuses it.
        for (int i = 0; i < 10; i++) ten[i] = String.format("00%02d0101%02d00%02d30", i + 1, i, i) + "0000000000";
        assertFalse(sends(list(ten), null, "20:00", "21:00", 0));
        assertEquals("单个插孔最多设置10个定时组", ShadowToast.getTextOfLatestToast());
        // Editing ten[0] to end at 00:45 keeps the count at ten.
        assertTrue(sends(list(ten), ten[0], null, "00:45", -2)); // an edit among ten adds none

        // an edited timer is not compared with itself, but with every other one
        String sat12to13 = "0005" + "01" + "20" + "1200" + "1300" + "00" + "00000000";
        String sat8to9 = "0003" + "01" + "20" + "0800" + "0900" + "00" + "00000000";
        // Moving the end to 11:00 stays clear of 12:00; 13:00 would cover the Saturday 12:00 to
        // 13:00 timer.
        assertTrue(sends(list(sat8to9, sat12to13), sat8to9, null, "11:00", -2));
        assertFalse(sends(list(sat8to9, sat12to13), sat8to9, null, "13:00", -2));
    }

    @Test
    public void editorsReadTheEditedCommandPerMode() {
        // The editors read the device id from this static field, not from the intent.
        ValueUtils.devId = "i8sock0000000001";
        Activity normal = edit(AddTimerActivity.class, "0003" + "01" + "41" + "0730" + "2400" + "00" + "00000000");
        // Mask 41 sets bits 0 and 6, Monday and Sunday, and the end 2400 is shown as 23:59.
        assertEquals(Arrays.asList("开始时间", "07:30", "结束时间", "23:59", "任务重复", "周一 周日 "), I8Test.texts(rows(normal)));
        Activity cycle = edit(HighTimerActivity.class, "0004" + "01" + "00" + "0800" + "1000" + "02" + "011e002d");
        assertTrue(I8Test.texts(rows(cycle)).toString(), I8Test.texts(rows(cycle)).containsAll(Arrays.asList("08:00", "10:00", "1时30分", "0时45分")));
        // Two and a half hours off is longer than the two-hour window from 08:00 to 10:00.
        I8Test.setRow(rows(cycle), 3, 2, 30);
        cycle.findViewById(R.id.save_tv).performClick();
        assertEquals("关闭时长要小于或等于时间差", ShadowToast.getTextOfLatestToast());
        // Mask 7f names all seven days.
        Activity rain = edit(SecondTimerActivity.class, "0006" + "01" + "7f" + "0000" + "2400" + "03" + "0a000b36");
        assertEquals(Arrays.asList("每天执行次数", "30次", "每次执行时长", "10秒", "任务重复", "周一 周二 周三 周四 周五 周六 周日 "),
                I8Test.texts(rows(rain)));
    }

    @Test
    public void cycleAndRainEditorsCheckLimitAndOverlap() {
        ValueUtils.devId = "i8sock0000000001";
        String[] ten = new String[10];
        for (int i = 0; i < 10; i++) ten[i] = String.format("00%02d0101%02d00%02d30", i + 1, i, i) + "0000000000";
        ValueUtils.list = list(ten);
        ListView rows = rows(phone.launch(intent(HighTimerActivity.class, null)));
        // A new cycle timer 20:00 to 21:00 with ten on and ten off; among ten timers the count
        // check refuses it.
        I8Test.setRow(rows, 0, 20, 0);
        I8Test.setRow(rows, 1, 21, 0);
        I8Test.setRow(rows, 2, 0, 10);
        I8Test.setRow(rows, 3, 0, 10);
        assertFalse(saves(phone.current()));
        assertEquals("单个插孔最多设置10个定时组", ShadowToast.getTextOfLatestToast());
        ten[0] = "0001" + "01" + "01" + "0000" + "0030" + "02" + "000f000f";
        // The replaced command becomes the edited cycle timer, so the list stays at ten and the
        // save goes ahead.
        assertTrue(saves(edit(HighTimerActivity.class, ten[0]))); // an edit among ten adds none

        String sat12to13 = "0005" + "01" + "20" + "1200" + "1300" + "00" + "00000000";
        String cycle = "0003" + "01" + "20" + "0800" + "1000" + "02" + "00100010";
        ValueUtils.list = list(cycle, sat12to13);
        Activity high = edit(HighTimerActivity.class, cycle);
        // Moving the end to 13:00 makes the Saturday cycle 08:00 to 13:00, which covers the 12:00
        // to 13:00 timer.
        I8Test.setRow(rows(high), 1, 13, 0);
        assertFalse(saves(high));
        assertEquals("与已设定时时间有重复", ShadowToast.getTextOfLatestToast());

        String rain = "0006" + "01" + "20" + "0000" + "2400" + "03" + "0a000b36";
        ValueUtils.list = list(rain, sat12to13);
        // The Saturday rain timer runs the whole day, so any other Saturday timer overlaps it.
        assertFalse(saves(edit(SecondTimerActivity.class, rain)));
        assertEquals("与已设定时时间有重复", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A save counts as sent when the number of shown tip dialogs rises.
     */
    static boolean saves(Activity a) {
        int before = tipDialogs();
        a.findViewById(R.id.save_tv).performClick();
        return tipDialogs() > before;
    }

    /** Opens the normal-timer editor on socket 1 with these timers, sets the times and days (-1 once, -2 as loaded) and saves. */
    boolean sends(List<TimerBean> timers, String command, String start, String end, int day) {
        ValueUtils.list = timers;
        ValueUtils.devId = "i8sock0000000001";
        Activity a = command == null ? phone.launch(intent(AddTimerActivity.class, null)) : edit(AddTimerActivity.class, command);
        ListView rows = rows(a);
        // A null start keeps the start loaded from the command.
        if (start != null) setTime(rows, 0, start);
        setTime(rows, 1, end);
        // The day index is a row position in the day dialog; negative values skip the dialog.
        if (day >= 0) {
            rows.performItemClick(null, 2, 0);
            Dialog days = ShadowDialog.getLatestDialog();
            ((ListView) days.findViewById(R.id.list_view)).performItemClick(null, day, 0);
            days.findViewById(R.id.task_ok_tv).performClick();
            phone.pass(100);
        }
        return saves(a);
    }

    static int tipDialogs() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof QMUITipDialog) n++;
        return n;
    }

    static void setTime(ListView rows, int row, String hhmm) {
        // "08:30" is split into hours 8 and minutes 30 for the two wheels.
        I8Test.setRow(rows, row, Integer.parseInt(hhmm.substring(0, 2)), Integer.parseInt(hhmm.substring(3)));
    }

    Activity edit(Class<? extends Activity> cls, String command) {
        // The editor then starts with an empty list rather than null.
        if (ValueUtils.list == null) ValueUtils.list = new ArrayList<>();
        Activity a = phone.launch(intent(cls, command));
        phone.pass(100);
        return a;
    }

    static Intent intent(Class<? extends Activity> cls, String command) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        // The position is passed as the string "00" here.
        i.putExtra("position", "00");
        if (command != null) i.putExtra("command", command);
        return i;
    }

    static ListView rows(Activity a) {
        return (ListView) a.findViewById(R.id.list_view);
    }

    /**
     * Only the command is set on each bean.
     */
    static List<TimerBean> list(String... commands) {
        List<TimerBean> l = new ArrayList<>();
        for (String c : commands) {
            TimerBean b = new TimerBean();
            b.command = c;
            l.add(b);
        }
        return l;
    }
}
