/*
 * Drives the i8 aquarium socket screens end to end under Robolectric: Phone signs in, moves the
 * clock and follows activities, and the TuyaCloud stub plays the device, recording every command
 * the app publishes and injecting DP reports. Each test taps views, then checks either the JSON
 * the app published (through sent and last) or the screen after a report (through report, text and
 * texts). The shared state is the device id, the code the device returns on DP 106 and the random
 * token rnd that the app stores; open() must run first in the socket tests because it sets rnd and
 * answers the 106 query. The helpers under "the user's hands" find views by visible text, tap the
 * nearest clickable ancestor and turn NumberPicker wheels inside dialogs.
 */
package com.cymedex.smartaquariumpro.i8;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.start.Phone;
import com.cymedex.smartaquariumpro.timer.HighTimerActivity;
import com.cymedex.smartaquariumpro.timer.SecondTimerActivity;
import com.cymedex.smartaquariumpro.update.FirmwareUpdateFir;
import com.cymedex.smartaquariumpro.user.SetActivity;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.wdight.VerticalViewPager;
import com.tuya.smart.stub.TuyaCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The i8 socket controller, opened from the device list with the device played through the Tuya stand-in. */
@RunWith(RobolectricTestRunner.class)
public class I8Test {
    /**
     * Device id under which TuyaCloud files every report and published command; TimerRulesTest
     * sets ValueUtils.devId to the same string.
     */
    static final String DEV = "i8sock0000000001";
    /**
     * Code the device returns in its DP 106 answer; each command the app sends afterwards carries
     * it just before rnd.
     */
    static final String CODE = "AB12";
    final Phone phone = new Phone();
    /**
     * Token the app keeps under "random" in ShareUtils, read back by open(); queries, device
     * answers and commands all end with it, so it must be set before any expected string is built.
     */
    String rnd;

    /** Signs in, puts the socket in the home, taps its row and answers the 106 query with the device code. */
    Activity open() {
        Activity main = phone.signIn();
        TuyaCloud.addToHome(DEV);
        phone.pass(1500);
        ShareUtils.put(main, "user_agreement", true);
        clickText(main.getWindow().getDecorView(), "鱼缸插座");
        Activity a = phone.follow(3000);
        assertTrue(a instanceof I8MainActivity);
        phone.pass(500);
        // Read only after the 500 ms pass, once the screen has started and stored the token.
        rnd = ShareUtils.getString(a, "random");
        // Without this answer the app has no CODE, and every later command check would fail.
        report("106", "0100" + CODE + rnd);
        return a;
    }

