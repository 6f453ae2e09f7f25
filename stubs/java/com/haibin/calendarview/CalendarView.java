// Stand-in for haibin CalendarView: a month grid of day cells with ‹ › month paging. Today starts selected; a
// tapped day, or the first day (today in the current month) after paging, becomes the selection.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        /**
         * Never called here, since this stub has no date range to fall outside; the library calls
         * it when a day beyond its set range is picked.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    /**
     * No setter here takes this listener, nor the intercept or view-change listeners below, so
     * they never fire; the library has a setter for each of the three.
     */
    public interface OnCalendarLongClickListener {
        void onCalendarLongClickOutOfRange(Calendar calendar);

        void onCalendarLongClick(Calendar calendar);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnWeekChangeListener {
        void onWeekChange(List<Calendar> weekCalendars);
    }

    public interface OnViewChangeListener {
        void onViewChange(boolean isMonthView);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    private static final int ACCENT = 0xFF5669FF;
    private final java.util.Calendar shown = java.util.Calendar.getInstance();
    private final Calendar today;
    private final TextView title;
    private final TextView[] cells = new TextView[42];
    private Calendar selected;
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthListener;
    private OnYearChangeListener yearListener;
    private OnWeekChangeListener weekListener; // only a week view reports; this stand-in shows months

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        today = new Calendar(shown.get(java.util.Calendar.YEAR), shown.get(java.util.Calendar.MONTH) + 1,
                shown.get(java.util.Calendar.DAY_OF_MONTH));
        selected = today;
        LinearLayout head = row();
        TextView prev = cell("‹", Color.DKGRAY);
        prev.setOnClickListener(v -> page(-1));
        title = cell("", Color.BLACK);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        TextView next = cell("›", Color.DKGRAY);
        next.setOnClickListener(v -> page(1));
        head.addView(prev, weighted(1));
        head.addView(title, weighted(5));
        head.addView(next, weighted(1));
        LinearLayout week = row();
        // The week always starts on Sunday with these fixed labels, while the library lets the
        // first weekday be set to Sunday, Monday or Saturday.
        for (String w : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            week.addView(cell(w, Color.GRAY), weighted(1));
        }
        for (int r = 0; r < 6; r++) {
            LinearLayout line = row();
            for (int c = 0; c < 7; c++) {
                cells[r * 7 + c] = cell("", Color.BLACK);
                line.addView(cells[r * 7 + c], weighted(1));
            }
        }
        render();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
        if (listener != null) {
            listener.onCalendarSelect(selected, false);
        }
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearListener = listener;
    }

    public void setOnWeekChangeListener(OnWeekChangeListener listener) {
        weekListener = listener;
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    private void page(int months) {
        int oldYear = shown.get(java.util.Calendar.YEAR);
        shown.add(java.util.Calendar.MONTH, months);
        int year = shown.get(java.util.Calendar.YEAR), month = shown.get(java.util.Calendar.MONTH) + 1;
        selected = year == today.getYear() && month == today.getMonth() ? today : new Calendar(year, month, 1);
        render();
        if (selectListener != null) {
            selectListener.onCalendarSelect(selected, false);
        }
        if (monthListener != null) {
            monthListener.onMonthChange(year, month);
        }
        if (yearListener != null && year != oldYear) {
            yearListener.onYearChange(year);
        }
    }

    private void select(Calendar day) {
        selected = day;
        render();
        if (selectListener != null) {
            selectListener.onCalendarSelect(day, true);
        }
    }

    private void render() {
        final int year = shown.get(java.util.Calendar.YEAR), month = shown.get(java.util.Calendar.MONTH) + 1;
        title.setText(year + "年" + month + "月");
        java.util.Calendar first = (java.util.Calendar) shown.clone();
        first.set(java.util.Calendar.DAY_OF_MONTH, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            final int day = i - offset + 1;
            // Days of the neighbouring months stay blank and can't be tapped, while the library
            // can fill those cells with the days around the month and let them be picked.
            boolean in = day >= 1 && day <= days;
            boolean isSelected = in && same(selected, year, month, day);
            TextView cell = cells[i];
            cell.setText(in ? String.valueOf(day) : "");
            cell.setBackgroundColor(isSelected ? ACCENT : Color.TRANSPARENT);
            cell.setTextColor(isSelected ? Color.WHITE : same(today, year, month, day) ? ACCENT : Color.BLACK);
            cell.setOnClickListener(in ? v -> select(new Calendar(year, month, day)) : null);
            cell.setClickable(in);
        }
    }

    private static boolean same(Calendar c, int year, int month, int day) {
        return c.getYear() == year && c.getMonth() == month && c.getDay() == day;
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView cell(String text, int color) {
        TextView tv = new TextView(getContext());
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(15);
        tv.setTextColor(color);
        tv.setText(text);
        return tv;
    }

    private static LayoutParams weighted(float weight) {
        return new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight);
    }
}
