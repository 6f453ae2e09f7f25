/*
 * Fills a triangle with its base on the top edge and its tip at the bottom centre, in the one
 * colour notifyView sets.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Downward triangle marking the reading on the range bar; red (out of range) until notifyView.
 */
public class TriangleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public TriangleView(Context context) {
        this(context, null);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFF3B30);
    }

    public void notifyView(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on each draw so it follows the current size instead of adding to the
        // old outline.
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() / 2f, getHeight());
        path.close();
        canvas.drawPath(path, paint);
    }
}