    @Test
    public void openStatusSwitchExceptionEnergyAndMonth() throws Exception {
        Calendar m = Calendar.getInstance(); // DP 17 reports of March 2020: a year group of their own
        m.set(2020, Calendar.MARCH, 5, 12, 0);
        // Dated reports land in March 2020, so the energy page gets a 2020 year group next to the
        // current year.
        TuyaCloud.reportDpsAt(DEV, "{\"17\":1500}", m.getTimeInMillis());
        m.set(Calendar.DAY_OF_MONTH, 9);
        TuyaCloud.reportDpsAt(DEV, "{\"17\":250}", m.getTimeInMillis());
        Activity a = open();
        List<String> pub = TuyaCloud.published(DEV);
        // The screen opens with one command holding three queries; 104 carries "ff" before rnd,
        // where the socket detail later sends "00" for socket 1.
        assertEquals("{\"111\":\"" + rnd + "\",\"104\":\"ff" + rnd + "\",\"106\":\"" + rnd + "\"}", pub.get(0));
        assertEquals("{\"111\":\"" + rnd + "\"}", pub.get(1)); // the poll's first round

        // The switch byte works as a bit mask: 03 sets bits 0 and 1, so sw1 and sw2 are checked
        // and sw3 is not; 01 later leaves only sw1.
        report("107", "01000300");
        // DP 19 is shown in tenths: 1234 becomes "123.4", as 999 becomes "99.9" in a later test.
        report("19", 1234);
        // Names are split on ¥, and hub_tv1 shows the sixth slot, "a"; the rename test confirms
        // that this slot belongs to the socket opened by s1_rl.
        report("112", "f¥e¥d¥c¥b¥a");
        // socket 2: delay on (60 s), one timer on 10:00-11:00 only on the day after tomorrow (China time)
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        // Calendar numbers Sunday 1 to Saturday 7, so the remainder picks the day two days on: on
        // a Saturday (7) day is 0, Monday; on a Sunday (1) it is 1, Tuesday.
        int day = c.get(Calendar.DAY_OF_WEEK) % 7; // the day after tomorrow, Monday 0 .. Sunday 6
        // One bit per weekday, Monday as bit 0: day 0 gives "01", day 6 gives "40".
        String mask = String.format("%02x", 1 << day);
        // 003c is 60 seconds of delay; the single timer uses the mask just built, 10:00 to 11:00,
        // mode 00 with zero parameters.
        report("104", "0100" + "01" + "01" + "003c" + "01" + "01" + "0001" + mask + "1000" + "1100" + "00" + "00000000" + rnd);
        assertTrue(((CheckBox) a.findViewById(R.id.sw1)).isChecked());
        assertTrue(((CheckBox) a.findViewById(R.id.sw2)).isChecked());
        assertFalse(((CheckBox) a.findViewById(R.id.sw3)).isChecked());
        assertEquals("123.4", text(a, R.id.data_tv));
        assertEquals("a", text(a, R.id.hub_tv1));
        String[] week = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        // Only the day whose bit is set is named, followed by the window and the on state.
        assertEquals(week[day] + " 10:00-11:00 开启", text(a, R.id.timer_tv2));

        // The 101 command carries the zero-based socket index and the new state: 01 then 00
        // switches socket 2 off, and 02 then 01 below switches socket 3 on.
        a.findViewById(R.id.rl2).performClick(); // on: switch off
        phone.pass(200);
        assertEquals("{\"101\":\"0100" + CODE + rnd + "\"}", last());
        a.findViewById(R.id.sw3).performClick(); // off: switch on
        phone.pass(200);
        assertEquals("{\"101\":\"0201" + CODE + rnd + "\"}", last());
        // Check boxes follow the device's report, not the tap, so sw2 turns off only once 107 says
        // so.
        report("107", "01000100");
        assertFalse(((CheckBox) a.findViewById(R.id.sw2)).isChecked());

        // power exception: OK acknowledges, a later normal report dismisses, close leaves
        report("124", "0000010000");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.ok_tv).performClick();
        phone.pass(200);
        assertFalse(d.isShowing());
        // OK acknowledges by sending DP 124 with only rnd, and closes the dialog.
        assertEquals("{\"124\":\"" + rnd + "\"}", last());
        // The EventBus handlers must not log at ERROR level while delivering these reports.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("EventBus")) assertTrue(l.msg, l.type < android.util.Log.ERROR);
        // A repeated exception shows the same dialog again; the all-zero report then dismisses it
        // without a tap.
        report("124", "0000010000");
        assertTrue(d.isShowing());
        report("124", "0000000000");
        assertFalse(d.isShowing());

        // energy page and month detail
        ((VerticalViewPager) a.findViewById(R.id.v_view_pager)).setCurrentItem(1);
        phone.pass(500);
        assertEquals("0.15", text(a, R.id.today_tv));
        assertEquals("7.75", text(a, R.id.total_tv));
        ExpandableListView years = (ExpandableListView) a.findViewById(R.id.expand_list);
        // The month row is found among the rows on screen, so the 2020 group has to be laid out.
        View row = rowWith(years, "03");
        assertTrue(texts(years).contains("2020"));
        // The two March reports, 1500 and 250, add up to 1750, shown as 1.75.
        assertTrue(texts(row).contains("1.75"));
        // Tapping the month opens the daily detail for March 2020.
        years.performItemClick(row, years.getPositionForView(row), 0);
        Activity detail = phone.follow(2000);
        assertTrue(detail instanceof PowerDetailActivity);
        phone.pass(500);
        assertEquals("202003用电量(度)", text(detail, R.id.month_tv));
        assertEquals("1.75", text(detail, R.id.power_data_tv));
        // The chart keeps its data in a protected field, so it is read by reflection to count the
        // bars.
        java.lang.reflect.Field data = com.github.mikephil.charting.charts.BarLineChartBase.class.getDeclaredField("data");
        data.setAccessible(true);
        com.github.mikephil.charting.data.DataSet<?> bars =
                ((com.github.mikephil.charting.data.ChartData<?>) data.get(detail.findViewById(R.id.bar_chart))).getDataSets().get(0);
        // One bar for each of March's 31 days, days without reports included.
        assertEquals(31, bars.getEntries().size());
        // Index 4 is day 05, whose single report of 1500 gives 1.5.
        assertEquals(1.5f, bars.getEntries().get(4).getY(), 0.001); // day 05

