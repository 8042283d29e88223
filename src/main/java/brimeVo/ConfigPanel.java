/*
 * Shows a modal dialog where the user edits a neural net's layout (layer count, units per layer
 * and bias per layer), with one tab for a feedforward net and one for an SRN. The constructor
 * takes a SpecStub from the controller's current spec and builds both tabs from it. It then
 * selects the tab matching the stub's type and blocks in setVisible until the dialog is closed.
 * Slider and check-box listeners write each edit straight into that one shared stub, and switching
 * tabs or moving the layer-count slider rebuilds the stub from the visible tab's controls. OK and
 * Apply install a new SrnSpec or FeedForwardSpec through the controller and initialize the static
 * Controller.spec from the stub, while Cancel only disposes the dialog.
 */
package brimeVo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Configuration Panel for neural net topology.
 *      Asks the Controller for a SpecStub object to store current
 *      configuration values for display.
 *      It uses the SpecStub object to store the current state of
 *      affairs for display.
 *      It does not change the SrnSpec or FeedForwardSpec objects
 *      until OK or Apply is pressed. The SpecStub is then 
 *      used to initialize a new spec object: FeedForwardSpec or
 *      SrnSpec.
 */
public class ConfigPanel implements ChangeListener {
    // Controller is used for communication with application
    // and its process methods.
    private Controller c;

    // changed is used to skip the first tab change notification
    private boolean changed = false;
    private boolean loaded = false;

    // The SpecStub is used to store configuration specifications
    // for display. ConfigPanel will initialize the Spec objects from
    // this stub when OK or Apply is pressed.
    private SpecStub ss;

    /**
     * Tab 0 holds the feedforward panel and tab 1 the SRN panel, fixed by the order in which
     * addFeedForwardTab and addSrnTab run; the constructor and stateChanged rely on these indexes.
     */
    private JTabbedPane tabs = new JTabbedPane();

    private JDialog configDialog = new JDialog();
    private JPanel topPanel = new JPanel(true);
    private JPanel ffNetPanel;
    private JPanel srnPanel;

    /**
     * Layer count for the feedforward tab, with range 2 to SpecStub.MAX_LAYERS; only 2, 3 and 4
     * are handled by initStubFromFfnPanel and updateSettings.
     */
    private JSlider noLayers;
    private JSlider inputUnits = new JSlider();
    private JSlider srnInputUnits = new JSlider();
    private JSlider layer1Units = new JSlider();
    private JSlider srnLayer1Units = new JSlider();
    private JSlider layer2Units = new JSlider();
    private JSlider outputUnits = new JSlider();
    private JSlider srnOutputUnits = new JSlider();
    /**
     * Kept so initStubFromFfnPanel can remove it and attach a new listener bound to the new last
     * layer index; srnOutListener plays the same role for the SRN output slider, always on index
     * 2.
     */
    private ChangeUnits outListener;
    private ChangeUnits srnOutListener;

    private JCheckBox inputBias = new JCheckBox();
    private JCheckBox srnInputBias = new JCheckBox();
    private JCheckBox layer1Bias = new JCheckBox();
    private JCheckBox srnLayer1Bias = new JCheckBox();
    private JCheckBox layer2Bias = new JCheckBox();

    /**
     * Row labels that updateSettings enables or disables; outputLayer is assigned in both tab
     * builders, so after construction it holds the SRN tab's label.
     */
    private JLabel layer1;
    private JLabel layer2;
    private JLabel outputLayer;

    private JPanel OKButtonPanel = new JPanel();
    /**
     * JPanel.add returns the Component it added, so the cast hands back the new button, which
     * already sits in its own panel; Apply and Cancel are built the same way.
     */
    private JButton OKButton = (JButton) OKButtonPanel.add(new JButton("OK"));

    private JPanel applyButtonPanel = new JPanel();
    private JButton applyButton = (JButton) applyButtonPanel.add(new JButton("Apply"));
    
    private JPanel cancelButtonPanel = new JPanel();
    private JButton cancelButton = (JButton) cancelButtonPanel.add(new JButton("Cancel"));

    /**
     * Used only by createHorizontalPanel when it is asked for a 3D panel: a lowered soft bevel
     * with 5 pixels of padding inside.
     */
    private Border loweredBorder = new CompoundBorder(new SoftBevelBorder(BevelBorder.LOWERED), new EmptyBorder(5, 5, 5, 5));

