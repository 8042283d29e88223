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

	/**
	 * panel1/model1 hold the targets, panel2/model2 the inputs, panel3/model3 the outputs; the
	 * numbering does not follow the on-screen order.
	 */
	ChartPanel            panel1, panel2, panel3;
	ObjectChartDataModel  model1, model2, model3;
        PatternConfig pccopy;
        /**
         * Indexed [pattern][output unit]; it is filled only by the two-argument
         * showIndividualPatterns, and only when that call asks for outputs.
         */
        double        outputs[][] = null;

	JComboBox             combo;
        JPanel                controls, charts;
        JButton               dismiss;
        boolean               showingOutputs = false;

	/**
	 * The frame shows at once with only the control strip; charts are added to the centre later by
	 * showIndividualPatterns.
	 */
	public GraphFrame() {
	    this.getContentPane().setLayout(new BorderLayout(5, 10));
          // south panel holding the controls, starting with a button "Goaway"
            controls = new JPanel();
            FlowLayout fl = new FlowLayout();
            fl.setAlignment(FlowLayout.LEFT);
            controls.setLayout(fl);
            // Add the dismiss Button
            dismiss = new JButton("Goaway");
            dismiss.setActionCommand("DISMISS");
            dismiss.addActionListener(this);
            controls.add(dismiss);
            getContentPane().add(controls, "South");
		this.setSize(800, 600);
	    this.setResizable(true);
	    this.setVisible(true);
	}



    /**
     * Combo entries are added in pattern order, so the selected combo index is the pattern index
     * used on PATTERN_CHANGE; pattern 0 is drawn first.
     */
    public void showIndividualPatterns(PatternConfig pc, boolean showOutput) {
        showingOutputs = showOutput;
        combo = new JComboBox();
        if (pc !=null) {
            for (int i = 0; i < pc.getNumberOfPatterns(); i++) {
                    combo.addItem("["+i+"]: "+
                            new PatternHolder(pc.getInputPattern(i),
                                              pc.getTargetPattern(i)));
            }
            combo.setActionCommand("PATTERN_CHANGE");
            combo.addActionListener(this);
            controls.add(combo);
            if (showOutput) {
                // Outputs are read once here; choosing another pattern later reuses this snapshot
                // and does not rerun the network.
                outputs = Controller.net.getOutputsAsList();
            }
        }
        showIndividualPatterns(pc, 0, showOutput);
    }

    /**
     * Builds a fresh charts panel on every call. With no patterns it only informs the user and
     * returns; an index outside 0..patterns-1 throws BasicException.
     */
    public void showIndividualPatterns(PatternConfig pc, int ix, boolean showOutput) {
          pccopy = pc;
	  charts = new JPanel();  
          if (showOutput) charts.setLayout(new GridLayout(1,3));
          else charts.setLayout(new GridLayout(1,2));
          if (pc == null || pc.getNumberOfPatterns() == 0) {
              Controller.inform("GraphFrame.showIndividualPatterns: No patterns have yet been loaded!");
              return;
          }
          if (ix < 0 || ix >= pc.getNumberOfPatterns())
            throw new BasicException("Illegal pattern index in GraphFrame:showIndividualPatterns");
	  // Bar labels show one integer digit and at most two fraction digits, e.g. 0.456 shows as
	  // "0.46" and 1.0 as "1".
	  DecimalFormat myFormat = new DecimalFormat();
	  myFormat.setMinimumIntegerDigits(1);
	  myFormat.setMaximumIntegerDigits(1);
	  myFormat.setMinimumFractionDigits(0);
	  myFormat.setMaximumFractionDigits(2);

	// First Create the Target graph
	  double data1[][] = new double[1][];
	  data1[0] = pc.getTargetPattern(ix);
	  // Columns are labelled by unit position, e.g. a 3-unit target gives "0", "1", "2".
	  String[] columnString = new String[data1[0].length];
	  for (int i = 0; i < data1[0].length; i++) {
	    columnString[i] = String.valueOf(i);
	  }
          String rowString[] = {"x"};
	  String title = "Targets";
	  this.model1 = new ObjectChartDataModel(data1, columnString, rowString);
	  // The fixed 0..1 scale keeps bar heights comparable from one pattern to the next.
	  model1.setManualScale(true);
	  model1.setMinimumValue(0.0);
	  model1.setMaximumValue(1.0);
	  panel1 = new ChartPanel(model1, title, DefaultChart.LINEAR_X_LINEAR_Y);
	  CoordSystem cs1 = new CoordSystem(model1, new DecimalFormat(), false, true, true);
	  cs1.setXAxisUnit("Target units");
	  cs1.setYAxisUnit("Activation");
	  panel1.setLegend(null);
	  panel1.setCoordSystem(cs1);
	  panel1.addChartRenderer(
	    new BarChartRenderer(panel1.getCoordSystem(), model1, myFormat, getFont(),
	      0.5f), 1);
	  // does the caller want to see outputs as well as target/input?
	  if (showOutput) {
                // Now the outputs
      	  double data3[][] = new double[1][];
          // Requires outputs to have been fetched by the two-argument call with showOutput true.
          data3[0] = outputs[ix];
      	  columnString = new String[data3[0].length];
      	  for (int i = 0; i < data3[0].length; i++) {
      	    columnString[i] = String.valueOf(i);
      	  }
          // The same rowString array is relabelled before each model is built.
          rowString[0] = "y";
      	  this.model3 = new ObjectChartDataModel(data3, columnString, rowString);
      	  model3.setManualScale(true);
          model3.setMinimumValue(0.0);
      	  model3.setMaximumValue(1.0);
      	  panel3 = new ChartPanel(model3, "Outputs", DefaultChart.LINEAR_X_LINEAR_Y);
      	  CoordSystem cs3 = new CoordSystem(model3, new DecimalFormat(), false, true, true);
      	  cs3.setXAxisUnit("Output units");
      	  cs3.setYAxisUnit("Activation");
      	  panel3.setLegend(null);
      	  panel3.setCoordSystem(cs3);
      	  panel3.addChartRenderer(
      	    new BarChartRenderer(panel3.getCoordSystem(), model3, myFormat, getFont(),
      	      0.5f), 1);
	  }
	  // now the inputs
	  double data2[][] = new double[1][];
      data2[0] = pc.getInputPattern(ix);
	  columnString = new String[data2[0].length];
	  for (int i = 0; i < data2[0].length; i++) {
	    columnString[i] = String.valueOf(i);
	  }
      rowString[0] = "z";
	  this.model2 = new ObjectChartDataModel(data2, columnString, rowString);
	  model2.setManualScale(true);
	  // Inputs use a -1..1 scale, unlike targets and outputs, which use 0..1.
	  model2.setMinimumValue(-1.0);
	  model2.setMaximumValue(1.0);
	  panel2 = new ChartPanel(model2, "Inputs", DefaultChart.LINEAR_X_LINEAR_Y);
	  CoordSystem cs2 = new CoordSystem(model2, new DecimalFormat(), false, true, true);
	  cs2.setXAxisUnit("Input units");
	  cs2.setYAxisUnit("Activation");
	  panel2.setLegend(null);
	  panel2.setCoordSystem(cs2);
	  panel2.addChartRenderer(
	    new BarChartRenderer(panel2.getCoordSystem(), model2, myFormat, getFont(),
	      0.5f), 1);

          // Left to right the panels are inputs, then outputs when shown, then targets.
          charts.add(panel2);   // put them in panel, with input first
          if (showingOutputs) charts.add(panel3); // then middle output
        charts.add(panel1);  // then target
        getContentPane().add(charts, "Center");
	this.setVisible(true);
    }

	/**
	 * Only the target panel is revalidated before the whole frame repaints.
	 */
	public void chartDataChanged(ChartDataModelEvent evt) {
                 panel1.revalidate();
                 repaint();
	}

   // hide and release the frame
    private void dismiss() {
        this.setVisible(false);
       this.dispose();
    }
    /**
     * DISMISS closes the frame; PATTERN_CHANGE redraws the selected pattern, keeping the output
     * setting chosen when the combo was built.
     */
    public void actionPerformed(ActionEvent e) {
       switch (e.getID()) {
           case ActionEvent.ACTION_PERFORMED:
              // did the user click "Dismiss"? then call  dismiss
              if (e.getActionCommand().equals("DISMISS")) {
                dismiss();
              } else if (e.getActionCommand().equals("PATTERN_CHANGE")) {
                  // Remove the old charts first, then validate and repaint so the new panel is
                  // laid out and shown.
                  getContentPane().remove(charts);
                  int ix = combo.getSelectedIndex();
                  showIndividualPatterns(this.pccopy, ix, showingOutputs);
                  getContentPane().validate();
                  getContentPane().repaint();
              }
              break;
        }
 }

}