        report("124", "0000010000");
        // Closing the exception dialog instead of acknowledging it leaves the controller.
        ShadowDialog.getLatestDialog().findViewById(R.id.close_iv).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void socketDetailTimerListRenameAndDelay() {
        Activity a = open();
        // Opening socket 1 sends a 104 query with "00", the socket's index, before rnd.
        a.findViewById(R.id.s1_rl).performClick();
        Activity det = phone.follow(2000);
        assertTrue(det instanceof I8DetailActivity);
        phone.pass(300);
        assertEquals("{\"104\":\"00" + rnd + "\"}", last());
        // The socket's default name, before any rename.
        assertTrue(phone.texts().contains("灯光"));
        // two timers: 08:00-09:00 on, Monday and Wednesday; 12:00-13:00 cycle 1h30 on / 45 min off, once, disabled
        report("104", "0100" + "00" + "01" + "003c" + "01" + "02"
                + "0301" + "05" + "0800" + "0900" + "00" + "00000000"
                + "0400" + "00" + "1200" + "1300" + "02" + "011e002d" + rnd);
        // The first timer, id 03, is on with mask 05 (Monday and Wednesday); the second, id 04, is
        // off with mask 00 and mode 02, whose parameters 011e002d read as 1 hour 30 minutes on and
        // 45 minutes off.
        ExpandableListView list = (ExpandableListView) det.findViewById(R.id.expand_list);
        // Enabled timers are grouped apart from disabled ones, and mask 00 reads as "执行一次".
        assertEquals("[已开启的任务, 08:00-09:00, 周一 周三 , 状态：开启, 已关闭的任务, 12:00-13:00, 执行一次, 开启时长:1小时30分钟,关闭时长:45分钟]", texts(list).toString());

        View on = rowWith(list, "08:00-09:00");
        on.findViewById(R.id.sw).performClick(); // disable
        phone.pass(200);
        // Disabling resends the whole timer with its state byte cleared: socket 00, id 03, 00,
        // mask 05, times and mode unchanged, then CODE and rnd.
        assertEquals("00" + "03" + "00" + "05" + "0800" + "0900" + "00" + "00000000" + CODE + rnd, sent("103"));
        // The long-click listener is called directly, since a Robolectric list does not turn a
        // click into a long press.
        list.getOnItemLongClickListener().onItemLongClick(list, on, list.getPositionForView(on), 0);
        Dialog del = ShadowDialog.getLatestDialog();
        del.findViewById(R.id.ok_tv).performClick();
        phone.pass(200);
        // Deleting sends the socket and the timer id followed by zeros.
        assertEquals("0003" + "0000000000000000000000" + CODE + rnd, sent("103"));

        // rename the socket: empty refused, then DP 112 with its slot replaced
        det.findViewById(R.id.ll_right).performClick();
        Dialog rn = ShadowDialog.getLatestDialog();
        // An empty name is refused with a toast and sends nothing.
        rn.findViewById(R.id.ok_tv).performClick();
        assertEquals("插孔名字不能为空", ShadowToast.getTextOfLatestToast());
        det.findViewById(R.id.ll_right).performClick();
        ((TextView) rn.findViewById(R.id.et)).setText("水草灯");
        rn.findViewById(R.id.ok_tv).performClick();
        phone.pass(300);
        // The new name replaces only the sixth slot of DP 112; the other five names are sent back
        // as they are.
        assertEquals("备用¥增氧¥过滤¥加热¥水泵¥水草灯", sent("112"));
        report("112", "备用¥增氧¥过滤¥加热¥水泵¥水草灯");
        // The title changes only after the device reports the new names.
        assertEquals("水草灯", ((TextView) det.findViewById(R.id.title)).getText().toString());

        // power-on delay tab: picker 2 min 30 s -> DP 102, the reply updates it
        ((android.support.v4.view.ViewPager) det.findViewById(R.id.view_pager)).setCurrentItem(1);
        phone.pass(300);
        // The initial 003c, 60 seconds, is shown as one minute.
        assertEquals("01分00秒", text(det, R.id.delay_tv));
        det.findViewById(R.id.delay_ll).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Two minutes and thirty seconds give 150 seconds, sent as 0096 at the end of the delay
        // value.
        pick(picker, 2, 30);
        picker.findViewById(R.id.ok_tv).performClick();
        phone.pass(200);
        assertEquals("0001010096" + CODE + rnd, sent("102"));
        // 00b4 is 180 seconds, which the tab then shows as three minutes.
        report("102", "0100" + "00" + "01" + "01" + "00b4" + rnd);
        assertEquals("03分00秒", text(det, R.id.delay_tv));
    }