    public ConfigPanel(Controller c) throws BasicException {
	this.c = c;

	// Get SpecStub from the current spec
	ss = c.getSpec().getSpecStub();
	// An uninitialized stub stops construction before any window is built.
	if (!ss.isInitialized()) {
	    throw (new BasicException("ConfigPanel.constructor: unitialized SpecStub"));
	}
	// Add change listener to tab pane
	tabs.getModel().addChangeListener(this);

	configDialog.hide();
	configDialog.setTitle("Network Configuration");
	configDialog.setSize(300, 400);
	topPanel.setLayout(new BorderLayout());
	configDialog.getContentPane().add(topPanel);
	topPanel.add(tabs);

	configDialog.setLocation(100, 100);
	// Both tabs are built from the same stub, and the feedforward tab must be added first so that
	// it gets index 0.
	addFeedForwardTab();
	addSrnTab();

	// For FeedForward the selection is already 0, so no change event follows. Selecting SRN moves
	// to index 1, and because the first notification was already used, stateChanged rebuilds the
	// stub from the SRN panel just built. Any other type throws before the buttons are wired.
	if (ss.getType().equalsIgnoreCase("FeedForward")) {
	    tabs.setSelectedIndex(0);
	} else if (ss.getType().equalsIgnoreCase("SRN")) {
	    tabs.setSelectedIndex(1);
	} else {
	    throw (new BasicException("ConfigPanel.constructor: bad net spec type"));
	}
	
	OKButton.addActionListener(new OkAction(configDialog));
	OKButton.setToolTipText("Confirm changes");
	applyButton.addActionListener(new ApplyAction(configDialog));
	applyButton.setToolTipText("Apply changes now");
	cancelButton.addActionListener(new CancelAction(configDialog));
	cancelButton.setToolTipText("Discard changes");
	JPanel Buttonpanel = createHorizontalPanel(false);

	Buttonpanel.add(OKButtonPanel);
	Buttonpanel.add(applyButtonPanel);
	Buttonpanel.add(cancelButtonPanel);
	topPanel.add(Buttonpanel, BorderLayout.SOUTH);

	// Closing the window disposes it just as Cancel does, without installing anything.
	configDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	configDialog.setModal(true);
	// Because the dialog is modal, this call blocks until OK, Cancel or the close box disposes the
	// dialog, so the constructor returns only after the user is done.
	configDialog.setVisible(true);
    }

    // Update SpecStub when tab is switched
    public void stateChanged(ChangeEvent e) {
	// A tab switch turns the stub into the kind the new tab shows; for example, moving to tab 1
	// sets type SRN with 3 layers read from the SRN sliders. A BasicException from the rebuild,
	// such as a layer count outside 2 to 4, is reported here, and the tab stays selected.
	try {
	    int ix = tabs.getSelectedIndex();
	    if (ix == 0) {
		if (!changed) {
		    changed = true;
		} else {
		    initStubFromFfnPanel();
		}
	    } else if (ix == 1) {
		if (!changed) {
		    changed = true;
		} else {
		    initStubFromSrnPanel();
		}
	    } else if (ix == 2) {
		// Only two tabs are ever added, so index 2 is treated as an error; -1, with no tab
		// selected, falls through untouched.
		throw (new BasicException("ConfigPanel.stateChanged: Pane 2 "+
		    "selected, yet there is no Pane 2."));
	    }
	} catch (BasicException ex) {
	    ex.warn("Caught in stateChanged");
	    ex.printStackTrace();
	}
    }

