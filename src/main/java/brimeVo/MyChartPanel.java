package brimeVo;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

/**
 * Swing panel that shows one JFreeChart of a PatternPlot.
 */
public class MyChartPanel extends ChartPanel {

    public MyChartPanel(JFreeChart chart) {
        super(chart);
    }
}