    @Test
    public void namelessSocketEarlyAndCombinedReplies() {
        // With DP 112 absent the screens must still open and show the timers.
        TuyaCloud.device(DEV).getDps().remove("112"); // the device has not reported its socket names yet
        Activity a = open();
        // One report carrying two DPs has to update both the switches and the power.
        TuyaCloud.reportDps(DEV, "{\"107\":\"01000300\",\"19\":999}"); // switches and power in one report
        phone.pass(300);
        assertTrue(((CheckBox) a.findViewById(R.id.sw2)).isChecked());
        assertEquals("99.9", text(a, R.id.data_tv));
        a.findViewById(R.id.s1_rl).performClick();
        // the device answers before the detail's pager has shown a page: one timer 08:00-09:00
        TuyaCloud.reportDps(DEV, "{\"104\":\"0100" + "00" + "01" + "003c" + "01" + "01" + "0301" + "7f" + "0800" + "0900" + "00" + "00000000" + rnd + "\"}");
        Activity det = phone.follow(2000);
        phone.pass(300);
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("EventBus")) assertTrue(l.msg, l.type < android.util.Log.ERROR);
        ExpandableListView list = (ExpandableListView) det.findViewById(R.id.expand_list);
        assertTrue(texts(list).contains("08:00-09:00"));

        // one report with timers and names, then a timer answer with the switches: each handled once
        com.alibaba.fastjson.JSONObject j = new com.alibaba.fastjson.JSONObject();
        j.put("104", "0100" + "00" + "01" + "003c" + "01" + "01" + "0301" + "7f" + "1000" + "1100" + "00" + "00000000" + rnd);
        j.put("112", "f¥e¥d¥c¥b¥a");
        TuyaCloud.reportDps(DEV, j.toJSONString());
        phone.pass(300);
        // The title comes from slot six of the combined report.
        assertEquals("a", ((TextView) det.findViewById(R.id.title)).getText().toString());
        assertTrue(texts(list).contains("10:00-11:00"));
        int queries = TuyaCloud.published(DEV).size();
        // A timer answer arriving with the switches must trigger exactly one follow-up 104 query,
        // not one for each DP.
        TuyaCloud.reportDps(DEV, "{\"103\":\"0100" + rnd + "\",\"107\":\"01000100\"}");
        phone.pass(300);
        assertEquals(java.util.Arrays.asList("{\"104\":\"00" + rnd + "\"}"), TuyaCloud.published(DEV).subList(queries, TuyaCloud.published(DEV).size()));