    private void addFeedForwardTab() {
	// The local c is the constraints object and hides the Controller field of that name in this
	// method. One GridBagConstraints is reused for every cell, so each cell inherits what the
	// previous one set and only differing fields are changed; a gridwidth of REMAINDER ends a row.
	// Ending with updateSettings makes rows the current layer count does not use start disabled.
	GridBagLayout gb = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();
	ffNetPanel = new JPanel(gb);

	tabs.addTab("FeedForward Net", null, ffNetPanel, "FeedForward Net");

	JLabel biasLab = new JLabel("bias");
	c.anchor = GridBagConstraints.EAST;
	c.gridwidth = GridBagConstraints.REMAINDER;
	c.weightx = 1.0;
	c.weighty = 1.0;
	c.insets = new Insets(4,4,0,4);
	gb.setConstraints(biasLab, c);
	ffNetPanel.add(biasLab);

	JLabel NoLayerLabel = new JLabel("Total no. of layers: ");
	c.anchor = GridBagConstraints.WEST;
	c.weighty = 2.0;
	c.gridwidth = 5;
	// The layer-count row is two cells tall; the input row below resets gridheight to 1.
	c.gridheight = 2;
	c.insets = new Insets(0,4,0,4);
	gb.setConstraints(NoLayerLabel, c);
	ffNetPanel.add(NoLayerLabel);

	// The knob starts at the stub's layer count. With minor spacing 1 and snapping on, it can stop
	// on every whole count.
	noLayers = new JSlider(2, SpecStub.MAX_LAYERS, ss.getNumLayers());
	noLayers.addChangeListener(new ChangeLayers());
	noLayers.setPaintTicks(true);
	noLayers.setPaintLabels(true);
	noLayers.setMajorTickSpacing(2);
	noLayers.setMinorTickSpacing(1);
	noLayers.setSnapToTicks(true);
	c.anchor = GridBagConstraints.CENTER;
	c.fill = GridBagConstraints.HORIZONTAL;
	c.weightx = 2.0;
	gb.setConstraints(noLayers, c);
	ffNetPanel.add(noLayers);

	Component fillerOut1 = Box.createRigidArea(new Dimension(10, 10));
	c.gridwidth = GridBagConstraints.REMAINDER; //end row
	c.fill = GridBagConstraints.NONE;
	c.weightx = 1.0;
	gb.setConstraints(fillerOut1, c);
	ffNetPanel.add(fillerOut1);

	JLabel Inputs = new JLabel("Input units: ");
	c.anchor = GridBagConstraints.WEST;
	c.weighty = 2.0;
	c.gridwidth = 5;
	c.gridheight = 1;
	gb.setConstraints(Inputs, c);
	ffNetPanel.add(Inputs);

	// The stub count is raised to at least 1 to match the minimum set below, so a count of 0 shows
	// as 1. The listener is attached before the range changes, so setMinimum and setMaximum fire
	// it, writing the current value back to index 0 and setting the tooltip.
	inputUnits.setValue(Math.max(ss.getNumUnits(0), 1));
	inputUnits.addChangeListener(new ChangeUnits(0));
	inputUnits.setMinimum(1);
	inputUnits.setMaximum(SpecStub.MAX_UNITS);
	inputUnits.setPaintLabels(true);
	// Major spacing 9 makes standard labels counted from the minimum, at 1, 10, 19 and so on. The
	// put adds a label at 5, and passing the same table back to setLabelTable makes the slider
	// show it.
	inputUnits.setMajorTickSpacing(9);
	inputUnits.setMinorTickSpacing(1);
	inputUnits.getLabelTable().put(5, new JLabel("5", JLabel.CENTER));
	inputUnits.setLabelTable(inputUnits.getLabelTable());
	inputUnits.setPaintTicks(true);
	inputUnits.setSnapToTicks(true);
	c.anchor = GridBagConstraints.CENTER;
	c.fill = GridBagConstraints.HORIZONTAL;
	c.weightx = 2.0;
	gb.setConstraints(inputUnits, c);
	ffNetPanel.add(inputUnits);

	inputBias.setSelected(ss.getBias(0));
	inputBias.addActionListener(new BiasAction(inputBias, 0));
	c.anchor = GridBagConstraints.EAST;
	c.fill = GridBagConstraints.NONE;
	c.weightx = 1.0;
	c.gridwidth = GridBagConstraints.REMAINDER; //end row
	gb.setConstraints(inputBias, c);
	ffNetPanel.add(inputBias);

	layer1 = new JLabel("Layer 1: ");
	c.anchor = GridBagConstraints.WEST;
	c.weighty = 2.0;
	c.gridwidth = 5;
	gb.setConstraints(layer1, c);
	ffNetPanel.add(layer1);

	// In a 2-layer net index 1 is the output layer, so the hidden slider starts at 1 rather than
	// at the output count. Its listener comes after the range is set, so that building the tab
	// writes nothing into the output's count.
	if( ss.getNumLayers() > 2) {
	    layer1Units.setValue(ss.getNumUnits(1));
	} else {
	    layer1Units.setValue(1);
	}
	layer1Units.setMinimum(1);
	layer1Units.setMaximum(SpecStub.MAX_UNITS);
	layer1Units.addChangeListener(new ChangeUnits(1));
	layer1Units.setPaintTicks(true);
	layer1Units.setPaintLabels(true);
	layer1Units.setMajorTickSpacing(9);
	layer1Units.setMinorTickSpacing(1);
	layer1Units.getLabelTable().put(5, new JLabel("5", JLabel.CENTER));
	layer1Units.setLabelTable(layer1Units.getLabelTable());
	layer1Units.setSnapToTicks(true);
	c.anchor = GridBagConstraints.CENTER;
	c.fill = GridBagConstraints.HORIZONTAL;
	c.weightx = 2.0;
	gb.setConstraints(layer1Units, c);
	ffNetPanel.add(layer1Units);

	// A 2-layer net has no hidden row, so this box starts clear rather than showing the output's
	// bias at index 1.
	if( ss.getNumLayers() > 2) {
	    layer1Bias.setSelected(ss.getBias(1));
	} else {
	    layer1Bias.setSelected(false);
	}
	layer1Bias.addActionListener(new BiasAction(layer1Bias, 1));
	c.anchor = GridBagConstraints.EAST;
	c.fill = GridBagConstraints.NONE;
	c.weightx = 1.0;
	c.gridwidth = GridBagConstraints.REMAINDER; //end row
	gb.setConstraints(layer1Bias, c);
	ffNetPanel.add(layer1Bias);

	layer2 = new JLabel("Layer 2: ");
	c.anchor = GridBagConstraints.WEST;
	c.weighty = 2.0;
	c.gridwidth = 5;
	gb.setConstraints(layer2, c);
	ffNetPanel.add(layer2);

	// Layer 2 is a hidden layer only in a 4-layer net; otherwise index 2 is the output or absent,
	// so the slider starts at 1 and the box clear.
	if( ss.getNumLayers() > 3) {
	    layer2Units.setValue(ss.getNumUnits(2));
	} else {
	    layer2Units.setValue(1);
	}
	layer2Units.setMinimum(1);
	layer2Units.setMaximum(SpecStub.MAX_UNITS);
	layer2Units.addChangeListener(new ChangeUnits(2));
	layer2Units.setPaintTicks(true);
	layer2Units.setPaintLabels(true);
	layer2Units.setMajorTickSpacing(9);
	layer2Units.setMinorTickSpacing(1);
	layer2Units.getLabelTable().put(5, new JLabel("5", JLabel.CENTER));
	layer2Units.setLabelTable(layer2Units.getLabelTable());
	layer2Units.setSnapToTicks(true);
	c.anchor = GridBagConstraints.CENTER;
	c.fill = GridBagConstraints.HORIZONTAL;
	c.weightx = 2.0;
	gb.setConstraints(layer2Units, c);
	ffNetPanel.add(layer2Units);

	if( ss.getNumLayers() > 3) {
	    layer2Bias.setSelected(ss.getBias(2));
	} else {
	    layer2Bias.setSelected(false);
	}
	layer2Bias.addActionListener(new BiasAction(layer2Bias, 2));
	c.anchor = GridBagConstraints.EAST;
	c.fill = GridBagConstraints.NONE;
	c.weightx = 1.0;
	c.gridwidth = GridBagConstraints.REMAINDER; //end row
	gb.setConstraints(layer2Bias, c);
	ffNetPanel.add(layer2Bias);

	outputLayer = new JLabel("Output units: ");
	c.anchor = GridBagConstraints.WEST;
	c.weighty = 2.0;
	c.gridwidth = 5;
	c.insets = new Insets(0,4,4,4);
	gb.setConstraints(outputLayer, c);
	ffNetPanel.add(outputLayer);

	// The output slider reads and writes the stub's last index, for example index 2 for a 3-layer
	// net; its listener is kept in outListener so that index can move when the layer count
	// changes.
	outputUnits.setValue(ss.getNumUnits(ss.getNumLayers()-1));
	outListener = new ChangeUnits(ss.getNumLayers()-1);
	outputUnits.addChangeListener(outListener);
	outputUnits.setMinimum(1);
	outputUnits.setMaximum(SpecStub.MAX_UNITS);
	outputUnits.setPaintTicks(true);
	outputUnits.setPaintLabels(true);
	outputUnits.setMajorTickSpacing(9);
	outputUnits.setMinorTickSpacing(1);
	outputUnits.getLabelTable().put(5, new JLabel("5", JLabel.CENTER));
	outputUnits.setLabelTable(outputUnits.getLabelTable());
	outputUnits.setSnapToTicks(true);
	c.anchor = GridBagConstraints.CENTER;
	c.fill = GridBagConstraints.HORIZONTAL;
	c.weightx = 2.0;
	gb.setConstraints(outputUnits, c);
	ffNetPanel.add(outputUnits);

	Component fillerOut2 = Box.createRigidArea(new Dimension(10, 10));
	c.gridwidth = GridBagConstraints.REMAINDER; //end row
	c.fill = GridBagConstraints.NONE;
	c.weightx = 1.0;
	gb.setConstraints(fillerOut2, c);
	ffNetPanel.add(fillerOut2);
	updateSettings();
    }

