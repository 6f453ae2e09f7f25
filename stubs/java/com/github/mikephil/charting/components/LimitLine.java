// Stand-in for MPAndroidChart's LimitLine: the app only declares a field of this type and never makes one.
package com.github.mikephil.charting.components;

public class LimitLine {
}
