/*
 * Stand-in for the com.approximatrix.charting library, which no registry here serves.
 * Only the members that brimeVo.GraphFrame uses are written, and those the stand-in's own
 * drawing reads.
 */
package com.approximatrix.charting.model;

/**
 * A table of chart values, data[row][column]: one row per data set and one column per bar,
 * with the value range that the Y axis spans.
 */
public class ObjectChartDataModel {
    private double[][] data;
    private String[] columns;
    private boolean manualScale = false;
    private double minimum;
    private double maximum;

    /** The row names only label a legend, which the stand-in does not draw. */
    public ObjectChartDataModel(double[][] data, String[] columns, String[] rows) {
        this.data = data;
        this.columns = columns;
    }

    /** When true, the axis spans the values set below instead of the data's own range. */
    public void setManualScale(boolean manualScale) {
        this.manualScale = manualScale;
    }

    public void setMinimumValue(Double value) {
        minimum = value.doubleValue();
    }

    public void setMaximumValue(Double value) {
        maximum = value.doubleValue();
    }

    public double[][] getData() {
        return data;
    }

    public String[] getColumns() {
        return columns;
    }

    /** Without a manual scale the range runs from the data's minimum (or 0) to its maximum. */
    public double getMinimum() {
        if (manualScale)
            return minimum;
        double min = 0;
        for (double[] row : data)
            for (double value : row)
                min = Math.min(min, value);
        return min;
    }

    public double getMaximum() {
        if (manualScale)
            return maximum;
        double max = getMinimum();
        for (double[] row : data)
            for (double value : row)
                max = Math.max(max, value);
        return max;
    }
}