    /**
     * Builds the SRN tab the same way, with no layer-count slider and fixed rows: input at index
     * 0, one hidden layer at index 1 and output at index 2. Its sliders and boxes write into the
     * same stub as the feedforward tab's controls.
     */
    private void addSrnTab() {
	GridBagLayout gb = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();
	srnPanel = new JPanel(gb);

	tabs.addTab("SRN", null, srnPanel, "SRN");

	JLabel biasLab = new JLabel("bias");
	c.anchor = GridBagConstraints.EAST;
	c.gridwidth = GridBagConstraints.REMAINDER;
	c.weightx = 1.0;
	c.weighty = 1.0;
	c.insets = new Insets(4,4,0,4);
	gb.setConstraints(biasLab, c);
	srnPanel.add(biasLab);

	Component FillerOut = Box.createRigidArea(new Dimension(10, 10));
	c.gridwidth = GridBagConstraints.REMAINDER; //end row
	c.fill = GridBagConstraints.NONE;
	c.weightx = 1.0;
	gb.setConstraints(FillerOut, c);
	srnPanel.add(FillerOut);

	JLabel Inputs = new JLabel("Input units: ");
	c.anchor = GridBagConstraints.WEST;
	c.weighty = 2.0;
	c.gridwidth = 5;
	c.gridheight = 1;
	gb.setConstraints(Inputs, c);
	srnPanel.add(Inputs);

	srnInputUnits.setValue(Math.max(ss.getNumUnits(0), 1));
	srnInputUnits.addChangeListener(new ChangeUnits(0));
	srnInputUnits.setMinimum(1);
	srnInputUnits.setMaximum(SpecStub.MAX_UNITS);
	srnInputUnits.setPaintLabels(true);
	srnInputUnits.setMajorTickSpacing(9);
	srnInputUnits.setMinorTickSpacing(1);
	srnInputUnits.getLabelTable().put(5, new JLabel("5", JLabel.CENTER));
	srnInputUnits.setLabelTable(srnInputUnits.getLabelTable());
	srnInputUnits.setPaintTicks(true);
	srnInputUnits.setSnapToTicks(true);
	c.anchor = GridBagConstraints.CENTER;
	c.fill = GridBagConstraints.HORIZONTAL;
	c.weightx = 2.0;
	gb.setConstraints(srnInputUnits, c);
	srnPanel.add(srnInputUnits);

	srnInputBias.setSelected(ss.getBias(0));
	srnInputBias.addActionListener(new BiasAction(srnInputBias, 0));
	c.anchor = GridBagConstraints.EAST;
	c.fill = GridBagConstraints.NONE;
	c.weightx = 1.0;
	c.gridwidth = GridBagConstraints.REMAINDER; //end row
	gb.setConstraints(srnInputBias, c);
	srnPanel.add(srnInputBias);

	// separate label so the feedforward layer1 label stays the one updateSettings toggles
	JLabel srnLayer1 = new JLabel("Layer 1: ");
	c.anchor = GridBagConstraints.WEST;
	c.weighty = 2.0;
	c.gridwidth = 5;
	gb.setConstraints(srnLayer1, c);
	srnPanel.add(srnLayer1);

	srnLayer1Units.setValue(ss.getNumUnits(1));
	srnLayer1Units.addChangeListener(new ChangeUnits(1));
	srnLayer1Units.setMinimum(1);
	srnLayer1Units.setMaximum(SpecStub.MAX_UNITS);
	srnLayer1Units.setPaintTicks(true);
	srnLayer1Units.setPaintLabels(true);
	srnLayer1Units.setMajorTickSpacing(9);
	srnLayer1Units.setMinorTickSpacing(1);
	srnLayer1Units.getLabelTable().put(5, new JLabel("5", JLabel.CENTER));
	srnLayer1Units.setLabelTable(srnLayer1Units.getLabelTable());
	srnLayer1Units.setSnapToTicks(true);
	c.anchor = GridBagConstraints.CENTER;
	c.fill = GridBagConstraints.HORIZONTAL;
	c.weightx = 2.0;
	gb.setConstraints(srnLayer1Units, c);
	srnPanel.add(srnLayer1Units);

	srnLayer1Bias.setSelected(ss.getBias(1));
	srnLayer1Bias.addActionListener(new BiasAction(srnLayer1Bias, 1));
	c.anchor = GridBagConstraints.EAST;
	c.fill = GridBagConstraints.NONE;
	c.weightx = 1.0;
	c.gridwidth = GridBagConstraints.REMAINDER; //end row
	gb.setConstraints(srnLayer1Bias, c);
	srnPanel.add(srnLayer1Bias);

	outputLayer = new JLabel("Output units: ");
	c.anchor = GridBagConstraints.WEST;
	c.weighty = 2.0;
	c.gridwidth = 5;
	c.insets = new Insets(0,4,4,4);
	gb.setConstraints(outputLayer, c);
	srnPanel.add(outputLayer);

	// The SRN output is always index 2. Its listener never needs another index, but
	// initStubFromSrnPanel still replaces it.
	srnOutputUnits.setValue(ss.getNumUnits(2));
	srnOutListener = new ChangeUnits(2);
	srnOutputUnits.addChangeListener(srnOutListener);
	srnOutputUnits.setMinimum(1);
	srnOutputUnits.setMaximum(SpecStub.MAX_UNITS);
	srnOutputUnits.setPaintTicks(true);
	srnOutputUnits.setPaintLabels(true);
	srnOutputUnits.setMajorTickSpacing(9);
	srnOutputUnits.setMinorTickSpacing(1);
	srnOutputUnits.getLabelTable().put(5, new JLabel("5", JLabel.CENTER));
	srnOutputUnits.setLabelTable(srnOutputUnits.getLabelTable());
	srnOutputUnits.setSnapToTicks(true);
	c.anchor = GridBagConstraints.CENTER;
	c.fill = GridBagConstraints.HORIZONTAL;
	c.weightx = 2.0;
	gb.setConstraints(srnOutputUnits, c);
	srnPanel.add(srnOutputUnits);

	Component fillerOut2 = Box.createRigidArea(new Dimension(10, 10));
	c.gridwidth = GridBagConstraints.REMAINDER; //end row
	c.fill = GridBagConstraints.NONE;
	c.weightx = 1.0;
	gb.setConstraints(fillerOut2, c);
	srnPanel.add(fillerOut2);
	updateSettings();
    }

