/*
 * Lets the user pick one day and returns it to the caller. A selection sets startTime to a
 * zero-padded "year-MM-dd" string and shows the day unpadded with 年/月/日 in monthDayTv. A month or
 * year change does the same from the view's current selection. The save button returns startTime
 * and a second date derived from it by DataFormatUtils.getSpecifiedDayAfter with result code 11,
 * then finishes. If no day was picked, it finishes without setting a result.
 */
package com.cymedex.smartaquariumpro.i3;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.DataFormatUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

@ContentView(R.layout.activity_calendar)
public class CalendarActivity extends BaseActivity implements CalendarView.OnCalendarSelectListener, CalendarView.OnCalendarLongClickListener, CalendarView.OnMonthChangeListener, CalendarView.OnYearChangeListener, CalendarView.OnWeekChangeListener, CalendarView.OnViewChangeListener, CalendarView.OnCalendarInterceptListener, DialogInterface.OnClickListener, View.OnClickListener{

    @ViewInject(R.id.calendarView)
    CalendarView calendarView;
    @ViewInject(R.id.save_tv)
    TextView saveTv;
    @ViewInject(R.id.month_day_tv)
    TextView monthDayTv;
    /**
     * Zero-padded "year-MM-dd" of the current selection; it stays null until the first selection
     * callback, and while it is empty save returns no result.
     */
    private String startTime;
    /**
     * Set only when save is pressed, from startTime.
     */
    private String endTime;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBar(Color.WHITE,true);
        setTitle("日期选择");
        leftVisible(R.drawable.back_black);

        // Four listeners are set here: year, selection, month and week changes.
        calendarView.setOnYearChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnWeekChangeListener(this);
    }

    @Override
    protected void initData() {
        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(startTime)){
                    // The end date comes from startTime alone, so the caller receives a range
                    // anchored on the selected day.
                    endTime = DataFormatUtils.getSpecifiedDayAfter(startTime);
                    Intent intent = new Intent();
                    intent.putExtra("start_time",startTime);
                    intent.putExtra("end_time",endTime);
                    // The caller receives result code 11 together with the "start_time" and
                    // "end_time" extras.
                    setResult(11,intent);
                }
                // Runs on both paths, so with no selection the screen closes without calling
                // setResult.
                finish();
            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        return false;
    }

    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {

    }

    @Override
    public void onCalendarLongClick(Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        String month = "";
        String day = "";
        // Month and day are padded to two digits: month 3 gives "03", and day 12 stays "12".
        if (calendar.getMonth() < 10){
            month = "0" + calendar.getMonth();
        } else {
            month = calendar.getMonth()+"";
        }

        if (calendar.getDay() < 10){
            day = "0" + calendar.getDay();
        } else {
            day = calendar.getDay()+"";
        }

        startTime = calendar.getYear() +"-"+month+"-"+day;
        // The label is not padded, so month 3 shows as "3月".
        monthDayTv.setText(calendar.getYear() +"年"+calendar.getMonth() +"月"+calendar.getDay()+"日");
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarLongClickOutOfRange(Calendar calendar) {

    }

    @Override
    public void onMonthChange(int year, int month) {
        // Reads the view's selected calendar instead of the year and month passed in, so startTime
        // and the label keep following the selected day after paging.
        Calendar calendar = calendarView.getSelectedCalendar();

        String month1 = "";
        String day = "";
        if (calendar.getMonth() < 10){
            month1 = "0" + calendar.getMonth();
        } else {
            month1 = calendar.getMonth()+"";
        }

        if (calendar.getDay() < 10){
            day = "0" + calendar.getDay();
        } else {
            day = calendar.getDay()+"";
        }

        startTime = calendar.getYear() +"-"+month1+"-"+day;
        monthDayTv.setText(calendar.getYear() +"年"+calendar.getMonth() +"月"+calendar.getDay()+"日");
    }

    @Override
    public void onYearChange(int year) {
        // Re-reads the selected day the same way onMonthChange does, so startTime and the label
        // match it after a year change.
        Calendar calendar = calendarView.getSelectedCalendar();

        String month = "";
        String day = "";
        if (calendar.getMonth() < 10){
            month = "0" + calendar.getMonth();
        } else {
            month = calendar.getMonth()+"";
        }

        if (calendar.getDay() < 10){
            day = "0" + calendar.getDay();
        } else {
            day = calendar.getDay()+"";
        }

        startTime = calendar.getYear() +"-"+month+"-"+day;
        monthDayTv.setText(calendar.getYear() +"年"+calendar.getMonth() +"月"+calendar.getDay()+"日");
    }

    @Override
    public void onWeekChange(List<Calendar> weekCalendars) {

    }

    @Override
    public void onViewChange(boolean isMonthView) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    @Override
    public void onClick(View v) {

    }
}
