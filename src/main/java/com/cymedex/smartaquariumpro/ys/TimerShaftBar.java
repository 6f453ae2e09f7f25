/*
 * Draws one day's recorded spans as bars on a strip that shows two hours at a time, centred on a
 * cursor held as milliseconds after the day's midnight. setPlayCalendar sets the day and the
 * cursor from outside but is ignored while a finger drags. Touch moves the cursor directly, and on
 * release or cancel the listener gets the new time. Region bars, tick marks and labels are all
 * placed through xOf, so they move together with the cursor.
 */
package com.cymedex.smartaquariumpro.ys;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A one-day timeline of recorded regions under a fixed centre cursor. Dragging moves the day under
 * the cursor; on release the listener gets the time at the cursor.
 */
public class TimerShaftBar extends View implements TimerShaftInterface {

    private static final long DAY_MS = 24 * 3600 * 1000L;
    /**
     * Time span shown across the whole width.
     */
    private static final long VISIBLE_MS = 2 * 3600 * 1000L;
    /**
     * Tick spacing of ten minutes gives about twelve ticks across the two-hour view, and every
     * sixth tick falls on a whole hour.
     */
    private static final long TICK_MS = 10 * 60 * 1000L;

    private TimerShaftBarListener listener;
    private ArrayList<TimerShaftRegionItem> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Midnight of the shown day, and the cursor position in milliseconds after it.
     */
    private long dayStart;
    private long cursorMs;
    private float lastX;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, so player updates cannot pull the
     * cursor away from under the finger.
     */
    private boolean dragging;

    public TimerShaftBar(Context context) {
        this(context, null);
    }

    public TimerShaftBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(11 * getResources().getDisplayMetrics().density);
        setPlayCalendar(Calendar.getInstance());
    }

    @Override
    public void setPlayCalendar(Calendar calendar) {
        if (dragging) {
            return;
        }
        // The clone is cut to midnight, which leaves the caller's Calendar unchanged; for example
        // 14:30:15 gives dayStart at 00:00 and cursorMs = 52,215,000.
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        dayStart = day.getTimeInMillis();
        cursorMs = calendar.getTimeInMillis() - dayStart;
        invalidate();
    }

    @Override
    public void setRefereshPlayTimeWithPlayer() {
        invalidate();
    }

    @Override
    public void setTimeShaftItems(ArrayList<TimerShaftRegionItem> items) {
        // A null list is replaced by an empty one so onDraw can loop without a check; a list that
        // is not null is kept by reference.
        this.items = items == null ? new ArrayList<TimerShaftRegionItem>() : items;
        invalidate();
    }

    @Override
    public void setTimerShaftLayoutListener(TimerShaftBarListener listener) {
        this.listener = listener;
    }

    private float pxPerMs() {
        // On a 720 px wide view this is 720 / 7,200,000 = 0.0001 px per ms, or 6 px per minute.
        return getWidth() / (float) VISIBLE_MS;
    }

    /**
     * Screen x of a time given in milliseconds after midnight of the shown day.
     */
    private float xOf(long ms) {
        // The cursor time lands at mid-width; with width 720 and the cursor at 12:00, 13:00 maps
        // to 360 + 3,600,000 × 0.0001 = 720, the right edge.
        return getWidth() / 2f + (ms - cursorMs) * pxPerMs();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawColor(0xFF2B2B2B);
        paint.setColor(0xFF3F9BEA);
        for (TimerShaftRegionItem item : items) {
            // Region times are epoch milliseconds, so dayStart is subtracted before mapping; both
            // ends are clamped to the view, and a span lying wholly off screen ends with right ≤
            // left and is skipped.
            float left = Math.max(0, xOf(item.getStartTime() - dayStart));
            float right = Math.min(w, xOf(item.getEndTime() - dayStart));
            if (right > left) {
                canvas.drawRect(left, h / 3f, right, h, paint);
            }
        }
        paint.setColor(Color.LTGRAY);
        // The left edge of the view is rounded down to a ten-minute step and never goes below
        // midnight: with the cursor at 12:05 the left edge is 11:05, which gives the first tick at
        // 11:00, and with the cursor at 00:45 the result is negative and becomes 0.
        long first = Math.max(0, (cursorMs - VISIBLE_MS / 2) / TICK_MS * TICK_MS);
        // Drawing stops at the right edge of the view or at 24:00, whichever comes first, so the
        // 24:00 mark can still be drawn.
        for (long t = first; t <= DAY_MS && t <= cursorMs + VISIBLE_MS / 2; t += TICK_MS) {
            float x = xOf(t);
            // Whole hours get a line a third of the height tall plus a label; the other ticks get
            // a line a sixth of the height tall.
            boolean hour = t % (3600 * 1000L) == 0;
            canvas.drawLine(x, h / 3f, x, h / 3f + (hour ? h / 3f : h / 6f), paint);
            if (hour) {
                // t / 3,600,000 is the hour number: 36,000,000 prints "10:00", and the end of the
                // day prints "24:00".
                canvas.drawText(String.format("%02d:00", t / 3600000), x + 4, h / 4f, paint);
            }
        }
        paint.setColor(Color.RED);
        canvas.drawRect(w / 2f - 1, 0, w / 2f + 1, h, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                lastX = event.getX();
                if (listener != null) {
                    listener.onTimerShaftBarDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // With zero width pxPerMs is zero and the division would not give a usable value,
                // so moves are ignored until the view has been laid out.
                if (getWidth() > 0) {
                    // Dragging right moves the day right, so the cursor goes back in time: a 60 px
                    // move at 0.0001 px/ms subtracts 600,000 ms, which is ten minutes.
                    cursorMs -= (long) ((event.getX() - lastX) / pxPerMs());
                    // The cursor stays inside the shown day, from midnight to one second before
                    // the next midnight.
                    cursorMs = Math.max(0, Math.min(DAY_MS - 1000, cursorMs));
                }
                lastX = event.getX();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (listener != null) {
                    Calendar calendar = Calendar.getInstance();
                    // The reported time is the shown day's midnight plus the cursor offset, placed
                    // in a new Calendar.
                    calendar.setTimeInMillis(dayStart + cursorMs);
                    listener.onTimerShaftBarPosChanged(calendar);
                }
                break;
            default:
                break;
        }
        // Returning true for every action keeps the rest of the gesture's events coming to this
        // view.
        return true;
    }

    /**
     * onTimerShaftBarDown fires when a touch starts; onTimerShaftBarPosChanged fires once when the
     * touch ends or is cancelled.
     */
    public interface TimerShaftBarListener {
        void onTimerShaftBarPosChanged(Calendar playCalendar);

        void onTimerShaftBarDown();
    }
}
