/*
 * Stand-in for the com.approximatrix.charting library, which no registry here serves.
 * Only the members that brimeVo.GraphFrame uses are written, and those the stand-in's own
 * drawing reads.
 */
package com.approximatrix.charting.render;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.text.DecimalFormat;

import com.approximatrix.charting.CoordSystem;
import com.approximatrix.charting.model.ObjectChartDataModel;

/**
 * Draws one bar per column of the model's data, from 0 (or the nearest end of the axis) to the
 * value, each labelled with its value. Several rows share a column side by side.
 */
public class BarChartRenderer {
    private CoordSystem coord;
    private ObjectChartDataModel model;
    private DecimalFormat format;
    private Font font;
    private float boxWidth;

    /** @param boxWidth the part of its column that a bar fills, e.g. 0.5 for half */
    public BarChartRenderer(CoordSystem coord, ObjectChartDataModel model, DecimalFormat format,
            Font font, float boxWidth) {
        this.coord = coord;
        this.model = model;
        this.format = format;
        this.font = font;
        this.boxWidth = boxWidth;
    }

    public void render(Graphics2D g) {
        if (font != null)
            g.setFont(font);
        Rectangle inner = coord.getInnerBounds();
        double[][] data = model.getData();
        int columns = model.getColumns().length;
        double slot = inner.width / (double) columns;
        double barWidth = slot * boxWidth / data.length;
        int base = coord.getY(0);
        for (int row = 0; row < data.length; row++) {
            for (int col = 0; col < columns; col++) {
                int x = inner.x + (int) (slot * col + (slot - barWidth * data.length) / 2 + barWidth * row);
                int y = coord.getY(data[row][col]);
                g.setColor(Color.blue);
                g.fillRect(x, Math.min(y, base), (int) barWidth, Math.abs(base - y));
                g.setColor(Color.black);
                String label = format.format(data[row][col]);
                int labelY = (y <= base) ? y - 3 : y + g.getFontMetrics().getAscent() + 2;
                g.drawString(label, x + ((int) barWidth - g.getFontMetrics().stringWidth(label)) / 2, labelY);
            }
        }
    }
}
