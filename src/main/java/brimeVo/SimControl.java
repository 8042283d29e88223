/*
 * Builds the Swing side panel that sets up training (learning rate, momentum, steps, weight range,
 * batch and cross-entropy options), runs training and testing, and shows progress. All components
 * sit in one GridBagLayout, filled row by row with a single reused constraints object. The buttons
 * and check boxes send action events with fixed command strings to the Controller passed to the
 * constructor. Which controls are enabled depends on the static flags Controller.learning,
 * testingOne and testingAll, so checkControls must be called again whenever they change.
 * fillPatterns and refreshProgressBar read the current state from Controller.net and
 * Controller.spec.
 */
package brimeVo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * The GUI component which contains all the boxes and buttons controlling the
 * network.
 */
public class SimControl extends JPanel {
    /**
     * checkControls sets the train button to one of these two texts based on Controller.learning.
     * PROGRESS_BAR_UNTRAINED is only the bar's text at construction.
     */
    public static final String LEARN_BUTTON_LEARN = "Train";
    public static final String LEARN_BUTTON_CONTINUE = "continue";
    public static final String PROGRESS_BAR_UNTRAINED = "untrained";

    /**
     * Pattern sets smaller than this are listed one by one in the pattern box. At this size or
     * above, only the file name is shown and "Test one" is disabled.
     */
    private static final int MAXSINGLEPATTERNS = 24;

    /**
     * Preset choices only: the box is editable, so any typed text is accepted and later checked by
     * checkLRateComboBox.
     */
    private static final String[] lRates = new String[]{"0.1", "0.2", "0.3",
            "0.4", "0.5", "0.6", "0.7", "0.8", "0.9", "1.0", "5.0"};
    private static final String DEFAULT_lRate = "0.3";

    private static final String[] momentum = new String[]{"0", "0.2", "0.5",
            "0.6", "0.7", "0.8", "0.9", "1.0"};
    private static final String DEFAULT_momentum = "0.8";

    private static final String[] cycles = new String[]{"100", "200", "500",
            "1000", "2000", "5000", "10000", "20000", "50000", "100000"};
    private static final String DEFAULT_CYCLES = "5000";

    /**
     * This box is made non-editable, so only these three strings can be selected, and no check
     * method exists for it.
     */
    private static final String wtranges[] = new String[]{"-0.1 - 0.1",
            "-1 - 1", "-10 - 10"};
    private static final String DEFAULT_wtrange = "-1 - 1";

    /**
     * Each control field is assigned once in the constructor; checkControls and the check methods
     * dereference them without null tests.
     */
    public JLabel lRateLabel;
    public JComboBox lRateComboBox;
    public JLabel momentumLabel;
    public JComboBox momentumComboBox;
    public JLabel cyclesLabel;
    public JComboBox cyclesComboBox;
    public JLabel wtRangeLabel;
    public JComboBox wtRangeComboBox;
    public JCheckBox batchUpdateCheckBox;
    public JCheckBox crossEntropyCheckBox;
    public JButton trainButton;
    public JProgressBar progressBar;
    public JButton resetButton;
    public JLabel patternLabel;
    public JComboBox patternComboBox;
    public JButton testOneButton;
    public JButton testAllButton;
    public JButton debugButton;

