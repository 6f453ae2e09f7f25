// Stand-in for MPAndroidChart's data set base: entries, label, colour, legend form size and line width, and whether
// values are written on the chart.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class DataSet<T extends Entry> {
    private final List<T> entries;
    private final String label;
    private int color = 0xFF8CEAFF;
    private boolean drawValues = true;
    private float formLineWidth = 3f, formSize = 8f;

    protected DataSet(List<T> entries, String label) {
        // A null list stays null here, while MPAndroidChart's DataSet replaces it with an empty
        // list.
        this.entries = entries;
        this.label = label;
    }

    public List<T> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setDrawValues(boolean draw) {
        drawValues = draw;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setFormLineWidth(float width) {
        formLineWidth = width;
    }

    public float getFormLineWidth() {
        return formLineWidth;
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    public float getFormSize() {
        return formSize;
    }
}
