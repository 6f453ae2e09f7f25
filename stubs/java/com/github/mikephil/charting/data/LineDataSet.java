// Stand-in for MPAndroidChart's LineDataSet: a polyline (straight or cubic) that can be filled down to the axis.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    public enum Mode {LINEAR, CUBIC_BEZIER}

    private Mode mode = Mode.LINEAR;
    private boolean drawFilled;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }
}
