/*
 * Shows a small setup window where the user picks two input units for the X and Y axes and a
 * target or output unit for Z, then builds the surface data and opens a PlotPanel with it. The
 * constructor reads the pattern set once and builds the controls. Pressing Show Plot calls
 * initPlotData to fill the x, y and z fields before they go to PlotPanel, and Dismiss closes the
 * window. The selected indices of the combo boxes are the only link between the controls and the
 * data extraction.
 */
package brimeVo;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * The SurfacePlotter object gets the user-provided options then asks PlotPanel
 * to provide a graphed display.
 */
public class SurfacePlotter implements ActionListener
{
    /**
     * Unit counts here size the combo boxes, and the input count offsets target columns in
     * initPlotData.
     */
    private NetSpec spec;
    /**
     * Refilled by initPlotData on every Show Plot; z is indexed by the positions of values within
     * the x and y arrays.
     */
    private double[] x;
    private double[] y;
    private double[][] z;

    private JFrame topFrame;
    private JPanel panel;
    private JToolBar toolBar1;
    private JButton showPlot;
    private JButton dismiss;
    private JComboBox xCombo;
    private JComboBox yCombo;
    private JComboBox zCombo;

    private PatternConfig pc;   // the set of test patterns that define this plot
    
    public SurfacePlotter(NetSpec inspec)
    {
        spec = inspec;
        // Read once here and may be null when no patterns are loaded; the Show Plot handler checks
        // this before any use.
        pc = Controller.net.getpatterns();
        topFrame = new JFrame("Plot Setup");
        topFrame.getContentPane().setLayout(new BorderLayout());

        panel = new JPanel();
        initComponents();
        topFrame.getContentPane().add(toolBar1, BorderLayout.NORTH);
        topFrame.getContentPane().add(panel, BorderLayout.CENTER);
        topFrame.setSize(600, 100);
        topFrame.setLocation(100,100);
        topFrame.setVisible(true);
    }

    private void initPlotData()
    {
        int xix = xCombo.getSelectedIndex();
        int yix = yCombo.getSelectedIndex();
        int zixraw = zCombo.getSelectedIndex();
        
        if (zixraw % 2 == 0) { // 0, 2, 4 -- even-numbered indices = index selects targets
            int zix = (zixraw / 2) + spec.getNIn(); // divide by 2 since 2 entries per index, then add nIn to get first target unit
            // Targets come straight from the pattern set, with no pass through the network.
            z = pc.getTargetsAsArray(xix, yix, zix);
        }
        else { // odd numbers in index (1, 3, 5...) = index selects output units
            int zix = zixraw / 2; // divide by 2 since 2 entries per index, then take integer part
            // Outputs come from running the network over the patterns, so the current weights
            // shape this surface.
            z = Controller.net.getOutputsAsArray(xix, yix, zix);
        }

        // The axis arrays must match the row and column order used to build z.
        x = pc.getUniqueValues(xix);
        y = pc.getUniqueValues (yix);
    }
       
    private void initComponents()
    {
        // variables declaration
        toolBar1 = new JToolBar();
        JLabel xlab = new JLabel("X:");
        JLabel ylab = new JLabel("Y:");
        JLabel zlab = new JLabel("Z:");
        
        xCombo = new JComboBox();        
        xCombo.setActionCommand ("SET_X");
        // The listener is attached before the items are added, so filling the box fires SET_X
        // events, which actionPerformed ignores because it only handles DISMISS and SHOWPLOT.
        xCombo.addActionListener(this);
        for (int i = 0; i < spec.getNumUnits(0); i++)
            xCombo.addItem ("Input " + (i + 1));
        toolBar1.add(xlab);
        toolBar1.add(xCombo);
        
        yCombo = new JComboBox();
        yCombo.setActionCommand ("SET_Y");
        yCombo.addActionListener(this);
        for (int i = 0; i < spec.getNumUnits(0); i++)
            yCombo.addItem("Input " + (i + 1));
        // Defaults Y to the second input so that X and Y differ; this needs at least two input
        // units, because JComboBox rejects an out-of-range index.
        yCombo.setSelectedIndex(1);
        toolBar1.add(ylab);
        toolBar1.add(yCombo);
        
        zCombo = new JComboBox();
        zCombo.setActionCommand ("SET_Z");
        zCombo.addActionListener(this);
        // There are two entries per output unit, Target then Output, so index 2n is target n+1 and
        // index 2n+1 is output n+1; initPlotData and actionPerformed both depend on this order.
        for (int i = 0; i < spec.getNOut(); i++) {
            zCombo.addItem("Target " + (i + 1));
            zCombo.addItem("Output " + (i + 1));
        }
        toolBar1.add(zlab);
        toolBar1.add(zCombo);
        
        topFrame.add(toolBar1, BorderLayout.NORTH);
        
        showPlot = new JButton("Show Plot");
        showPlot.setActionCommand("SHOWPLOT");
        showPlot.addActionListener(this);
        panel.add(showPlot);
        
        dismiss = new JButton ("Dismiss");
        dismiss.setActionCommand("DISMISS");
        dismiss.addActionListener(this);
        panel.add(dismiss);
    }
    
    public void actionPerformed(java.awt.event.ActionEvent e)
    {
        switch (e.getID()) {
            case ActionEvent.ACTION_PERFORMED:
                if(e.getActionCommand().equals("DISMISS")) {       
                    dismiss();
                }
                else if(e.getActionCommand().equals("SHOWPLOT")) {
                    if(pc == null)
                        throw new BasicException("Patterns are not yet loaded.");
                    initPlotData(); // extract the information for this plot from the patterns and the network
                    String xlab = "Input " + (xCombo.getSelectedIndex() + 1);
                    String ylab = "Input " + (yCombo.getSelectedIndex() + 1);
                    int ix = zCombo.getSelectedIndex();
                    String zlab = "";
                    if (ix % 2 == 0)
                        zlab = "Target";
                    else
                        zlab = "Output";
                    // Gives the one-based unit number from the interleaved index: ix 3 gives
                    // (3+2)/2 = 2, so the label is Output2.
                    int count =  (ix + 2)/2;
                    zlab += Integer.toString(count);
                    new PlotPanel(x, y, z, xlab, ylab, zlab);
                }
                break;
            default:
                return;
        }
    }
    
    private void dismiss()
    {
        topFrame.setVisible(false);
        topFrame.dispose();
    }
}
