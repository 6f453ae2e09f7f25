// Stand-in for MPAndroidChart's bar/line chart base: a View that holds its data, axes and legend and draws a plain
// plot (y labels and grid, x labels from the axis formatter, the series, values, legend). When fewer x values are
// visible than the data spans, a horizontal drag scrolls. No zooming, highlighting or animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;

import java.text.DecimalFormat;

public abstract class BarLineChartBase<D extends ChartData<?>> extends View {
    protected D data;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF plot = new RectF();
    protected final float density;
    private final XAxis xAxis = new XAxis();
    private final YAxis leftAxis = new YAxis(), rightAxis = new YAxis();
    private final Legend legend = new Legend();
    private final DecimalFormat valueFormat = new DecimalFormat("0.##");
    private boolean drawGridBackground, drawBorders;
    private float visibleRange, scroll, lastTouchX, xStart, xSpan, yMin, yMax;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    /** Extra x room on each side of the entries (half a bar for bar charts). */
    protected abstract float xPadding();

    /** Draws the series inside {@link #plot}; map values with toX/toY. */
    protected abstract void drawSeries(Canvas canvas);

    public void setData(D data) {
        this.data = data;
        scroll = 0;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return leftAxis;
    }

    public YAxis getAxisRight() {
        return rightAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
        // the description has no text here, so nothing is drawn for it
    }

    public void setDrawGridBackground(boolean draw) {
        drawGridBackground = draw;
    }

    public void setDrawBorders(boolean draw) {
        drawBorders = draw;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        // no zooming in this stand-in
    }

    /**
     * The duration is ignored and the chart just redraws, while MPAndroidChart animates the
     * drawing over the given time.
     */
    public void animateX(int millis) {
        invalidate();
    }

    /**
     * The duration is ignored, as in animateX.
     */
    public void animateY(int millis) {
        invalidate();
    }

    public void setVisibleXRangeMaximum(float range) {
        visibleRange = range;
        invalidate();
    }

    protected float toX(float x) {
        return plot.left + (x - xStart) / xSpan * plot.width();
    }

    protected float toY(float y) {
        return plot.bottom - (y - yMin) / (yMax - yMin) * plot.height();
    }

    /** The y value bars and fills start from: 0, kept within the axis range. */
    protected float baseY() {
        return Math.max(yMin, Math.min(0, yMax));
    }