    /**
     * Constructor. Assembles the JPanel.
     *
     * @param cont
     *            the controller receiving the action events of this panel.
     */
    public SimControl(Controller cont) {
        GridBagLayout cLayout = new GridBagLayout();
        this.setLayout(cLayout);
        GridBagConstraints gbc = new GridBagConstraints();
        // Every component shares extra space equally with weight 1.0 until the blank filler
        // changes weighty.
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(0, 0, 4, 4);

        // Header
        JSeparator sep1 = new JSeparator(SwingConstants.HORIZONTAL);
        // Separators span the whole row and get larger top and bottom insets than the control
        // rows.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(4, 0, 8, 0);
        cLayout.setConstraints(sep1, gbc);
        this.add(sep1);

        // Learning rate
        lRateLabel = new JLabel("Learning rate");
        // RELATIVE: the label takes the next-to-last cell and the following REMAINDER component
        // ends the row. This gives one label/control pair per row.
        // Each constraint change carries over to later components until reset.
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.insets = new Insets(0, 0, 4, 0);
        cLayout.setConstraints(lRateLabel, gbc);
        this.add(lRateLabel);
        lRateComboBox = new JComboBox<String>(lRates);
        // Editable, so the selected item can be free text that checkLRateComboBox must parse.
        lRateComboBox.setEditable(true);
        lRateComboBox.setSelectedItem(DEFAULT_lRate);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        cLayout.setConstraints(lRateComboBox, gbc);
        this.add(lRateComboBox);

        // Momentum
        momentumLabel = new JLabel("Momentum");
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        cLayout.setConstraints(momentumLabel, gbc);
        this.add(momentumLabel);
        momentumComboBox = new JComboBox<String>(momentum);
        momentumComboBox.setEditable(true);
        momentumComboBox.setSelectedItem(DEFAULT_momentum);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        cLayout.setConstraints(momentumComboBox, gbc);
        this.add(momentumComboBox);

        // Learning steps
        cyclesLabel = new JLabel();
        cyclesLabel.setText("Learning steps");
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        cLayout.setConstraints(cyclesLabel, gbc);
        this.add(cyclesLabel);
        cyclesComboBox = new JComboBox<String>(cycles);
        cyclesComboBox.setEditable(true);
        cyclesComboBox.setSelectedItem(DEFAULT_CYCLES);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        cLayout.setConstraints(cyclesComboBox, gbc);
        this.add(cyclesComboBox);

        // Weight randomization range
        wtRangeLabel = new JLabel("Weight range");
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        cLayout.setConstraints(wtRangeLabel, gbc);
        this.add(wtRangeLabel);
        wtRangeComboBox = new JComboBox<String>(wtranges);
        wtRangeComboBox.setEditable(false);
        wtRangeComboBox.setSelectedItem(DEFAULT_wtrange);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        cLayout.setConstraints(wtRangeComboBox, gbc);
        this.add(wtRangeComboBox);

        // "Batch learning" check box
        batchUpdateCheckBox = new JCheckBox();
        batchUpdateCheckBox.setActionCommand("BATCH_UPDATE");
        batchUpdateCheckBox.setText("Batch Update");
        // The Controller tells this check box apart from the other sources by the action command
        // set above.
        batchUpdateCheckBox.addActionListener(cont);
        // RELATIVE here and REMAINDER on the cross-entropy box put both check boxes on one row.
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        cLayout.setConstraints(batchUpdateCheckBox, gbc);
        this.add(batchUpdateCheckBox);

        crossEntropyCheckBox = new JCheckBox();
        crossEntropyCheckBox.setActionCommand("CROSS_ENTROPY");
        crossEntropyCheckBox.setText("X-entropy");
        crossEntropyCheckBox.addActionListener(cont);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        cLayout.setConstraints(crossEntropyCheckBox, gbc);
        this.add(crossEntropyCheckBox);

        // Reset button
        resetButton = new JButton();
        resetButton.setMnemonic(KeyEvent.VK_R);
        resetButton.setText("Reset");
        resetButton.setActionCommand("RESET");
        resetButton.addActionListener(cont);
        // Reset and Train share a row by the same RELATIVE/REMAINDER pairing.
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        cLayout.setConstraints(resetButton, gbc);
        this.add(resetButton);

        // Train button
        trainButton = new JButton();
        trainButton.setMnemonic(KeyEvent.VK_T);
        trainButton.setText("Train");
        trainButton.setActionCommand("TRAIN");
        trainButton.addActionListener(cont);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        cLayout.setConstraints(trainButton, gbc);
        this.add(trainButton);

        // Progress bar
        JLabel progressLabel = new JLabel();
        progressLabel.setText("Progress");
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        cLayout.setConstraints(progressLabel, gbc);
        this.add(progressLabel);
        progressBar = new JProgressBar();
        progressBar.setStringPainted(true);
        progressBar.setValue(0);
        // Starts at value 0 with the untrained text; refreshProgressBar later replaces both.
        progressBar.setString(PROGRESS_BAR_UNTRAINED);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        cLayout.setConstraints(progressBar, gbc);
        this.add(progressBar);

        // Separator
        JSeparator sep2 = new JSeparator(SwingConstants.HORIZONTAL);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(4, 0, 8, 0);
        cLayout.setConstraints(sep2, gbc);
        this.add(sep2);

        // ComboBox for pattern selection
        patternLabel = new JLabel("Pattern");
        // REMAINDER on the label gives it a row of its own, so the pattern box goes full width
        // beneath it.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(0, 0, 4, 0);
        cLayout.setConstraints(patternLabel, gbc);
        this.add(patternLabel);
        // Starts empty; fillPatterns fills it once the network has patterns.
        patternComboBox = new JComboBox<Object>();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        cLayout.setConstraints(patternComboBox, gbc);
        this.add(patternComboBox);

        // Test one button
        testOneButton = new JButton();
        testOneButton.setText("Test one");
        testOneButton.setActionCommand("TESTONE");
        testOneButton.addActionListener(cont);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        cLayout.setConstraints(testOneButton, gbc);
        this.add(testOneButton);

        // Test all button
        testAllButton = new JButton();
        testAllButton.setText("Test all");
        testAllButton.setActionCommand("TESTALL");
        testAllButton.addActionListener(cont);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        cLayout.setConstraints(testAllButton, gbc);
        this.add(testAllButton);

        // Blank Space
        JPanel blank = new JPanel();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        // A weight of 100 against 1.0 for the other rows lets this empty panel take nearly all
        // extra height, pushing the footer to the bottom.
        gbc.weighty = 100.0;
        cLayout.setConstraints(blank, gbc);
        this.add(blank);

        // Footer
        JSeparator sep3 = new JSeparator(SwingConstants.HORIZONTAL);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        // weighty goes back to 0 so the footer separator does not stretch.
        gbc.weighty = 0.0;
        gbc.insets = new Insets(4, 0, 8, 0);
        cLayout.setConstraints(sep3, gbc);
        this.add(sep3);

        // Runs last because it touches every control field, all of which must be assigned by now.
        checkControls();
        resetButton.requestFocus();
    }

