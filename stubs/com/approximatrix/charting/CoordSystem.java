/*
 * Stand-in for the com.approximatrix.charting library, which no registry here serves.
 * Only the members that brimeVo.GraphFrame uses are written, and those the stand-in's own
 * drawing reads.
 */
package com.approximatrix.charting;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.text.DecimalFormat;

import com.approximatrix.charting.model.ObjectChartDataModel;

/**
 * The axes of a chart: X along the bottom with one slot per model column, Y on the left from
 * the model's minimum to its maximum, each with its unit label.
 */
public class CoordSystem {
    private static final int MARGIN = 40;
    private static final int Y_TICKS = 4;

    private ObjectChartDataModel model;
    private DecimalFormat yFormat;
    private boolean yTicks;
    private boolean yTickLabels;
    private String xUnit = "";
    private String yUnit = "";
    private Rectangle inner = new Rectangle();

    /**
     * @param yFormat formats the Y tick labels
     * @param arrows arrow heads at the ends of the axes, which GraphFrame turns off and the
     *        stand-in does not draw
     * @param yTicks draws tick marks on the Y axis
     * @param yTickLabels writes the value beside each Y tick
     */
    public CoordSystem(ObjectChartDataModel model, DecimalFormat yFormat, boolean arrows,
            boolean yTicks, boolean yTickLabels) {
        this.model = model;
        this.yFormat = yFormat;
        this.yTicks = yTicks;
        this.yTickLabels = yTickLabels;
    }

    public void setXAxisUnit(String unit) {
        xUnit = unit;
    }

    public void setYAxisUnit(String unit) {
        yUnit = unit;
    }

    /** The plot area inside the axes, as laid out by the last paint. */
    public Rectangle getInnerBounds() {
        return inner;
    }

    /** Pixel row of a value, clamped to the axis range. */
    public int getY(double value) {
        double min = model.getMinimum();
        double max = model.getMaximum();
        double v = Math.max(min, Math.min(max, value));
        double fraction = (max > min) ? (v - min) / (max - min) : 0;
        return inner.y + inner.height - (int) Math.round(fraction * inner.height);
    }

    /** Lays the axes out in the given area and draws them. */
    public void paint(Graphics2D g, Rectangle area) {
        FontMetrics fm = g.getFontMetrics();
        inner = new Rectangle(area.x + MARGIN, area.y + fm.getHeight() + 5,
                area.width - 2 * MARGIN, area.height - 2 * fm.getHeight() - 10 - MARGIN / 2);
        int left = inner.x;
        int bottom = inner.y + inner.height;
        int right = inner.x + inner.width;
        g.drawLine(left, bottom, right, bottom);
        g.drawLine(left, bottom, left, inner.y);
        double min = model.getMinimum();
        double max = model.getMaximum();
        for (int i = 0; i <= Y_TICKS; i++) {
            double value = min + i * (max - min) / Y_TICKS;
            int y = getY(value);
            if (yTicks)
                g.drawLine(left - 3, y, left + 3, y);
            if (yTickLabels) {
                String label = yFormat.format(value);
                g.drawString(label, left - 5 - fm.stringWidth(label), y + fm.getAscent() / 2);
            }
        }
        String[] columns = model.getColumns();
        double slot = inner.width / (double) columns.length;
        for (int i = 0; i < columns.length; i++) {
            int x = left + (int) (slot * i + (slot - fm.stringWidth(columns[i])) / 2);
            g.drawString(columns[i], x, bottom + fm.getAscent() + 3);
        }
        g.drawString(xUnit, left + (inner.width - fm.stringWidth(xUnit)) / 2,
                bottom + fm.getHeight() + fm.getAscent() + 6);
        g.drawString(yUnit, area.x + 2, inner.y - 5);
    }
}
