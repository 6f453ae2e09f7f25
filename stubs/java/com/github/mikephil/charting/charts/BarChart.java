// Stand-in for MPAndroidChart's BarChart: one bar per entry (0.85 wide) from zero to its value, values on top.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {
    private boolean drawBarShadow;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean draw) {
        drawBarShadow = draw;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        // nothing is highlighted in this stand-in
    }

    @Override
    protected float xPadding() {
        // Bars at the edges always show whole here, while MPAndroidChart cuts them in half unless
        // fitting bars is turned on.
        return 0.5f;
    }

    @Override
    protected void drawSeries(Canvas canvas) {
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                float left = toX(e.getX() - 0.425f), right = toX(e.getX() + 0.425f);
                paint.setPathEffect(null);
                paint.setStyle(Paint.Style.FILL);
                if (drawBarShadow) {
                    paint.setColor(0xFFEEEEEE);
                    canvas.drawRect(left, plot.top, right, plot.bottom, paint);
                }
                float top = Math.min(toY(e.getY()), toY(baseY())), bottom = Math.max(toY(e.getY()), toY(baseY()));
                paint.setColor(set.getColor());
                canvas.drawRect(left, top, right, bottom, paint);
                drawValue(canvas, set, e.getY(), (left + right) / 2, top);
            }
        }
    }
}
