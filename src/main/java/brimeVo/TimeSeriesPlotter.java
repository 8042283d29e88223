/*
 * Opens a window that plots chosen network series as lines against their sample position, with a
 * combo box of inputs, targets and outputs and buttons to add a plot, reset or close. Input and
 * target series are fetched from the shared PatternConfig when Add plot is pressed, while output
 * columns come from a table read once when the plotter is built. Each added series is stored in
 * the next slot of data, and plotCount both indexes that slot and caps the total.
 */
package brimeVo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.math.plot.Plot2DPanel;

/**
 * Show a time series plot based on data from PatternConfig object
 *
 */
public class TimeSeriesPlotter implements ActionListener {
	private JFrame topFrame;
	private JPanel controlPanel;
	private JScrollPane scrollPane;
	private JComboBox selector;
	private JButton addPlot;
	private JButton Reset;
	private JButton dismiss;
	private PatternConfig pc = Controller.net.pc;
	/**
	 * Filled once, as this object is built, so outputs computed afterwards are not seen; each row
	 * is a sample and each column an output unit.
	 */
	double[][] outputs = Controller.net.getOutputsAsList();
	private int plotCount;
	private double[][] data;
	
	/**
	 * Bounds both the length of data and the number of line plots added before a Reset.
	 */
	private static int MAXPLOTS = 10;
	private Plot2DPanel plot = new Plot2DPanel();

	public TimeSeriesPlotter() {
		plotCount = 0;
		data = new double[MAXPLOTS][];
		topFrame = new JFrame("Time Series Plot");
		topFrame.getContentPane().setLayout(new BorderLayout());
		controlPanel = new JPanel();
		topFrame.getContentPane().add(controlPanel, BorderLayout.SOUTH);
		selector = new JComboBox();
		selector.setActionCommand("SELECT_VARIABLE");
		selector.addActionListener(this);
		// Items are added in the order inputs, targets, outputs, and actionPerformed turns the
		// selected index back into a series number by subtracting the counts of the earlier
		// groups.
		for (int i = 1; i <= Controller.spec.getNumUnits(0); i++) selector.addItem("Input " + i);
		for (int i =0; i < Controller.spec.getNOut(); i++) selector.addItem("Target " + (i + 1) );
		for (int i =1; i <= Controller.spec.getNOut(); i++) selector.addItem("Output " + i );
		controlPanel.add(selector);
		addPlot = new JButton("Add plot");
		addPlot.setActionCommand("ADD_PLOT");
		addPlot.addActionListener(this);
		controlPanel.add(addPlot);
		Reset = new JButton("Reset");
		Reset.setActionCommand("Reset");
		Reset.addActionListener(this);
		controlPanel.add(Reset);
		dismiss = new JButton("Dismiss");
		dismiss.setActionCommand("DISMISS");
		dismiss.addActionListener(this);
		controlPanel.add(dismiss);
		scrollPane = new JScrollPane();
		scrollPane.setPreferredSize(new Dimension(600, 200));
		topFrame.getContentPane().add(scrollPane, BorderLayout.CENTER);
		scrollPane.getViewport().add(plot);
		topFrame.setSize(600, 300);
		topFrame.setLocation(100, 100);
		topFrame.setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("ADD_PLOT")) {
			// Checked before the slot is written, so slot MAXPLOTS is never touched; the eleventh
			// add throws instead.
			if (plotCount >= MAXPLOTS) throw new BasicException("Max plots exceeded");
			String s = (String)selector.getSelectedItem();
			if (s.contains("Input")) {
				data[plotCount] = pc.getInputSeries(selector.getSelectedIndex());
				addPanel(data[plotCount], "Input " + (selector.getSelectedIndex() + 1));
			} else if (s.contains("Target")) {
				data[plotCount] = pc.getTargetSeries(selector.getSelectedIndex() - Controller.spec.getNIn());
				addPanel(data[plotCount], "Target " + (selector.getSelectedIndex() - Controller.spec.getNIn() + 1));
			} else if (s.contains("Output")) {
				data[plotCount] = new double[outputs.length];
				for (int i = 0; i < outputs.length; i++) {
					// Subtracting the input and target counts gives the output column: with
					// getNIn() of 2 and getNOut() of 1, index 3 reads column 3-2-1 = 0 and is
					// titled Output 1.
					data[plotCount][i] = outputs[i][selector.getSelectedIndex() - Controller.spec.getNIn() - Controller.spec.getNOut()];
				}
				addPanel(data[plotCount], "Output " + (selector.getSelectedIndex() - Controller.spec.getNIn() - Controller.spec.getNOut() + 1));
			}
		} else if (e.getActionCommand().equals("DISMISS")) {
			dismiss();
		} else if (e.getActionCommand().equals("Reset")) {
			Reset();
		}
	}

	private void addPanel(double[] series, String title) {
		// The x values are positions 0 to n-1, so an empty series adds a plot with no points.
		double[] indices = new double[series.length];
		for (int i = 0; i < series.length; i++) indices[i] = i;
		plot.addLinePlot(title, indices, series);
		plotCount++;
		topFrame.repaint();
	}

	/**
	 * Only the count is reset; data slots are overwritten by later adds.
	 */
	private void Reset() {
		plot.removeAllPlots();
		plotCount = 0;
		topFrame.repaint();
	}

	private void dismiss() {
		topFrame.setVisible(false);
		topFrame.dispose();
	}
}