    // Call this method whenever the stub's configuration changes.
    // Enables the layer controls that the configuration uses.
    public void updateSettings() {
	// Only 2, 3 and 4 layers are matched: 2 disables both hidden rows, 3 enables layer 1 only and
	// 4 enables both, while any other count leaves the rows as they were. The batch update control
	// reached through the static Controller.ui is selected for a feedforward stub and deselected
	// for any other type.
	if ( ss.getType().compareToIgnoreCase("FeedForward") == 0) {
	    if ( ss.getNumLayers() < 3) {
		layer1.setEnabled(false);
		layer1Bias.setEnabled(false);
		layer1Units.setEnabled(false);
		layer2.setEnabled(false);
		layer2Bias.setEnabled(false);
		layer2Units.setEnabled(false);
	    } else if ( ss.getNumLayers() < 4) {
		layer1.setEnabled(true);
		layer1Bias.setEnabled(true);
		layer1Units.setEnabled(true);
		layer2.setEnabled(false);
		layer2Bias.setEnabled(false);
		layer2Units.setEnabled(false);
	    } else if ( ss.getNumLayers() < 5) {
		layer1.setEnabled(true);
		layer1Bias.setEnabled(true);
		layer1Units.setEnabled(true);
		layer2.setEnabled(true);
		layer2Bias.setEnabled(true);
		layer2Units.setEnabled(true);
	    }
	    Controller.ui.control.selectBatchUpdate();
	} else {
	    Controller.ui.control.deselectBatchUpdate();
	}
    }

