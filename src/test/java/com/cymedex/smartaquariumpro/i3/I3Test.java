/*
 * Drives the i3 water sensor through its screens. Each UI test signs in with Phone, puts DEV in
 * the home through TuyaCloud and opens the detail screen from the device list. It then plays the
 * device by injecting DP reports with report and checks the DP JSON the app published with
 * published. Most commands and replies carry rnd, the random code the detail screen stored, so
 * openSensor must run before any report that includes it. Small helpers find views by their text,
 * turn picker wheels, and reach pager fragments by position; the last test calls SensorUtils
 * directly on the same hex payloads.
 */
package com.cymedex.smartaquariumpro.i3;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.i3.model.SensorBean;
import com.cymedex.smartaquariumpro.i8.AddTimerActivity;
import com.cymedex.smartaquariumpro.start.Phone;
import com.cymedex.smartaquariumpro.timer.HighTimerActivity;
import com.cymedex.smartaquariumpro.update.PHCorrectActivity;
import com.cymedex.smartaquariumpro.utils.SensorUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.tuya.smart.stub.TuyaCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The i3 water sensor: its screens from the device list, with the device played through the Tuya stand-in. */
@RunWith(RobolectricTestRunner.class)
public class I3Test {
    /**
     * Device id used for every report, publish lookup and home entry in this class.
     */
    static final String DEV = "i3sens0000000001";
    /**
     * The tests assert what these parse to: PH 7.21, water 25.5, and a safe range of 6.50-8.50.
     */
    static final String PH_INFO = "010000000001010352028a01ffffffff00020200", PH_DATA = "0100000000010102d100ff";
    // TDS sensor: alarm 100-500 on, linkage 200-300, max switch on, min switch off, linkage on
    static final String TDS_INFO = "0100000000020401f4006401012c00c800010201", TDS_DATA = "0100000000020400fa00f0";
    /**
     * As info, this makes the detail screen show "无传感器" and SensorUtils report sensorNum 0.
     */
    static final String NONE = "0000000000000000000000000000000000000000";
    /**
     * One timer entry, listed as "08:00-10:00" once the app reads a 104 reply that holds it.
     */
    static final String TIMER1 = "01017f080010000000000000";
    /**
     * JUnit builds a new instance for each test, so each test gets its own Phone.
     */
    Phone phone = new Phone();
    /**
     * The random code the opened screen stored under "random"; openSensor sets it, and later
     * expected payloads append it.
     */
    String rnd;

    /** Signs in, puts the sensor in the home, taps it in the device list and answers the device-code handshake. */
    private Activity openSensor() {
        // The detail screen is reached through the main screen's list, so the sensor must be in
        // the home and have reported before the tap.
        Activity main = phone.signIn();
        ShareUtils.put(main, "user_agreement", true);
        TuyaCloud.addToHome(DEV);
        report("109", PH_INFO, "114", PH_DATA);
        // A second on the clock lets the device list show the sensor before the tap.
        phone.pass(1000);
        click(main.getWindow().getDecorView(), "水质检测仪");
        Activity d = phone.follow(2000);
        // The detail screen stores this code while starting, so it can only be read after follow.
        rnd = ShareUtils.getString(d, "random");
        // The 106 reply echoes the stored code; the screen then accepts the reports that follow.
        report("106", "00c0de" + rnd);
        return d;
    }

