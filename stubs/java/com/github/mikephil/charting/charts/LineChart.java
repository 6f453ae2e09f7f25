// Stand-in for MPAndroidChart's LineChart: each set as a polyline (straight or cubic) through its points, optionally
// filled down to the axis, with point dots and values.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float xPadding() {
        return 0;
    }

    @Override
    protected void drawSeries(Canvas canvas) {
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getEntries();
            if (entries.isEmpty()) {
                continue;
            }
            Path line = new Path();
            float prevX = 0, prevY = 0;
            for (int i = 0; i < entries.size(); i++) {
                float x = toX(entries.get(i).getX()), y = toY(entries.get(i).getY());
                if (i == 0) {
                    line.moveTo(x, y);
                } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    float mid = (prevX + x) / 2;
                    line.cubicTo(mid, prevY, mid, y, x, y);
                } else {
                    line.lineTo(x, y);
                }
                prevX = x;
                prevY = y;
            }
            paint.setPathEffect(null);
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                float base = toY(baseY());
                fill.lineTo(prevX, base);
                fill.lineTo(toX(entries.get(0).getX()), base);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                // The fill uses the line's colour at alpha 0x55, while MPAndroidChart keeps a
                // separate fill colour.
                paint.setColor(set.getColor() & 0x00FFFFFF | 0x55000000);
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1.5f * density);
            paint.setColor(set.getColor());
            canvas.drawPath(line, paint);
            for (Entry e : entries) {
                float x = toX(e.getX()), y = toY(e.getY());
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                // Dots have a fixed 3 dp size and no hole, while MPAndroidChart draws holed
                // circles by default.
                canvas.drawCircle(x, y, 3 * density, paint);
                drawValue(canvas, set, e.getY(), x, y);
            }
        }
    }
}
