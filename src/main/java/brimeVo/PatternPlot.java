/*
 * Shows one pattern at a time as three stacked bar charts: the network's outputs, the pattern's
 * targets and its inputs. The constructor opens a frame holding only a Dismiss button.
 * showPatterns must then be called: it keeps the PatternConfig, fills a combo box with every
 * pattern, reads the network outputs once, and charts pattern 0. Choosing another combo entry
 * replaces the chart panel through actionPerformed and showOnePattern. The combo index is used
 * directly as the pattern index into both the PatternConfig and the outputs array.
 */
package brimeVo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.ApplicationFrame;
import org.jfree.ui.RefineryUtilities;

public class PatternPlot extends ApplicationFrame implements ActionListener{

	PatternConfig mypc = null;
    JComboBox combo = null;
	JPanel controls = null;
	JButton dismiss = null;
	DemoPanel charts = null;
	/**
	 * Network outputs, indexed by pattern and then by output unit; it is filled in showPatterns
	 * and read by showOnePattern.
	 */
	double[][] outputs = null;
	
	public PatternPlot( final String title )
		{
		super( title );
		setPreferredSize(new Dimension(800, 600));
        getContentPane().setLayout( new BorderLayout(5, 10));
        controls = new JPanel();
		FlowLayout fl = new FlowLayout();
		fl.setAlignment(FlowLayout.LEFT);
		controls.setLayout(fl);
		dismiss = new JButton("Dismiss");
		dismiss.setActionCommand("DISMISS");
		dismiss.addActionListener(this);
		controls.add(dismiss);
        getContentPane().add(controls, BorderLayout.SOUTH);

    	// pack must come before centring, because centring needs the frame's size, which here
    	// comes from the 800x600 preferred size.
    	pack( );
        RefineryUtilities.centerFrameOnScreen( this );
        setVisible( true );
		}
		
    public void showPatterns( PatternConfig pc )
    	{
		if (pc != null)
			{
			mypc = pc;
        	combo = new JComboBox();
        	int noPat = mypc.getNumberOfPatterns();
			// Items are added in pattern order, so combo index i names pattern i. Each label looks
			// like "[0]: 0, 1   >>>   1", using PatternHolder's toString.
			for (int i=0; i<noPat; i++)
				combo.addItem("["+i+"]: "+
					new PatternHolder(mypc.getInputPattern(i),mypc.getTargetPattern(i)));
			combo.setActionCommand("PATTERN_CHANGE");
			// The listener is attached only after the items are added, so filling the combo does
			// not trigger a PATTERN_CHANGE redraw.
			combo.addActionListener(this);
			controls.add(combo);
			// outputs must be set before showOnePattern(0), which reads outputs[ix].
			outputs = Controller.net.getOutputsAsList();
			showOnePattern(0);   // Plot the first pattern in the list
			}
		else
			{
			Controller.inform("No patterns are loaded.  You must load patterns before looking at them");
			dismiss();
			}
    	}
    	
    public void showOnePattern(int ix)
    	{   // Chart the outputs, targets and inputs of the pattern at index ix:
		// A fresh panel is built on each call, so the caller must remove the previous charts panel
		// first, as actionPerformed does.
		charts = new DemoPanel(new GridLayout(3, 1)); 
		double[] outpat = outputs[ix];
        DefaultCategoryDataset outdata = new DefaultCategoryDataset();
        for (int i=0; i<outpat.length; i++)
        	outdata.addValue(outpat[i], "0", "output "+(i+1));
        JFreeChart outchart = ChartFactory.createBarChart
            ("Outputs", "", "", outdata, PlotOrientation.VERTICAL,
             false, true, false);
        ValueAxis outAxis = outchart.getCategoryPlot().getRangeAxis();
        // The axis range is fixed rather than scaled to the data, so bar heights stay comparable
        // when switching patterns. Values outside -0.1..1.1 extend past the visible axis.
        outAxis.setRange(-0.1, 1.1);
        CategoryPlot outplot = (CategoryPlot) outchart.getPlot();
        BarRenderer r = (BarRenderer)outplot.getRenderer();
        r.setMaximumBarWidth(0.1);
        r.setSeriesPaint(0, Color.red);
        MyChartPanel outPanel = new MyChartPanel(outchart);
		charts.add(outPanel);
		
    	double[] tgtpat = mypc.getTargetPattern(ix);
        DefaultCategoryDataset tgtdata = new DefaultCategoryDataset();
        for (int i=0; i<tgtpat.length; i++)
        	tgtdata.addValue(tgtpat[i], "0", "target "+(i+1));
        JFreeChart tgtchart = ChartFactory.createBarChart
            ("Targets", "", "", tgtdata, PlotOrientation.VERTICAL,
             false, true, false);
        ValueAxis tgtAxis = tgtchart.getCategoryPlot().getRangeAxis();
        tgtAxis.setRange(-0.1, 1.1);
        CategoryPlot tgtplot = (CategoryPlot) tgtchart.getPlot();
        BarRenderer r2 = (BarRenderer)tgtplot.getRenderer();
        r2.setMaximumBarWidth(0.1);
        r2.setSeriesPaint(0, Color.blue);
        MyChartPanel tgtPanel = new MyChartPanel(tgtchart);
		charts.add(tgtPanel);

		double[] inpat = mypc.getInputPattern(ix);
        DefaultCategoryDataset inputdata = new DefaultCategoryDataset();
        for (int i=0; i<inpat.length; i++)
        	inputdata.addValue(inpat[i], "0", "input "+(i+1));
        JFreeChart inputchart = ChartFactory.createBarChart
            ("Inputs", "", "", inputdata, PlotOrientation.VERTICAL,
             false, true, false);
        ValueAxis inAxis = inputchart.getCategoryPlot().getRangeAxis();
        // Inputs get a wider fixed range, -1.1..1.1, so negative input values stay visible.
        inAxis.setRange(-1.1, 1.1);
        CategoryPlot inplot = (CategoryPlot) inputchart.getPlot();
        BarRenderer r3 = (BarRenderer)inplot.getRenderer();
        r3.setMaximumBarWidth(0.1);
        r3.setSeriesPaint(0, Color.green);
        MyChartPanel inputPanel = new MyChartPanel(inputchart);
		charts.add(inputPanel);
		 
		// Adding to the frame goes to its BorderLayout content pane, and with no constraint the
		// charts fill the centre.
		add(charts);
    	}
    	
// Implement the ActionListener interface method actionPerformed:
    public void actionPerformed(ActionEvent e)
         {
         switch(e.getID())
         	{
         	case ActionEvent.ACTION_PERFORMED:
	         	if (e.getActionCommand().equals("DISMISS"))
         			dismiss();
         		else if (e.getActionCommand().equals("PATTERN_CHANGE"))
         			{
         			// The old panel is removed before the new one is added; then validate and
         			// repaint lay out and show the replacement.
         			remove(charts);
         			int ix = combo.getSelectedIndex();
         			showOnePattern(ix);
         			getContentPane().validate();
         			getContentPane().repaint();
         			}
         		break;
         	}
         }
        
    private void dismiss()
    	{
    	setVisible( false );
    	dispose();
    	}
         
 	/**
 	 * This replaces the inherited window-closing handler, so closing the window only disposes this
 	 * frame.
 	 */
 	public void windowClosing( WindowEvent event )
		{
		if( event.getWindow() == this )
			dispose( );
		}
   }