    // rebuilds the stub from the feedforward net panel's controls
    private void initStubFromFfnPanel() {
	// Runs when the feedforward tab is selected and when the layer-count slider is released. The
	// output listener is rebound first so later output edits go to the new last index; for
	// example, going from 3 to 4 layers moves it from index 2 to 3.
	ss.setType("FeedForward");
	ss.setNumLayers(noLayers.getValue());
	outputUnits.removeChangeListener(outListener);
	outListener = new ChangeUnits(ss.getNumLayers()-1);
	outputUnits.addChangeListener(outListener);

	// A fresh array drops the counts of the previous layout. Every index is then refilled from the
	// sliders below, and every bias from the check boxes, which the other tab or a smaller layer
	// count may have left out of step in the stub.
	ss.setUnitCounts(new int [ss.getNumLayers()]);
	ss.setNumUnits(0, inputUnits.getValue());
	ss.setBias(0, inputBias.isSelected());
	// With 3 layers the stub becomes counts {input, layer 1, output} and biases {input box, layer
	// 1 box, false}, and the output layer never gets a bias. Any other count throws, and
	// stateChanged catches it on a tab switch, while from the layer slider it leaves through
	// ChangeLayers.
	if (ss.getNumLayers() == 2) {
	    ss.setNumUnits(1, outputUnits.getValue());
	    ss.setBias(1, false);
	} else if (ss.getNumLayers() == 3) {
	    ss.setNumUnits(1, layer1Units.getValue());
	    ss.setNumUnits(2, outputUnits.getValue());
	    ss.setBias(1, layer1Bias.isSelected());
	    ss.setBias(2, false);
	} else if (ss.getNumLayers() == 4) {
	    ss.setNumUnits(1, layer1Units.getValue());
	    ss.setNumUnits(2, layer2Units.getValue());
	    ss.setNumUnits(3, outputUnits.getValue());
	    ss.setBias(1, layer1Bias.isSelected());
	    ss.setBias(2, layer2Bias.isSelected());
	    ss.setBias(3, false);
	} else {
	    throw new BasicException("ConfigPanel: ChangeLayers, unexpected event");
	}
	updateSettings();
    }

