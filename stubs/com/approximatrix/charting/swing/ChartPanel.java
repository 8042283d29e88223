/*
 * Stand-in for the com.approximatrix.charting library, which no registry here serves.
 * Only the members that brimeVo.GraphFrame uses are written.
 */
package com.approximatrix.charting.swing;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JPanel;

import com.approximatrix.charting.CoordSystem;
import com.approximatrix.charting.model.ObjectChartDataModel;
import com.approximatrix.charting.render.BarChartRenderer;

/**
 * Swing component that paints a chart: its title, the axes of its coordinate system and what
 * its renderers draw, lowest z first.
 */
public class ChartPanel extends JPanel {
    private String title;
    private CoordSystem coord;
    private Map<Integer, BarChartRenderer> renderers = new TreeMap<Integer, BarChartRenderer>();

    /** The stand-in draws linear axes whatever the chart type. */
    public ChartPanel(ObjectChartDataModel model, String title, int chartType) {
        this.title = title;
        setBackground(Color.white);
    }

    /** The stand-in draws no legend, which is what a null legend asks for. */
    public void setLegend(Object legend) {
    }

    public void setCoordSystem(CoordSystem coord) {
        this.coord = coord;
    }

    public CoordSystem getCoordSystem() {
        return coord;
    }

    public void addChartRenderer(BarChartRenderer renderer, int z) {
        renderers.put(z, renderer);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        FontMetrics fm = g2.getFontMetrics();
        g2.setColor(Color.black);
        g2.drawString(title, (getWidth() - fm.stringWidth(title)) / 2, fm.getAscent() + 4);
        if (coord == null)
            return;
        coord.paint(g2, new Rectangle(0, fm.getHeight() + 8, getWidth(), getHeight() - fm.getHeight() - 8));
        for (BarChartRenderer renderer : renderers.values())
            renderer.render(g2);
    }
}
