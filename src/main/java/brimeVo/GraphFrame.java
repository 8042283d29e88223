/*
 * Shows one training pattern at a time as bar charts of its input activations, its target
 * activations and, if asked, the network's recorded outputs. The constructor builds only the south
 * control strip with the dismiss button and makes the frame visible. showIndividualPatterns(pc,
 * showOutput) then fills a combo box with one entry per pattern, fetches outputs from
 * Controller.net when wanted, and draws pattern 0. Picking another combo entry removes the chart
 * panel and rebuilds every chart through the three-argument overload, using the pattern config and
 * output flag kept from the earlier call.
 */
package brimeVo;

import com.approximatrix.charting.CoordSystem;
import com.approximatrix.charting.DefaultChart;
import com.approximatrix.charting.event.ChartDataModelEvent;
import com.approximatrix.charting.event.ChartDataModelListener;
import com.approximatrix.charting.model.ObjectChartDataModel;
import com.approximatrix.charting.render.BarChartRenderer;
import com.approximatrix.charting.swing.ChartPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Graphical representation of info about bpl networks
 * Creates a JFrame on your Desktop which displays bar graphs of activation levels
 * for inputs, targets and (optionally) actual outputs
 *
 **/

public class GraphFrame extends    JFrame
                        implements ActionListener, ChartDataModelListener {

	ChartPanel            targetPanel, inputPanel, outputPanel;
	/**
	 * Rebuilt on each redraw; the target and output models are scaled to 0..1 and the input model
	 * to -1..1.
	 */
	ObjectChartDataModel  targetModel, inputModel, outputModel;
        /**
         * Pattern config kept from the last draw, so a combo change can redraw without the caller
         * passing it again.
         */
        PatternConfig pccopy;
        /**
         * Output activations indexed [pattern][output unit], filled only when outputs are
         * requested; the output chart reads outputs[ix], so it must be set before outputs are
         * drawn.
         */
        double        outputs[][] = null;

	JComboBox             combo;
        JPanel                controls, charts;
        JButton               dismiss;
        /**
         * Output flag remembered for combo-driven redraws; it also decides whether the output
         * panel goes into the grid.
         */
        boolean               showingOutputs = false;

	public GraphFrame() {
	    this.getContentPane().setLayout(new BorderLayout(5, 10));
          // south panel holding the controls, starting with a button "Goaway"
            controls = new JPanel();
            FlowLayout fl = new FlowLayout();
            fl.setAlignment(FlowLayout.LEFT);
            controls.setLayout(fl);
            // Add the dismiss Button
            dismiss = new JButton("Goaway");
            // actionPerformed matches this command string to close the frame.
            dismiss.setActionCommand("DISMISS");
            dismiss.addActionListener(this);
            controls.add(dismiss);
            getContentPane().add(controls, "South");
		// The frame is visible at once, before any charts exist, so only the controls show until
		// showIndividualPatterns is called.
		this.setSize(800, 600);
	    this.setResizable(true);
	    this.setVisible(true);
	}



    public void showIndividualPatterns(PatternConfig pc, boolean showOutput) {
        showingOutputs = showOutput;
        // Each call adds a new combo to the controls strip, and the combo field always refers to
        // the newest one.
        combo = new JComboBox();
        if (pc !=null) {
            for (int i = 0; i < pc.getNumberOfPatterns(); i++) {
                    // The combo index equals the pattern index, which is why actionPerformed can
                    // pass getSelectedIndex straight through as ix.
                    combo.addItem("["+i+"]: "+
                            new PatternHolder(pc.getInputPattern(i),
                                              pc.getTargetPattern(i)));
            }
            combo.setActionCommand("PATTERN_CHANGE");
            combo.addActionListener(this);
            controls.add(combo);
            if (showOutput) {
                // Outputs are fetched only here, so later combo changes reuse this array rather
                // than asking the network again.
                outputs = Controller.net.getOutputsAsList();
            }
        }
        // Draws pattern 0 even when pc is null; the overload then reports that no patterns are
        // loaded and returns.
        showIndividualPatterns(pc, 0, showOutput);
    }

    public void showIndividualPatterns(PatternConfig pc, int ix, boolean showOutput) {
          pccopy = pc;
	  // A new panel on each call; actionPerformed removes the previous one from the content pane
	  // before calling here.
	  charts = new JPanel();  
          // Three columns (input, output, target) when outputs are shown, otherwise two.
          if (showOutput) charts.setLayout(new GridLayout(1,3));
          else charts.setLayout(new GridLayout(1,2));
          if (pc == null || pc.getNumberOfPatterns() == 0) {
              Controller.inform("GraphFrame.showIndividualPatterns: No patterns have yet been loaded!");
              return;
          }
          // Valid indices run 0..getNumberOfPatterns()-1, so with 4 patterns an ix of 4 throws.
          if (ix < 0 || ix >= pc.getNumberOfPatterns())
            throw new BasicException("Illegal pattern index in GraphFrame:showIndividualPatterns");
	  // Bar labels get one integer digit and at most two fraction digits, so 0.756 prints as 0.76
	  // and 1.0 prints as 1.
	  DecimalFormat myFormat = new DecimalFormat();
	  myFormat.setMinimumIntegerDigits(1);
	  myFormat.setMaximumIntegerDigits(1);
	  myFormat.setMinimumFractionDigits(0);
	  myFormat.setMaximumFractionDigits(2);

	// First Create the Target graph
	  double targetData[][] = new double[1][];
	  // The chart model takes data as [row][column], so one pattern becomes a single row with one
	  // column per unit.
	  targetData[0] = pc.getTargetPattern(ix);
	  // Column labels are the unit indices "0", "1", "2" and so on.
	  String[] columnString = new String[targetData[0].length];
	  for (int i = 0; i < targetData[0].length; i++) {
	    columnString[i] = String.valueOf(i);
	  }
          String rowString[] = {"x"};
	  String title = "Targets";
	  this.targetModel = new ObjectChartDataModel(targetData, columnString, rowString);
	  // A fixed scale keeps bar heights comparable across patterns instead of letting each chart
	  // rescale to its own data.
	  targetModel.setManualScale(true);
	  targetModel.setMinimumValue(0.0);
	  targetModel.setMaximumValue(1.0);
	  targetPanel = new ChartPanel(targetModel, title, DefaultChart.LINEAR_X_LINEAR_Y);
	  CoordSystem targetCoords = new CoordSystem(targetModel, new DecimalFormat(), false, true, true);
	  targetCoords.setXAxisUnit("Target units");
	  targetCoords.setYAxisUnit("Activation");
	  targetPanel.setLegend(null);
	  targetPanel.setCoordSystem(targetCoords);
	  targetPanel.addChartRenderer(
	    new BarChartRenderer(targetPanel.getCoordSystem(), targetModel, myFormat, getFont(),
	      0.5f), 1);
	  // does the caller want to see outputs as well as target/input?
	  if (showOutput) {
                // Now the outputs
      	  double outputData[][] = new double[1][];
          // This depends on outputs having been filled by the two-argument overload with the
          // output flag on; row ix must belong to pattern ix.
          outputData[0] = outputs[ix];
      	  columnString = new String[outputData[0].length];
      	  for (int i = 0; i < outputData[0].length; i++) {
      	    columnString[i] = String.valueOf(i);
      	  }
          rowString[0] = "y";
      	  this.outputModel = new ObjectChartDataModel(outputData, columnString, rowString);
      	  outputModel.setManualScale(true);
          outputModel.setMinimumValue(0.0);
      	  outputModel.setMaximumValue(1.0);
      	  outputPanel = new ChartPanel(outputModel, "Outputs", DefaultChart.LINEAR_X_LINEAR_Y);
      	  CoordSystem outputCoords = new CoordSystem(outputModel, new DecimalFormat(), false, true, true);
      	  outputCoords.setXAxisUnit("Output units");
      	  outputCoords.setYAxisUnit("Activation");
      	  outputPanel.setLegend(null);
      	  outputPanel.setCoordSystem(outputCoords);
      	  outputPanel.addChartRenderer(
      	    new BarChartRenderer(outputPanel.getCoordSystem(), outputModel, myFormat, getFont(),
      	      0.5f), 1);
	  }
	  // now the inputs
	  double inputData[][] = new double[1][];
      inputData[0] = pc.getInputPattern(ix);
	  columnString = new String[inputData[0].length];
	  for (int i = 0; i < inputData[0].length; i++) {
	    columnString[i] = String.valueOf(i);
	  }
      rowString[0] = "z";
	  this.inputModel = new ObjectChartDataModel(inputData, columnString, rowString);
	  inputModel.setManualScale(true);
	  // Inputs may be negative, so this axis spans -1 to 1, unlike the target and output charts.
	  inputModel.setMinimumValue(-1.0);
	  inputModel.setMaximumValue(1.0);
	  inputPanel = new ChartPanel(inputModel, "Inputs", DefaultChart.LINEAR_X_LINEAR_Y);
	  CoordSystem inputCoords = new CoordSystem(inputModel, new DecimalFormat(), false, true, true);
	  inputCoords.setXAxisUnit("Input units");
	  inputCoords.setYAxisUnit("Activation");
	  inputPanel.setLegend(null);
	  inputPanel.setCoordSystem(inputCoords);
	  inputPanel.addChartRenderer(
	    new BarChartRenderer(inputPanel.getCoordSystem(), inputModel, myFormat, getFont(),
	      0.5f), 1);

          charts.add(inputPanel);   // put them in panel, with input first
          // This tests the field, not the argument; the two agree when the call comes from the
          // two-argument overload or from a combo change.
          if (showingOutputs) charts.add(outputPanel); // then middle output
        charts.add(targetPanel);  // then target
        getContentPane().add(charts, "Center");
	this.setVisible(true);
    }

	public void chartDataChanged(ChartDataModelEvent evt) {
                 // Only the target panel is revalidated before the whole frame repaints.
                 targetPanel.revalidate();
                 repaint();
	}

   // hide and release the frame
    private void dismiss() {
        this.setVisible(false);
       this.dispose();
    }
    public void actionPerformed(ActionEvent e) {
       switch (e.getID()) {
           case ActionEvent.ACTION_PERFORMED:
              // did the user click "Dismiss"? then call  dismiss
              if (e.getActionCommand().equals("DISMISS")) {
                dismiss();
              } else if (e.getActionCommand().equals("PATTERN_CHANGE")) {
                  // The old chart panel is removed first so that the content pane holds just the
                  // new one after the rebuild.
                  getContentPane().remove(charts);
                  int ix = combo.getSelectedIndex();
                  showIndividualPatterns(this.pccopy, ix, showingOutputs);
                  // Components were swapped after the frame was shown, so layout and painting must
                  // be redone by hand.
                  getContentPane().validate();
                  getContentPane().repaint();
              }
              break;
        }
 }

}
