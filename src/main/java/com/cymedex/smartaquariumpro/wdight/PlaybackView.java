/*
 * Keeps one time value in microseconds that drawing and touch both work from: toX maps any time to
 * a pixel by putting value at the horizontal centre with SPAN spread over the width, and a drag
 * turns pixel distance back into time at the same scale. setVideos supplies the segments used both
 * for the bars and for the release test, and setValue moves the line without calling the listener.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Playback time line in microseconds: the width shows two hours around the current value (the
 * centre line), recorded pieces are drawn as bars. Dragging moves the value; on release the
 * listener hears onVideoStart inside a piece, else onNoneVideo.
 */
public class PlaybackView extends View {
    /**
     * Two hours in microseconds, 7,200,000,000, past the int range, hence the long literal.
     */
    private static final long SPAN = 2 * 3600 * 1000000L;
    private static final long TICK = 10 * 60 * 1000000L;

    /**
     * Starts at the current time, milliseconds times 1000.
     */
    private long value = System.currentTimeMillis() * 1000;
    private List<PlaybackVo> videos = new ArrayList<>();
    private PlaybackViewListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SimpleDateFormat format = new SimpleDateFormat("HH:mm");
    private final float density;
    /**
     * x of the previous touch event, so each move applies only the distance since the last one.
     */
    private float lastX;

    public PlaybackView(Context context) {
        this(context, null);
    }

    public PlaybackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnPlaybackViewListener(PlaybackViewListener listener) {
        this.listener = listener;
    }

    public void setValue(long value) {
        this.value = value;
        invalidate();
    }

    public void setVideos(List<PlaybackVo> videos) {
        this.videos = videos;
        invalidate();
    }

    private float toX(long us) {
        // Example: width 1080 and a time 30 minutes after value give 540 + 1,800,000,000 * 1080 /
        // 7,200,000,000 = 810.
        return getWidth() / 2f + (us - value) * getWidth() / (float) SPAN;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        paint.setColor(0xFF5669FF);
        for (PlaybackVo vo : videos) {
            canvas.drawRect(toX(vo.startTime), h / 2, toX(vo.endTime), h, paint);
        }
        // Integer division rounds the left edge down to a whole tick, so a left edge 7 minutes
        // past a tick starts the marks at that tick; the loop runs one tick past the right edge.
        long first = (value - SPAN / 2) / TICK * TICK;
        for (long t = first; t <= value + SPAN / 2 + TICK; t += TICK) {
            float x = toX(t);
            // Times that are multiples of 30 minutes from the epoch get a longer mark and a label.
            boolean label = t % (3 * TICK) == 0;
            paint.setColor(0x99FFFFFF);
            canvas.drawLine(x, h / 2, x, h / 2 + (label ? 12 : 6) * density, paint);
            if (label) {
                paint.setColor(0xFFFFFFFF);
                canvas.drawText(format.format(new Date(t / 1000)), x, h / 2 - 6 * density, paint);
            }
        }
        paint.setColor(0xFFFF4444);
        canvas.drawRect(getWidth() / 2f - density, 0, getWidth() / 2f + density, h, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging right moves value earlier, so the scale follows the finger: 54 px on a
                // 1080 px view is 360,000,000 microseconds, six minutes.
                value -= (long) ((event.getX() - lastX) * SPAN / getWidth());
                lastX = event.getX();
                invalidate();
                if (listener != null) {
                    listener.onValueChanged("move", value);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    for (PlaybackVo vo : videos) {
                        // Both ends are inclusive and the first matching segment wins; both calls
                        // pass an empty string as the id.
                        if (value >= vo.startTime && value <= vo.endTime) {
                            listener.onVideoStart("", value);
                            return true;
                        }
                    }
                    listener.onNoneVideo("", value);
                }
                break;
        }
        return true;
    }

    public static class PlaybackVo {
        private long startTime, endTime;

        public PlaybackVo(long startTime, long endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }

    public interface PlaybackViewListener {
        void onValueChanged(String operation, long value);

        void onVideoStart(String videoRecordFileId, long startTime);

        void onNoneVideo(String devId, long time);
    }
}
