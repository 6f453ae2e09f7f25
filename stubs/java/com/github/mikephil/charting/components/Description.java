// Stand-in for MPAndroidChart's Description: the chart's corner text, here only its on/off switch (no text is set).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
