// Stand-in for MPAndroidChart's YAxis: a value axis drawn on the left or right of the plot.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