    /**
     * Fills the ComboBox with the patterns of the currently active pattern
     * configuration.
     */
    public void fillPatterns() {
        // With no pattern configuration, the method returns and leaves the box's current items as
        // they are.
        PatternConfig pc = Controller.net.getPatterns();
        if (pc == null) {
            return;
        }

        // clear the patterns combo box
        if (patternComboBox.getItemCount() > 0) {
            patternComboBox.removeAllItems();
        }
        // With 10 patterns, 10 PatternHolder entries pairing input and target are added. With 24
        // or more, one entry holding the pattern file name is added instead.
        if (pc.getNumberOfPatterns() < MAXSINGLEPATTERNS) {
            for (int i = 0; i < pc.getNumberOfPatterns(); i++) {
                patternComboBox.addItem(new PatternHolder(pc.getInputPattern(i),
                        pc.getTargetPattern(i)));
            }
            if (testOneButton != null && !testOneButton.isEnabled()) {
                testOneButton.setEnabled(true);
            }
        } else {
            // with MAXSINGLEPATTERNS or more patterns only the pattern file
            // name is shown and single tests are disabled
            patternComboBox.addItem(pc.getPatternFileName());

            testOneButton.setEnabled(false);
        }
    }

    /**
     * Clears the test patterns ComboBox.
     */
    public void clearPatternComboBox() {
        patternComboBox.removeAllItems();
    }

    /**
     * This method checks the enabled-status of all controls. Used after the
     * state (training or testing) has changed, to provide an update to controls
     * the state affects.
     */
    public void checkControls() {
        // Shared busy rule: a control is enabled only when none of learning, testingOne or
        // testingAll is set.
        lRateLabel.setEnabled(!Controller.learning && !Controller.testingOne
                && !Controller.testingAll);
        lRateComboBox.setEnabled(!Controller.learning && !Controller.testingOne
                && !Controller.testingAll);
        momentumLabel.setEnabled(!Controller.learning
                && !Controller.testingOne && !Controller.testingAll);
        momentumComboBox.setEnabled(!Controller.learning
                && !Controller.testingOne && !Controller.testingAll);
        wtRangeLabel.setEnabled(!Controller.learning && !Controller.testingOne
                && !Controller.testingAll);
        wtRangeComboBox.setEnabled(!Controller.learning
                && !Controller.testingOne && !Controller.testingAll);
        cyclesLabel.setEnabled(!Controller.learning && !Controller.testingOne
                && !Controller.testingAll);
        cyclesComboBox.setEnabled(!Controller.learning && !Controller.testingOne
                && !Controller.testingAll);
        batchUpdateCheckBox.setEnabled(!Controller.learning
                && !Controller.testingOne && !Controller.testingAll);

        // Short-circuit order means Controller.spec is read only when a network exists. Without a
        // network, or for a network that is not feed-forward, the box is cleared.
        if (Controller.net != null && Controller.spec.isFeedForward) {
            batchUpdateCheckBox.setSelected(Controller.spec.batchUpdate);
        } else {
            batchUpdateCheckBox.setSelected(false);
        }
        trainButton.setEnabled(!Controller.learning && !Controller.testingOne
                && !Controller.testingAll);
        // Only the text changes here; enablement follows the busy rule above.
        if (Controller.learning) {
            trainButton.setText(LEARN_BUTTON_CONTINUE);
        } else {
            trainButton.setText(LEARN_BUTTON_LEARN);
        }
        resetButton.setEnabled(!Controller.learning && !Controller.testingOne
                && !Controller.testingAll);

        patternLabel.setEnabled(!Controller.learning && !Controller.testingOne
                && !Controller.testingAll);
        patternComboBox.setEnabled(!Controller.learning
                && !Controller.testingOne && !Controller.testingAll);
        // Without a network or patterns, "Test one" keeps whatever enabled state it had.
        if (Controller.net != null) {
            PatternConfig pc = Controller.net.getPatterns();
            if (pc != null) {
                // MAXSINGLEPATTERNS patterns or more keep "Test one" off here, as fillPatterns then
                // lists only the file name. Below that, it follows the shared busy rule.
                if (pc.getNumberOfPatterns() >= MAXSINGLEPATTERNS) {
                    testOneButton.setEnabled(false);
                } else {
                    testOneButton.setEnabled(!Controller.learning
                            && !Controller.testingOne && !Controller.testingAll);
                }
            }
        }
        testAllButton.setEnabled(!Controller.learning && !Controller.testingOne
                && !Controller.testingAll);
    }