    // rebuilds the stub from the SRN panel's controls
    private void initStubFromSrnPanel() {
	// Forces type SRN and exactly 3 layers whatever the feedforward tab held, then refills every
	// count and bias from the SRN controls, with the output bias always false.
	ss.setType("SRN");
	ss.setNumLayers(3);
	srnOutputUnits.removeChangeListener(srnOutListener);
	srnOutListener = new ChangeUnits(2);
	srnOutputUnits.addChangeListener(srnOutListener);

	ss.setUnitCounts(new int [3]);
	ss.setNumUnits(0, srnInputUnits.getValue());
	ss.setNumUnits(1, srnLayer1Units.getValue());
	ss.setNumUnits(2, srnOutputUnits.getValue());
	ss.setBias(0, srnInputBias.isSelected());
	ss.setBias(1, srnLayer1Bias.isSelected());
	ss.setBias(2, false);
	updateSettings();

    }

    /**
     * Returns a panel that lays its children out left to right, aligned top-left, with the lowered
     * border only when threeD is set; the constructor passes false, so the button row has no
     * border.
     */
    private JPanel createHorizontalPanel(boolean threeD) {
	JPanel p = new JPanel();
	p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
	p.setAlignmentY(Component.TOP_ALIGNMENT);
	p.setAlignmentX(Component.LEFT_ALIGNMENT);
	if (threeD) {
	    p.setBorder(loweredBorder);
	}
	return p;
    }

