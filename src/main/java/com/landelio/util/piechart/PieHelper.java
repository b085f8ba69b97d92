package com.landelio.util.piechart;

/**
 * One slice of a result pie chart: its value, colour and label.
 */
public class PieHelper {
    private final float value;
    private final int color;
    private final String label;

    public PieHelper(float value, int color, String label) {
        this.value = value;
        this.color = color;
        this.label = label;
    }

    public float getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }

    public String getLabel() {
        return label;
    }
}