        // the screen comes back without the device id: rename asks to leave, sends nothing
        com.cymedex.smartaquariumpro.utils.ValueUtils.devId = null;
        // Launched directly, with an int position rather than through the socket row.
        Activity lost = phone.launch(new android.content.Intent(det, I8DetailActivity.class).putExtra("position", 0));
        lost.findViewById(R.id.ll_right).performClick();
        Dialog rn = ShadowDialog.getLatestDialog();
        ((TextView) rn.findViewById(R.id.et)).setText("水草灯");
        rn.findViewById(R.id.ok_tv).performClick();
        assertEquals("请退出重试", ShadowToast.getTextOfLatestToast());
        // Only the query counted earlier was published; the rename sent nothing.
        assertEquals(queries + 1, TuyaCloud.published(DEV).size());
    }

    @Test
    public void addEditCycleAndRainTimers() {
        Activity a = open();
        a.findViewById(R.id.s1_rl).performClick();
        Activity det = phone.follow(2000);
        phone.pass(300);
        // Timers 03 and 04 are both on, every day (mask 7f), with the delay off.
        report("104", "0100" + "00" + "00" + "0000" + "01" + "02"
                + "0301" + "7f" + "0800" + "0900" + "00" + "00000000"
                + "0401" + "7f" + "1200" + "1300" + "00" + "00000000" + rnd);

        // normal timer: checks, then 10:00-11:00 Monday and Wednesday
        Activity add = addTimer(det, "普通定时");
        assertTrue(add instanceof AddTimerActivity);
        // The first opening of the editor shows a help dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // help on first use
        add.findViewById(R.id.save_tv).performClick();
        assertEquals("请先设置时间", ShadowToast.getTextOfLatestToast());
        ListView rows = (ListView) add.findViewById(R.id.list_view);
        setRow(rows, 0, 10, 0);
        setRow(rows, 1, 11, 0);
        // Row 2 opens the day dialog; positions 0 and 2 are Monday and Wednesday.
        rows.performItemClick(null, 2, 0);
        Dialog days = ShadowDialog.getLatestDialog();
        ListView dayList = (ListView) days.findViewById(R.id.list_view);
        dayList.performItemClick(null, 0, 0);
        dayList.performItemClick(null, 2, 0);
        days.findViewById(R.id.task_ok_tv).performClick();
        phone.pass(100);
        assertTrue(texts(rows).contains("周一 周三 "));
        add.findViewById(R.id.save_tv).performClick();
        phone.pass(200);
        // A new timer goes out with id 00: socket 00, id 00, on, mask 05 (Monday and Wednesday
        // bits), 10:00 to 11:00, mode 00.
        assertEquals("00" + "00" + "01" + "05" + "1000" + "1100" + "00" + "00000000" + CODE + rnd, sent("103"));
        // The latest toast is still the earlier one, so the send showed none of its own.
        assertEquals("请先设置时间", ShadowToast.getTextOfLatestToast()); // nothing until the device answers
        // A 103 answer of 0100 counts as success and closes the editor.
        report("103", "0100" + rnd);
        assertTrue(add.isFinishing());

        // edit the 08:00 timer to end at 10:00
        ExpandableListView list = (ExpandableListView) det.findViewById(R.id.expand_list);
        View row = rowWith(list, "08:00-09:00");
        list.performItemClick(row, list.getPositionForView(row), 0);
        Activity edit = phone.follow(2000);
        assertTrue(texts(edit.findViewById(R.id.list_view)).contains("08:00"));
        rows = (ListView) edit.findViewById(R.id.list_view);
        setRow(rows, 1, 10, 0);
        edit.findViewById(R.id.save_tv).performClick();
        phone.pass(200);
        // The edit keeps id 03 and mask 7f and only moves the end to 10:00.
        assertEquals("00" + "03" + "01" + "7f" + "0800" + "1000" + "00" + "00000000" + CODE + rnd, sent("103"));
        // A 0000 answer leaves the editor open with a network toast.
        report("103", "0000" + rnd);
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        // cycle timer 14:00-16:00, 30 min on / 15 min off, once
        Activity high = addTimer(det, "循环定时");
        assertTrue(high instanceof HighTimerActivity);
        rows = (ListView) high.findViewById(R.id.list_view);
        setRow(rows, 0, 14, 0);
        setRow(rows, 1, 16, 0);
        high.findViewById(R.id.save_tv).performClick();
        assertEquals("开启时长不能为空", ShadowToast.getTextOfLatestToast());
        // Three hours on cannot fit the two-hour window from 14:00 to 16:00.
        setRow(rows, 2, 3, 0);
        setRow(rows, 3, 0, 15);
        high.findViewById(R.id.save_tv).performClick();
        assertEquals("开启时长要小于或等于时间差", ShadowToast.getTextOfLatestToast());
        setRow(rows, 2, 0, 30);
        high.findViewById(R.id.save_tv).performClick();
        phone.pass(200);
        // Mode 02 with 001e (30) minutes on and 000f (15) minutes off; mask 00 means once.
        assertEquals("00" + "00" + "01" + "00" + "1400" + "1600" + "02" + "001e" + "000f" + CODE + rnd, sent("103"));
        report("103", "0100" + rnd);
        assertTrue(high.isFinishing());

        // rain timer: refused while other timers exist; with none, 30 runs of 10 s a day
        addTimerSheet(det, "雨淋定时");
        assertEquals("雨淋定时不允许其他定时存在", ShadowToast.getTextOfLatestToast());
        // A report with zero timers clears the list, so the rain editor is allowed.
        report("104", "0100" + "00" + "00" + "0000" + "01" + "00" + rnd);
        Activity rain = addTimer(det, "雨淋定时");
        assertTrue(rain instanceof SecondTimerActivity);
        rain.findViewById(R.id.save_tv).performClick();
        assertEquals("执行时长不能为空", ShadowToast.getTextOfLatestToast());
        rows = (ListView) rain.findViewById(R.id.list_view);
        // The wheels count from zero: 29 is shown as 30 runs and 9 as 10 seconds.
        setRow(rows, 0, 29);
        setRow(rows, 1, 9);
        phone.pass(100);
        assertTrue(texts(rows).containsAll(java.util.Arrays.asList("30次", "10秒")));
        rain.findViewById(R.id.save_tv).performClick();
        phone.pass(200);
        // Mode 03 covers the whole day, 0000 to 2400, with 0a as the 10 seconds.
        assertEquals("00" + "00" + "01" + "00" + "0000" + "2400" + "03" + "0a" + "000b36" + CODE + rnd, sent("103"));
    }

    @Test
    public void settingsRenameFirmwareAndUnbind() {
        Activity main = phone.signIn();
        TuyaCloud.addToHome(DEV);
        phone.pass(1500);
        ShareUtils.put(main, "user_agreement", true);
        // While the device is offline its row leads to the settings instead of the controller.
        TuyaCloud.setOnline(DEV, false);
        phone.pass(500);
        clickText(main.getWindow().getDecorView(), "鱼缸插座"); // an offline row opens the settings
        assertTrue(phone.follow(2000) instanceof SetActivity);
        TuyaCloud.setOnline(DEV, true);
        phone.pass(500);
        clickText(main.getWindow().getDecorView(), "鱼缸插座");
        Activity a = phone.follow(2000);
        // The pager can hold more than one ll_right; visible() takes the first one on a shown
        // page.
        visible(a.findViewById(R.id.v_view_pager), R.id.ll_right).performClick();
        Activity set = phone.follow(2000);
        assertTrue(set instanceof SetActivity);
        phone.pass(500);
        List<String> t = phone.texts();
        // The settings list shows the name, the device id, the signal state and the firmware
        // version.
        assertTrue(t.toString(), t.containsAll(java.util.Arrays.asList("鱼缸插座", DEV, "信号正常", "1.1.0")));

        clickText(set.getWindow().getDecorView(), "设备名称");
        Dialog rn = ShadowDialog.getLatestDialog();
        ((TextView) rn.findViewById(R.id.et)).setText("客厅鱼缸");
        rn.findViewById(R.id.ok_tv).performClick();
        phone.pass(500);
        // The rename goes to the device in the stub, then to the settings and to the controller
        // title.
        assertEquals("客厅鱼缸", TuyaCloud.device(DEV).getName());
        assertTrue(phone.texts().contains("客厅鱼缸"));
        assertEquals("客厅鱼缸", ((TextView) visible(a.findViewById(R.id.v_view_pager), R.id.title)).getText().toString());

        // firmware: available upgrade -> FirmwareUpdateFir; fails first, then succeeds on retry
        TuyaCloud.failOta(DEV, true);
        clickText(set.getWindow().getDecorView(), "固件升级");
        phone.pass(300);
        Dialog up = ShadowDialog.getLatestDialog();
        assertTrue(texts(up.getWindow().getDecorView()).contains("当前固件可升级"));
        up.findViewById(R.id.ok_tv).performClick();
        Activity fw = phone.follow(2000);
        assertTrue(fw instanceof FirmwareUpdateFir);
        phone.pass(1200);
        // Progress after 1.2 s.
        assertTrue(phone.texts().contains("40%"));
        phone.pass(3000);
        assertTrue(phone.texts().toString(), phone.texts().containsAll(java.util.Arrays.asList("升级失败", "再试一次")));
        TuyaCloud.failOta(DEV, false);
        // c_tv is the retry button; with failOta off the second run succeeds.
        fw.findViewById(R.id.c_tv).performClick();
        phone.pass(4000);
        assertTrue(phone.texts().toString(), phone.texts().containsAll(java.util.Arrays.asList("升级成功", "结束升级")));

        // unbind: back on the main screen without the device
        View unbind = set.findViewById(R.id.unbind_tv);
        // The tap is delivered as a raw down and up touch pair.
        unbind.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        unbind.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        main = phone.follow(2000);
        assertTrue(main instanceof MainActivity);
        phone.pass(1500);
        // After unbinding, the renamed device is no longer listed.
        assertFalse(phone.texts().contains("客厅鱼缸"));
    }

    // ---- the user's hands ----

    void report(String dp, Object value) {
        // fastjson keeps the value's type, so a number such as 1234 is sent as a number and a
        // string as a string.
        com.alibaba.fastjson.JSONObject j = new com.alibaba.fastjson.JSONObject();
        j.put(dp, value);
        TuyaCloud.reportDps(DEV, j.toJSONString());
        // Each report gets 300 ms for the app to handle it before the caller checks.
        phone.pass(300);
    }

    /** The value of the DP in the latest command that carried it. */
    String sent(String dp) {
        // Searches from newest to oldest, so the latest command carrying the DP wins; commands
        // without it are skipped, and null means none carried it.
        List<String> p = TuyaCloud.published(DEV);
        for (int i = p.size() - 1; i >= 0; i--) {
            Object v = com.alibaba.fastjson.JSON.parseObject(p.get(i)).get(dp);
            if (v != null) return v.toString();
        }
        return null;
    }

    String last() {
        // Whole JSON of the newest command; an empty list throws.
        List<String> p = TuyaCloud.published(DEV);
        return p.get(p.size() - 1);
    }

    /**
     * Follows the editor opened by the sheet and gives it 200 ms to start.
     */
    Activity addTimer(Activity det, String type) {
        addTimerSheet(det, type);
        Activity next = phone.follow(2000);
        phone.pass(200);
        return next;
    }

    void addTimerSheet(Activity det, String type) {
        // The type is chosen by its label in the latest dialog, the sheet that add_timer_tv opens.
        det.findViewById(R.id.add_timer_tv).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type);
    }

    /** Taps an editor row, turns the picker's wheels and confirms (DaterPickerView's ok_tv, else 确定). */
    static void setRow(ListView rows, int row, int... values) {
        rows.performItemClick(null, row, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        pick(d, values);
        if (d.findViewById(R.id.ok_tv) != null) d.findViewById(R.id.ok_tv).performClick();
        else clickText(d.getWindow().getDecorView(), "确定");
    }

    /**
     * Wheels are set in the order collect visits them; fewer values leave the later wheels
     * unchanged, while more values than wheels throw.
     */
    static void pick(Dialog d, int... values) {
        List<NumberPicker> wheels = new ArrayList<>();
        collect(d.getWindow().getDecorView(), NumberPicker.class, wheels);
        for (int i = 0; i < values.length; i++) wheels.get(i).setValue(values[i]);
    }

    /**
     * Unlike findViewById, this skips views on hidden pages, since collect does not descend into
     * subtrees that are not VISIBLE.
     */
    static View visible(View root, int id) {
        List<View> all = new ArrayList<>();
        collect(root, View.class, all);
        for (View v : all) if (v.getId() == id) return v;
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only rows currently attached as children are searched; a missing row fails with the visible
     * texts in the message.
     */
    static View rowWith(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    /**
     * Matches the whole text exactly, then climbs to the nearest ancestor with a click listener,
     * because labels usually sit inside clickable rows.
     */
    static void clickText(View root, String text) {
        List<TextView> all = new ArrayList<>();
        collect(root, TextView.class, all);
        for (TextView tv : all) {
            if (tv.getText().toString().equals(text)) {
                View v = tv;
                while (!v.hasOnClickListeners()) v = (View) v.getParent();
                v.performClick();
                return;
            }
        }
        throw new AssertionError(text + " not on screen");
    }

    /**
     * Empty texts are dropped, so lists compare only what the user can read.
     */
    static List<String> texts(View root) {
        List<TextView> all = new ArrayList<>();
        collect(root, TextView.class, all);
        List<String> out = new ArrayList<>();
        for (TextView tv : all) if (tv.getText().length() > 0) out.add(tv.getText().toString());
        return out;
    }

    /**
     * Invisible and gone views end the walk with their subtrees, and NumberPicker children are not
     * entered, so the wheels' inner text stays out of texts().
     */
    static <T extends View> void collect(View v, Class<T> cls, List<T> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (cls.isInstance(v)) out.add(cls.cast(v));
        if (v instanceof ViewGroup && !(v instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), cls, out);
        }
    }
}
