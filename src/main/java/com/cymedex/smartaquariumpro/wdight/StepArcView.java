/*
 * Draws a 270-degree gauge from one stored total/current pair: setCurrentCount stores the values
 * and redraws, and onDraw fits the arc into the largest square centred in the view.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Arc gauge (270 degrees): a grey track and the share current/total drawn black when safe, red
 * otherwise.
 */
public class StepArcView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float total, current;
    private boolean safe = true;

    public StepArcView(Context context) {
        this(context, null);
    }

    public StepArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(10 * getResources().getDisplayMetrics().density);
    }

    public void setCurrentCount(float total, float current, boolean safe) {
        this.total = total;
        this.current = current;
        this.safe = safe;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // Inset by half the stroke so the line stays inside the view: 300 x 200 with a 30 px
        // stroke gives (65, 15) to (235, 185).
        rect.set(half + (getWidth() - size) / 2, half + (getHeight() - size) / 2, (getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
        paint.setColor(0xFFE5E5E5);
        // Starting at 135 degrees, measured clockwise from three o'clock, and sweeping 270 leaves
        // the gap at the bottom.
        canvas.drawArc(rect, 135, 270, false, paint);
        // Clamped to 0..1; a total of zero or less draws the full arc. Current 30 of 40 sweeps
        // 202.5 degrees.
        float ratio = total > 0 ? Math.max(0, Math.min(1, current / total)) : 1;
        paint.setColor(safe ? 0xFF000000 : 0xFFFF3B30);
        canvas.drawArc(rect, 135, 270 * ratio, false, paint);
    }
}
