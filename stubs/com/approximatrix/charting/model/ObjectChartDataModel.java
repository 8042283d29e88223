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
    private double minimum;
    private double maximum;

    /** The row names only label a legend, which the stand-in does not draw. */
    public ObjectChartDataModel(double[][] data, String[] columns, String[] rows) {
        this.data = data;
        this.columns = columns;
    }

    /** The stand-in always spans the minimum and maximum set below, as GraphFrame asks. */
    public void setManualScale(boolean manualScale) {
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

    public double getMinimum() {
        return minimum;
    }

    public double getMaximum() {
        return maximum;
    }
}
