// Stand-in for MPAndroidChart's ChartData: the data sets of a chart and the x/y extent of their entries.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {
    private final List<T> sets;

    @SafeVarargs
    protected ChartData(T... sets) {
        this.sets = Arrays.asList(sets);
    }

    public List<T> getDataSets() {
        return sets;
    }

    /** {xMin, xMax, yMin, yMax}, or null when there are no entries. */
    public float[] getExtent() {
        float[] e = null;
        for (T set : sets) {
            for (Entry en : set.getEntries()) {
                if (e == null) {
                    e = new float[]{en.getX(), en.getX(), en.getY(), en.getY()};
                }
                e[0] = Math.min(e[0], en.getX());
                e[1] = Math.max(e[1], en.getX());
                e[2] = Math.min(e[2], en.getY());
                e[3] = Math.max(e[3], en.getY());
            }
        }
        return e;
    }
}
