// Stand-in for MPAndroidChart's Legend: a colour form plus each data set's label, placed by its alignments.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendForm {SQUARE, CIRCLE, LINE}

    public enum LegendVerticalAlignment {TOP, CENTER, BOTTOM}

    public enum LegendHorizontalAlignment {LEFT, CENTER, RIGHT}

    public enum LegendOrientation {HORIZONTAL, VERTICAL}

    private LegendForm form = LegendForm.SQUARE;
    private LegendVerticalAlignment vertical = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontal = LegendHorizontalAlignment.LEFT;

    public Legend() {
        textSize = 11f;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        vertical = alignment;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return vertical;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        horizontal = alignment;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return horizontal;
    }

    public void setOrientation(LegendOrientation orientation) {
        // entries are always laid out in one row
    }

    public void setDrawInside(boolean inside) {
        // the legend is always drawn outside the plot
    }
}