    /**
     * Checks the learning rate ComboBox entry and returns true if it is a
     * valid number; otherwise shows an error message.
     */
    public boolean checkLRateComboBox() {
        try {
            // The parsed value is thrown away; only whether parsing succeeds matters. Any text
            // Double.valueOf accepts, negative values included, returns true.
            Double.valueOf((String) lRateComboBox.getSelectedItem())
                    .doubleValue();
            return true;
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this.getRootPane(),
                    "An invalid value for the learning rate was given!",
                    "Invalid value", JOptionPane.ERROR_MESSAGE);
            // Focus goes back to the bad field so the user can correct it right away.
            lRateComboBox.grabFocus();
            return false;
        }
    }

    /**
     * Checks the momentum ComboBox entry and returns true if it is a valid
     * number; otherwise shows an error message.
     */
    public boolean checkMomentumComboBox() {
        try {
            Double.valueOf((String) momentumComboBox.getSelectedItem())
                    .doubleValue();
            return true;
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this.getRootPane(),
                    "An invalid value for momentum was given!",
                    "Invalid value", JOptionPane.ERROR_MESSAGE);
            momentumComboBox.grabFocus();
            return false;
        }
    }

    /**
     * Checks the learning step ComboBox entry and returns true if it is a
     * positive integer; otherwise shows an error message.
     */
    public boolean checkCyclesComboBox() {
        try {
            // Integer.parseInt rejects decimals such as "2.5" and values beyond int range, both
            // ending in the dialog below.
            int value = Integer.parseInt((String) cyclesComboBox
                    .getSelectedItem());
            // Zero and negatives are routed into the same catch block, so "0" shows the same error
            // as unparsable text.
            if (value < 1) {
                throw new NumberFormatException();
            } else {
                return true;
            }
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this.getRootPane(),
                    "An invalid value for the learning steps was given!",
                    "Invalid value", JOptionPane.ERROR_MESSAGE);
            cyclesComboBox.grabFocus();
            return false;
        }
    }

    /**
     * Disables the "Batch learning" check box
     */
    public void deselectBatchUpdate() {
        // Only enablement changes, not selection, and the next checkControls call re-enables the
        // box whenever nothing is busy.
        batchUpdateCheckBox.setEnabled(false);
    }

    /**
     * Enables the "Batch learning" check box
     */
    public void selectBatchUpdate() {
        batchUpdateCheckBox.setEnabled(true);
    }

    /**
     * Checks if training/test patterns are available.
     *
     * @return true if patterns are properly set up.
     */
    public boolean checkPatternsAvailable() {
        // A missing pattern configuration is reported through Controller.inform, with no dialog.
        if (Controller.net.getPatterns() == null) {
            Controller
                    .inform("SimControl.checkPatternsAvailable: Patterns have not been initialized");
            return false;
        }
        // An existing but empty pattern set is reported to the user with an error dialog instead.
        if (Controller.net.getPatterns().getNumberOfPatterns() <= 0) {
            JOptionPane.showMessageDialog(this.getRootPane(),
                    "No training patterns have been provided!\n"
                            + "Where are my patterns?", "No can do!",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Updates the progress bar to show the number of trained cycles.
     */
    public void refreshProgressBar() {
        int cycles = Controller.spec.getCycles();
        progressBar.setMinimum(0);
        // Maximum and value are both the trained cycle count, so the bar reads full whenever
        // training has happened; after 5000 cycles it is full and labelled "5000".
        progressBar.setMaximum(cycles);
        progressBar.setValue(cycles);
        // With zero cycles, maximum and value are both 0 and the text reads "Untrained".
        if (cycles == 0) {
            progressBar.setString("Untrained");
        } else {
            progressBar.setString(cycles + "");
        }
    }

}