    /**
     * Joins alternating keys and values into one JSON object, e.g. ("109", a, "114", b) gives
     * {"109":"a","114":"b"}; an odd count throws on kv[i + 1].
     */
    private void report(String... kv) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) s.append(s.length() == 0 ? "{" : ",").append('"').append(kv[i]).append("\":\"").append(kv[i + 1]).append('"');
        TuyaCloud.reportDps(DEV, s + "}");
        // 300 ms let the app handle the report before the caller asserts.
        phone.pass(300);
    }

    private String lastPublished() {
        return published(1);
    }

    /** The n-th last DP JSON the app published to the sensor. */
    private static String published(int n) {
        List<String> p = TuyaCloud.published(DEV);
        return p.get(p.size() - n);
    }

    /**
     * Depth-first, returning the first exact match; a view that is not VISIBLE hides its whole
     * subtree, so a null here means hidden or absent.
     */
    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    private static void click(View root, String text) {
        View v = find(root, text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The newest dialog's root view; later lookups fail if no dialog has been shown.
     */
    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Turns the two wheels of the open time picker and confirms. */
    private static void pick(int... values) {
        List<NumberPicker> wheels = new ArrayList<>();
        collect(dialog(), wheels);
        for (int i = 0; i < values.length; i++) wheels.get(i).setValue(values[i]);
        // Some pickers have an ok_tv button, while others are confirmed by a view whose text is
        // "确定".
        if (dialog().findViewById(R.id.ok_tv) != null) dialog().findViewById(R.id.ok_tv).performClick();
        else click(dialog(), "确定");
    }

    private static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Matches a fragment by its "item_pager" argument; a page whose view is not built yet yields
     * null.
     */
    private static View page(Activity d, int pos) {
        for (Fragment f : ((FragmentActivity) d).getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("item_pager") == pos && f.getView() != null) return f.getView();
        }
        return null;
    }

    private void select(Activity d, int tab) {
        ((TabLayout) d.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        // The pause lets the selected tab's fragment build its view before page is called.
        phone.pass(300);
    }

    /**
     * Tab 0's title follows the plugged sensor type, e.g. "PH", "TDS" or "无传感器".
     */
    private static String tabTitle(Activity d) {
        return ((TabLayout) d.findViewById(R.id.tab_layout)).getTabAt(0).getText().toString();
    }

    @Test
    public void sensorViewTimersAndPowerOnDelay() {
        Activity d = openSensor();
        assertTrue(d instanceof I3DetailActivity);
        // Opening the screen first publishes a 104 query and the 106 code together.
        assertEquals("{\"104\":\"ff" + rnd + "\",\"106\":\"" + rnd + "\"}", TuyaCloud.published(DEV).get(0));
        // sensor view: PH 7.21 within 6.50-8.50, water 25.5
        View p0 = page(d, 0);
        assertEquals("PH", tabTitle(d));
        assertEquals("7.21", text(p0, R.id.data_tv));
        assertEquals("ph", text(p0, R.id.type_tv));
        assertEquals("未超出安全范围", text(p0, R.id.over_tv));
        assertEquals("6.50", text(p0, R.id.min_tv));
        assertEquals("8.50", text(p0, R.id.max_tv));
        assertEquals("25.5", text(p0, R.id.temp_data_tv));
        // A new data report updates the value, the out-of-range flag and the water temperature;
        // the page is looked up again before reading.
        report("114", "0100000000010103e80100");
        p0 = page(d, 0);
        assertEquals("10.00", text(p0, R.id.data_tv));
        assertEquals("超出安全范围", text(p0, R.id.over_tv));
        assertEquals("25.6", text(p0, R.id.temp_data_tv));
        // A report of empty info swaps the sensor layout for the no-sensor text; reporting PH_INFO
        // again restores the PH tab.
        report("109", NONE);
        assertEquals("无传感器", tabTitle(d));
        assertEquals(View.VISIBLE, page(d, 0).findViewById(R.id.no_sensor_tv).getVisibility());
        assertEquals(View.GONE, page(d, 0).findViewById(R.id.sensor_ll).getVisibility());
        report("109", PH_INFO);
        assertEquals("PH", tabTitle(d));
        // info and data in one report: both are applied
        report("109", TDS_INFO, "114", TDS_DATA);
        assertEquals("TDS", tabTitle(d));
        assertEquals("250", text(page(d, 0), R.id.data_tv));
        report("109", PH_INFO, "114", PH_DATA);
        assertEquals("7.21", text(page(d, 0), R.id.data_tv));

        // timers: the list from the 104 reply, then add a normal one
        report("104", "01000001001e0101" + TIMER1 + rnd);
        // The timer list lives on tab 1.
        select(d, 1);
        View p1 = page(d, 1);
        assertNotNull(find(p1, "08:00-10:00"));
        p1.findViewById(R.id.add_timer_tv).performClick();
        dialog().findViewById(R.id.putong_timer).performClick();
        Activity add = phone.follow(2000);
        assertTrue(add instanceof AddTimerActivity);
        ShadowDialog.getLatestDialog().dismiss(); // first-use help
        android.widget.ListView rows = add.findViewById(R.id.list_view);
        shadowOf(rows).performItemClick(0);
        // Row 0 is set to start at 12:00 and row 1 to end at 13:00, giving the "12:00-13:00" entry
        // listed later.
        pick(12, 0);
        shadowOf(rows).performItemClick(1);
        pick(13, 0);
        add.findViewById(R.id.save_tv).performClick();
        phone.pass(300);
        assertTrue(TuyaCloud.published(DEV).contains("{\"103\":\"00000100120013000000000000c0de" + rnd + "\"}"));
        assertNotEquals("请检查网络", ShadowToast.getTextOfLatestToast()); // nothing until the device answers
        // Only the device's 103 reply closes the editor; the app then queries the timers again
        // with 104.
        report("103", "0100" + rnd);
        assertTrue(add.isFinishing());
        assertEquals("{\"104\":\"00" + rnd + "\"}", lastPublished());
        report("104", "01000001001e0102" + TIMER1 + "020100120013000000000000" + rnd);
        ExpandableListView list = page(d, 1).findViewById(R.id.expand_list);
        assertNotNull(find(list, "12:00-13:00"));
        // disable the first timer with its switch
        View row = list.getChildAt(1);
        ((CheckBox) row.findViewById(R.id.sw)).performClick();
        assertEquals("{\"103\":\"0001007f080010000000000000c0de" + rnd + "\"}", lastPublished());
        // tap a row: its editor; long-press: delete
        list.performItemClick(row, 1, 0);
        assertTrue(phone.follow(1000) instanceof AddTimerActivity);
        // The long-click listener is called directly to open the delete confirmation.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 0);
        dialog().findViewById(R.id.ok_tv).performClick();
        assertEquals("{\"103\":\"00010000000000000000000000c0de" + rnd + "\"}", lastPublished());
        // cycle timer editor; rain timer refused while others exist
        page(d, 1).findViewById(R.id.add_timer_tv).performClick();
        dialog().findViewById(R.id.xunhuan_timer).performClick();
        assertTrue(phone.follow(1000) instanceof HighTimerActivity);
        page(d, 1).findViewById(R.id.add_timer_tv).performClick();
        dialog().findViewById(R.id.miao_timer).performClick();
        assertEquals("雨淋定时不允许其他定时存在", ShadowToast.getTextOfLatestToast());
        // with none, a rain timer of 30 runs of 10 s a day is sent, whatever timers an earlier screen left
        report("104", "01000001001e0100" + rnd);
        page(d, 1).findViewById(R.id.add_timer_tv).performClick();
        dialog().findViewById(R.id.miao_timer).performClick();
        android.widget.ListView rainRows = phone.follow(1000).findViewById(R.id.list_view);
        shadowOf(rainRows).performItemClick(0);
        // One wheel each: 29 and 9 are the values that give the 30 runs and 10 s named above.
        pick(29);
        shadowOf(rainRows).performItemClick(1);
        pick(9);
        phone.current().findViewById(R.id.save_tv).performClick();
        phone.pass(300);
        assertTrue(TuyaCloud.published(DEV).contains("{\"103\":\"0000010000002400030a000b36c0de" + rnd + "\"}"));

        // power-on delay: 2 min 30 s from the picker, the 102 reply shows the device's value
        select(d, 2);
        // Before any 102 reply the delay shows 00分30秒.
        View p2 = page(d, 2);
        assertEquals("00分30秒", text(p2, R.id.delay_tv));
        p2.findViewById(R.id.delay_ll).performClick();
        // 2 min 30 s are picked, but the 102 reply then sets the shown value to 02分35秒, so the
        // screen follows the device.
        pick(2, 30);
        assertEquals("{\"102\":\"0001010096c0de" + rnd + "\"}", lastPublished());
        report("102", "0100000101009b" + rnd);
        assertEquals("02分35秒", text(page(d, 2), R.id.delay_tv));
    }

    @Test
    public void historySettingsCalibrationAlarmLinkageAndUnbind() throws Exception {
        Activity d = openSensor();
        // history of today from the cloud stand-in, both series; a day without readings shows no data
        page(d, 0).findViewById(R.id.history_rl).performClick();
        Activity h = phone.follow(2000);
        // Three seconds let the cloud history load before the chart is read.
        phone.pass(3000);
        // The first pH point is 7.18 of six; right_rb switches the chart to the temperature
        // series.
        assertEquals(7.18f, series(h).get(0), 0.001f);
        assertEquals(6, series(h).size());
        h.findViewById(R.id.right_rb).performClick();
        assertEquals(25.0f, series(h).get(0), 0.001f);
        // a date picked on the temperature tab shows its temperatures
        h.findViewById(R.id.ll_right).performClick();
        // The request intent is kept before following so the calendar's result can be handed back
        // to the history screen with receiveResult.
        Intent request = shadowOf(h).peekNextStartedActivityForResult().intent;
        Activity cal = phone.follow(2000);
        cal.findViewById(R.id.save_tv).performClick();
        shadowOf(h).receiveResult(request, shadowOf(cal).getResultCode(), shadowOf(cal).getResultIntent());
        phone.pass(3000);
        assertEquals(25.0f, series(h).get(0), 0.001f);
        h.findViewById(R.id.ll_right).performClick();
        request = shadowOf(h).peekNextStartedActivityForResult().intent;
        cal = phone.follow(2000);
        // Tapping "‹" moves to a day ending in "月1日", which has no readings, so no_data_tv
        // replaces the chart.
        click(cal.getWindow().getDecorView(), "‹");
        String day = text(cal.getWindow().getDecorView(), R.id.month_day_tv);
        cal.findViewById(R.id.save_tv).performClick();
        shadowOf(h).receiveResult(request, shadowOf(cal).getResultCode(), shadowOf(cal).getResultIntent());
        phone.pass(3000);
        assertTrue(day.endsWith("月1日"));
        assertEquals(View.VISIBLE, h.findViewById(R.id.no_data_tv).getVisibility());
        assertEquals(View.GONE, h.findViewById(R.id.line_chart).getVisibility());

        // settings: PH rows, signal, firmware, rename
        d.findViewById(R.id.i3_set_iv).performClick();
        Activity set = phone.follow(2000);
        phone.pass(1000);
        View sv = set.getWindow().getDecorView();
        assertNotNull(find(sv, "传感器校准"));
        // With a PH sensor the settings show calibration but no linkage row.
        assertNull(find(sv, "联动"));
        assertNotNull(find(sv, "6.50-8.50"));
        assertNotNull(find(sv, "信号偏弱"));
        assertNotNull(find(sv, "2.0.1"));
        click(sv, "设备名称");
        ((EditText) dialog().findViewById(R.id.et)).setText("鱼缸水质");
        dialog().findViewById(R.id.ok_tv).performClick();
        phone.pass(300);
        assertNotNull(find(sv, "鱼缸水质"));
        // Renaming reaches the device record held by TuyaCloud, not only the label.
        assertEquals("鱼缸水质", TuyaCloud.device(DEV).getName());
        click(sv, "固件升级");
        phone.pass(300);
        assertEquals("已是最新版本", text(dialog(), R.id.title_tv));
        dialog().findViewById(R.id.ok_tv).performClick();

        // pH calibration: the command after 25 s carries the sensor type; failure, success, sensor unplugged
        click(sv, "传感器校准");
        Activity ph = phone.follow(2000);
        assertTrue(ph instanceof PHCorrectActivity);
        // 130 s are passed so the delayed calibration command has surely been sent.
        phone.pass(130000);
        assertEquals("{\"115\":\"00010007" + rnd + "\"}", lastPublished());
        assertEquals("正在校准，请将探头放入校准液中", text(ph.getWindow().getDecorView(), R.id.tv));
        // A 115 reply of "00" with the code turns the screen to failure.
        report("115", "00" + rnd);
        assertEquals("校准失败", text(ph.getWindow().getDecorView(), R.id.tv));
        // try again: a new calibration, its command after 25 s
        int sent = TuyaCloud.published(DEV).size();
        ph.findViewById(R.id.c_tv).performClick();
        phone.pass(130000);
        ph = phone.current();
        assertEquals("正在校准，请将探头放入校准液中", text(ph.getWindow().getDecorView(), R.id.tv));
        assertEquals(sent + 1, TuyaCloud.published(DEV).size());
        assertEquals("{\"115\":\"00010007" + rnd + "\"}", lastPublished());
        // A plain "01" reply is enough for success.
        report("115", "01");
        assertEquals("校准成功", text(ph.getWindow().getDecorView(), R.id.tv));
        // Empty info while calibrating closes the screen with a toast; PH_INFO is then restored
        // for the alarm steps.
        report("109", NONE);
        assertEquals("传感器已拔出", ShadowToast.getTextOfLatestToast());
        assertTrue(ph.isFinishing());
        report("109", PH_INFO);

        // PH alarm: limits x100 in 117, then 123 on the device's answer, closing on the 123 answer
        click(sv, "警报");
        Activity alarm = phone.follow(2000);
        assertEquals("8.50", text(alarm.getWindow().getDecorView(), R.id.max_et));
        ((EditText) alarm.findViewById(R.id.max_et)).setText("15");
        alarm.findViewById(R.id.save_tv).performClick();
        assertEquals("PH不能大于14", ShadowToast.getTextOfLatestToast());
        ((EditText) alarm.findViewById(R.id.max_et)).setText(".");
        alarm.findViewById(R.id.save_tv).performClick();
        assertEquals("请输入正确的数值", ShadowToast.getTextOfLatestToast());
        ((EditText) alarm.findViewById(R.id.max_et)).setText("8.25");
        alarm.findViewById(R.id.save_tv).performClick();
        phone.pass(300);
        assertEquals("{\"117\":\"00010339028a" + rnd + "\"}", lastPublished());
        // The 117 reply triggers the 123 command, and the 123 reply closes the screen.
        report("117", "0100" + rnd);
        assertEquals("{\"123\":\"01000101\"}", lastPublished());
        report("123", "0100");
        assertTrue(alarm.isFinishing());

        // a TDS sensor is plugged in: linkage row, TDS linkage 116 then 123, TDS alarm in whole ppm
        report("109", TDS_INFO, "114", TDS_DATA);
        assertNull(find(sv, "传感器校准"));
        assertNotNull(find(sv, "200-300"));
        click(sv, "联动");
        Activity link = phone.follow(2000);
        assertEquals("300", text(link.getWindow().getDecorView(), R.id.max_et));
        // The three boxes match TDS_INFO: max switch on, min switch off, linkage on.
        assertTrue(((CheckBox) link.findViewById(R.id.cb1)).isChecked());
        assertFalse(((CheckBox) link.findViewById(R.id.cb2)).isChecked());
        assertTrue(((CheckBox) link.findViewById(R.id.cb3)).isChecked());
        ((EditText) link.findViewById(R.id.min_et)).setText("99999999999");
        link.findViewById(R.id.save_tv).performClick();
        assertEquals("请输入正确的数值", ShadowToast.getTextOfLatestToast());
        ((EditText) link.findViewById(R.id.min_et)).setText("150");
        link.findViewById(R.id.save_tv).performClick();
        phone.pass(300);
        assertEquals("{\"116\":\"0004012c0096000102" + rnd + "\"}", lastPublished());
        report("116", "0100" + rnd);
        // As with the alarm, the 116 reply triggers 123 and its reply closes the screen.
        assertEquals("{\"123\":\"02000401\"}", lastPublished());
        report("123", "0100");
        assertTrue(link.isFinishing());
        click(sv, "警报");
        alarm = phone.follow(2000);
        ((EditText) alarm.findViewById(R.id.max_et)).setText("400");
        alarm.findViewById(R.id.save_tv).performClick();
        phone.pass(300);
        // The TDS alarm is entered in whole ppm, 400 here.
        assertEquals("{\"117\":\"000401900064" + rnd + "\"}", lastPublished());
        report("117", "0100" + rnd);
        assertEquals("{\"123\":\"01000401\"}", lastPublished());

        // unbind: back to the main screen without the sensor
        View unbind = set.findViewById(R.id.unbind_tv);
        // A down/up pair of touch events opens the unbind confirmation.
        unbind.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        unbind.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        dialog().findViewById(R.id.ok_tv).performClick();
        assertTrue(phone.follow(2000) instanceof MainActivity);
        phone.pass(1000);
        // The renamed sensor no longer appears on the main screen after unbinding.
        assertNull(find(phone.current().getWindow().getDecorView(), "鱼缸水质"));
    }

    /** The values the history chart plots. */
    private static List<Float> series(Activity h) throws Exception {
        // The chart keeps its data in a private field named "data", so reflection reads it; only
        // the first data set's Y values are returned.
        java.lang.reflect.Field f = BarLineChartBase.class.getDeclaredField("data");
        f.setAccessible(true);
        LineData data = (LineData) f.get((LineChart) h.findViewById(R.id.line_chart));
        List<Float> out = new ArrayList<>();
        for (com.github.mikephil.charting.data.Entry e : data.getDataSets().get(0).getEntries()) out.add(e.getY());
        return out;
    }

    @Test
    public void sensorUtilsReadsInfoAndDataPerType() {
        // The data string comes first and the info string second.
        SensorBean ph = SensorUtils.getSensorBean(PH_DATA, PH_INFO);
        assertEquals("7.21", ph.sensorData1);
        assertEquals("25.5", ph.sensorData2);
        assertEquals("8.50", ph.thresholdMax);
        assertEquals("6.50", ph.thresholdMin);
        assertEquals("未设置", ph.linkageMax);
        assertEquals("ph", ph.unit);
        assertEquals("00000001", ph.sensorId);
        assertTrue(ph.thresholdEnable);
        SensorBean tds = SensorUtils.getSensorBean(TDS_DATA, TDS_INFO);
        assertEquals("250", tds.sensorData1);
        assertEquals("24.0", tds.sensorData2);
        assertEquals("500", tds.thresholdMax);
        assertEquals("ppm", tds.unit);
        assertEquals("300", tds.linkageMax);
        assertEquals("200", tds.linkageMin);
        assertTrue(tds.linkageEnable && tds.linkageMaxSwitch && !tds.linkageMinSwitch);
        // PH_DATA's values replaced by ff bytes read as "未知" for both values.
        SensorBean unknown = SensorUtils.getSensorBean("01000000000101ffffffff", PH_INFO);
        assertEquals("未知", unknown.sensorData1);
        assertEquals("未知", unknown.sensorData2);
        assertEquals("mv", SensorUtils.getSensorUnit("01000000000103"+ "0064ffff"));
        // With empty info no sensor is counted, even when the data is valid.
        assertEquals(0, SensorUtils.getSensorBean(PH_DATA, NONE).sensorNum);
    }
}
