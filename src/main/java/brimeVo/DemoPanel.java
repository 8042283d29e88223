package brimeVo;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Panel that holds the charts of a PatternPlot, laid out by the given layout manager.
 */
public class DemoPanel extends JPanel {

    public DemoPanel(LayoutManager layout) {
        super(layout);
    }
}