	// Listener classes
    private class ChangeLayers implements ChangeListener {
	protected ChangeLayers() {
	}
	public void stateChanged(ChangeEvent e) {
	    JSlider source = (JSlider)e.getSource();
	    // Acts only once the drag ends, so each move of the knob gives one rebuild of the stub
	    // rather than one for each value passed.
	    if (!source.getValueIsAdjusting()) {
		initStubFromFfnPanel();
	    }
	}
    }

    private class ChangeUnits implements ChangeListener {
	int layer;
	protected ChangeUnits(int layer) {
	    this.layer = layer;
	}
	/**
	 * Once the drag ends, writes the slider's value into the stub at this listener's layer index,
	 * but only if the stub has that many layers. For example, the layer 2 slider does nothing to a
	 * 2-layer stub. The tooltip then shows the count as stored in the stub.
	 */
	public void stateChanged(ChangeEvent e) {
	    JSlider source = (JSlider)e.getSource();
	    if (!source.getValueIsAdjusting()) {
		if (layer < ss.getNumLayers()) {
		    // feedforward moves layers, SRN doesn't.
		    ss.setNumUnits(layer, source.getValue());
		}
		source.setToolTipText(String.valueOf(ss.getNumUnits(layer)));
	    }
	}
    }

    private class BiasAction extends AbstractAction {
	JCheckBox checkBox;
	int layer;

	protected BiasAction(JCheckBox checkBox, int layer) {
	    super("BiasAction");
	    this.checkBox = checkBox;
	    this.layer = layer;
	}
	public void actionPerformed(ActionEvent e) {
	    // Copies the box's state into the stub on each click; the SRN and feedforward boxes for
	    // the same index write the same slot.
	    ss.setBias(layer,checkBox.isSelected());
	}
    }
    
    // Update actions are executed when the OK or Apply Button is Pressed

    private class OkAction extends AbstractAction {
	JDialog pDialog;

	protected OkAction(JDialog pDialog) {
	    super("OkAction");
	    this.pDialog = pDialog;
	}

	/**
	 * The stub's type picks the spec class, and any other type throws before anything is replaced.
	 * setSpec runs before the static Controller.spec is initialized from the stub.
	 */
	public void actionPerformed(ActionEvent e) {

	    // Copy spec stub to net spec
	    if (ss.getType().equalsIgnoreCase("SRN")) {
		c.setSpec(new SrnSpec());
	    } else if (ss.getType().equalsIgnoreCase("FeedForward")) {
		c.setSpec(new FeedForwardSpec());
	    } else {
		throw new BasicException("ConfigPanel.OkAction: spec is corrupt");
	    }
	    Controller.spec.init(ss);
	    // drop the loaded patterns
	    Controller.net.clearPatterns();
	    // refresh the display
	    c.updateDisplay();
	    // Disposing ends the modal setVisible call, so the constructor returns.
	    pDialog.dispose();
	}
    }
        private class ApplyAction extends AbstractAction {
	JDialog pDialog;

	protected ApplyAction(JDialog pDialog) {
	    super("ApplyAction");
	    this.pDialog = pDialog;
	}

	/**
	 * Installs the spec as OK does but keeps the dialog open for further edits.
	 */
	public void actionPerformed(ActionEvent e) {

	    // Copy spec stub to net spec
	    if (ss.getType().equalsIgnoreCase("SRN")) {
		c.setSpec(new SrnSpec());
	    } else if (ss.getType().equalsIgnoreCase("FeedForward")) {
		c.setSpec(new FeedForwardSpec());
	    } else {
		throw new BasicException("ConfigPanel.OkAction: spec is corrupt");
	    }
	    Controller.spec.init(ss);
	    // go on editing a copy, so that Cancel after Apply leaves the applied spec alone
	    ss = c.getSpec().getSpecStub();
	    c.updateDisplay();
	}
    }


    // The cancel option just closes the dialog.
    private class CancelAction extends AbstractAction {
	JDialog pDialog;

	protected CancelAction(JDialog pDialog) {
	    super("CancelAction");
	    this.pDialog = pDialog;
	}
	/**
	 * Nothing on this path calls setSpec, so the controller keeps whatever spec it had, including
	 * one installed by an earlier Apply.
	 */
	public void actionPerformed(ActionEvent e) {
	    pDialog.dispose();
	}
    }
}