    protected void drawValue(Canvas canvas, DataSet<?> set, float value, float px, float py) {
        if (set.isDrawValuesEnabled()) {
            labelPaint(9 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(valueFormat.format(value), px, py - 4 * density, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = density, w = getWidth(), h = getHeight();
        float[] ext = data == null ? null : data.getExtent();
        if (ext == null) {
            labelPaint(12 * d);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", w / 2, h / 2, paint);
            return;
        }
        float lo = ext[0] - xPadding(), full = ext[1] + xPadding() - lo;
        if (full <= 0) {
            lo -= 0.5f;
            full = 1;
        }
        xSpan = visibleRange > 0 && visibleRange < full ? visibleRange : full;
        scroll = Math.max(0, Math.min(scroll, full - xSpan));
        xStart = lo + scroll;
        float span = ext[3] - ext[2] > 0 ? ext[3] - ext[2] : Math.max(1, Math.abs(ext[3]));
        // Only the left axis minimum is read, and both axes share this range, while MPAndroidChart
        // scales each y axis on its own with its own minimum.
        yMin = leftAxis.getAxisMinimum() != null ? leftAxis.getAxisMinimum() : ext[2] - span * 0.1f;
        yMax = Math.max(ext[3] + span * 0.1f, yMin + 1e-3f);
        float yStep = niceStep((yMax - yMin) / 5), yFirst = (float) Math.ceil(yMin / yStep) * yStep;

        float axisText = leftAxis.getTextSize() * d, legendH = legend.isEnabled() ? legend.getTextSize() * d * 2 : 0;
        float xLabelH = xAxis.isEnabled() ? axisText * 2 : 0;
        boolean xTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        boolean legendTop = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        labelPaint(axisText);
        float labelW = 0;
        for (float v = yFirst; v <= yMax; v += yStep) {
            labelW = Math.max(labelW, paint.measureText(leftAxis.getFormattedLabel(v)));
        }
        plot.set(leftAxis.isEnabled() ? labelW + 12 * d : 8 * d,
                8 * d + (xTop ? xLabelH : 0) + (legendTop ? legendH : 0),
                w - (rightAxis.isEnabled() ? labelW + 12 * d : 8 * d),
                h - 8 * d - (xTop ? 0 : xLabelH) - (legendTop ? 0 : legendH));
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(plot, paint);
        }

        YAxis grid = leftAxis.isEnabled() && leftAxis.isDrawGridLinesEnabled() ? leftAxis
                : rightAxis.isEnabled() && rightAxis.isDrawGridLinesEnabled() ? rightAxis : null;
        for (float v = yFirst; v <= yMax; v += yStep) {
            float y = toY(v);
            if (grid != null) {
                linePaint(0xFFDDDDDD, grid.getGridDash());
                canvas.drawLine(plot.left, y, plot.right, y, paint);
            }
            labelPaint(axisText);
            paint.setTextAlign(Paint.Align.RIGHT);
            if (leftAxis.isEnabled()) {
                canvas.drawText(leftAxis.getFormattedLabel(v), plot.left - 4 * d, y + axisText / 3, paint);
            }
            paint.setTextAlign(Paint.Align.LEFT);
            if (rightAxis.isEnabled()) {
                canvas.drawText(rightAxis.getFormattedLabel(v), plot.right + 4 * d, y + axisText / 3, paint);
            }
        }
        if (xAxis.isEnabled()) {
            float xStep = Math.max(xAxis.getGranularity(), niceStep(xSpan / 6));
            for (double x = Math.ceil(xStart / xStep) * xStep; x <= xStart + xSpan; x += xStep) {
                if (x < ext[0] || x > ext[1]) {
                    continue;
                }
                float px = toX((float) x);
                if (xAxis.isDrawGridLinesEnabled()) {
                    linePaint(0xFFDDDDDD, xAxis.getGridDash());
                    canvas.drawLine(px, plot.top, px, plot.bottom, paint);
                }
                labelPaint(axisText);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(xAxis.getFormattedLabel((float) x), px,
                        xTop ? plot.top - 6 * d : plot.bottom + axisText + 4 * d, paint);
            }
        }
        axisLine(canvas, leftAxis, plot.left, plot.top, plot.left, plot.bottom);
        axisLine(canvas, rightAxis, plot.right, plot.top, plot.right, plot.bottom);
        float xLineY = xTop ? plot.top : plot.bottom;
        axisLine(canvas, xAxis, plot.left, xLineY, plot.right, xLineY);
        if (drawBorders) {
            linePaint(Color.BLACK, null);
            canvas.drawRect(plot, paint);
        }

        canvas.save();
        canvas.clipRect(plot.left, 0, plot.right, h);
        drawSeries(canvas);
        canvas.restore();
        if (legend.isEnabled()) {
            drawLegend(canvas, legendTop ? 8 * d + legendH / 2 : h - 8 * d - legendH / 2);
        }
    }

    private void drawLegend(Canvas canvas, float cy) {
        float d = density, total = 0;
        labelPaint(legend.getTextSize() * d);
        for (DataSet<?> set : data.getDataSets()) {
            total += set.getFormSize() * d + 4 * d + paint.measureText(set.getLabel()) + 12 * d;
        }
        Legend.LegendHorizontalAlignment align = legend.getHorizontalAlignment();
        float x = align == Legend.LegendHorizontalAlignment.LEFT ? 8 * d
                : align == Legend.LegendHorizontalAlignment.CENTER ? (getWidth() - total) / 2 : getWidth() - total - 8 * d;
        for (DataSet<?> set : data.getDataSets()) {
            float size = set.getFormSize() * d;
            if (legend.getForm() == Legend.LegendForm.LINE) {
                linePaint(set.getColor(), null);
                paint.setStrokeWidth(set.getFormLineWidth() * d);
                canvas.drawLine(x, cy, x + size, cy, paint);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                    canvas.drawCircle(x + size / 2, cy, size / 2, paint);
                } else {
                    canvas.drawRect(x, cy - size / 2, x + size, cy + size / 2, paint);
                }
            }
            x += size + 4 * d;
            labelPaint(legend.getTextSize() * d);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(set.getLabel(), x, cy + paint.getTextSize() / 3, paint);
            x += paint.measureText(set.getLabel()) + 12 * d;
        }
    }

    private void axisLine(Canvas canvas, AxisBase axis, float x1, float y1, float x2, float y2) {
        if (axis.isEnabled() && axis.isDrawAxisLineEnabled()) {
            linePaint(Color.GRAY, null);
            canvas.drawLine(x1, y1, x2, y2, paint);
        }
    }

    private void linePaint(int color, float[] dash) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density * 0.7f);
        paint.setColor(color);
        paint.setPathEffect(dash == null ? null
                : new DashPathEffect(new float[]{dash[0] * density, dash[1] * density}, dash[2] * density));
    }

    private void labelPaint(float size) {
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        // Label colour is fixed dark grey with no setter, while MPAndroidChart draws axis and
        // legend text black by default and lets each part change it.
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(size);
    }

    /** A step of 1, 2 or 5 times a power of ten at or above the given raw step. */
    private static float niceStep(float raw) {
        if (raw <= 0) {
            return 1;
        }
        double mag = Math.pow(10, Math.floor(Math.log10(raw)));
        double n = raw / mag;
        return (float) ((n <= 1 ? 1 : n <= 2 ? 2 : n <= 5 ? 5 : 10) * mag);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastTouchX = event.getX();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && plot.width() > 0) {
            scroll -= (event.getX() - lastTouchX) / plot.width() * xSpan;
            lastTouchX = event.getX();
            invalidate();
        }
        return true;
    }
}
