/*
 * Builds the main panel in a three-row grid. The menu bar spans row 0. Row 1 holds the scrollable
 * network display and the control panel. Row 2 holds the console and the error display. Components
 * are kept in public fields so the controller can reach them, and updateCycles pushes each cycle
 * count into the control's progress bar and repaints both displays. The console's vertical scroll
 * bar follows new text to the bottom through an inner listener.
 */
package brimeVo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

/**
 * Main panel of the Backprop user interface.
 */
public class UIPanel extends JPanel {

    public SimDisplay display;
    private JScrollPane displayScrollPane;
    public SimControl control;
    public SimErrorDisplay errorDisplay;
    public JTextArea output;
    private JScrollPane outputScrollPane;
    /**
     * Static and set only as the last step of the constructor, so it turns true once any instance
     * has built all its parts; nothing here resets it.
     */
    public static boolean initialized = false;
    public SimMenu menubar;

    /** Create UIPanel with references to instances in controller. */
    public UIPanel(Controller c) {
        GridBagLayout frameLayout = new GridBagLayout();
        setLayout(frameLayout);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.insets = new Insets(4, 4, 4, 4);
        menubar = new SimMenu(c);
        menubar.setMinimumSize(new Dimension(500, 25));	// don't let menubar get too narrow
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        // Left-column items take weightx 100 and right-column items 1, so nearly all extra width
        // goes to the display and the console.
        gbc.weightx = 100.0;
        gbc.weighty = 1.0;
        frameLayout.setConstraints(menubar, gbc);
        add(menubar);

        // display panel
        JPanel displayPanel = new JPanel();
        displayPanel.setBorder(new TitledBorder("Network"));
        GridBagLayout displayPanelLayout = new GridBagLayout();
        displayPanel.setLayout(displayPanelLayout);
        GridBagConstraints gbc1 = new GridBagConstraints();
        gbc1.fill = GridBagConstraints.BOTH;
        gbc1.weightx = 100.0;
        gbc1.weighty = 100.0;
        gbc1.insets = new Insets(0, 4, 4, 4);
        display = new SimDisplay();
        display.setMinimumSize(new Dimension(400, 300));	// don't let display get too narrow
        displayScrollPane = new JScrollPane();
        displayScrollPane.setViewportView(display);
        displayScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        displayScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        displayScrollPane.getHorizontalScrollBar().setUnitIncrement(20);	// 'mouse-wheel' scroll speed
        displayScrollPane.getVerticalScrollBar().setUnitIncrement(20);		// 'mouse-wheel' scroll speed
        displayScrollPane.setViewportBorder(new BevelBorder(BevelBorder.LOWERED));
        displayPanelLayout.setConstraints(displayScrollPane, gbc1);
        displayPanel.add(displayScrollPane);

        gbc.gridx = 0;
        gbc.gridy = 1;
        // RELATIVE makes the display the next-to-last cell of its row, leaving the rest of the row
        // to the control panel.
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.gridheight = GridBagConstraints.RELATIVE;
        gbc.fill = GridBagConstraints.BOTH;
        // setConstraints stores a copy of gbc, so these edits to the shared insets leave the menu
        // bar's spacing as it was.
        gbc.insets.top = 0;
        gbc.insets.bottom = 0;
        gbc.weightx = 100.0;
        // Row weights are 1, 100 and 50 for rows 0, 1 and 2, so of 151 px of extra height about
        // 100 go to the display row and about 50 to the console row.
        gbc.weighty = 100.0;
        frameLayout.setConstraints(displayPanel, gbc);
        add(displayPanel);

        // control panel
        JPanel controlPanel = new JPanel();
        controlPanel.setBorder(new TitledBorder("Control panel"));
        GridBagLayout controlPanelLayout = new GridBagLayout();
        controlPanel.setLayout(controlPanelLayout);
        control = new SimControl(c);
        controlPanelLayout.setConstraints(control, gbc1);
        controlPanel.add(control);

        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets.left = 0;
        // Right column keeps weight 1, so the control panel stays close to its preferred width.
        gbc.weightx = 1.0;
        gbc.weighty = 100.0;
        frameLayout.setConstraints(controlPanel, gbc);
        add(controlPanel);

        // console
        JPanel outputPanel = new JPanel();
        outputPanel.setBorder(new TitledBorder("Console"));
        GridBagLayout outputLayout = new GridBagLayout();
        outputPanel.setLayout(outputLayout);
        output = new JTextArea();
        // Copies this panel's background at build time, so the read-only console blends with the
        // surrounding panel.
        output.setBackground(getBackground());
        output.setEditable(false);
        outputScrollPane = new JScrollPane();
        outputScrollPane.setMinimumSize(new Dimension(500, 100));	// don't let output get too narrow
        outputScrollPane.setPreferredSize(new Dimension(600, 100));	// preferred size for start-up perspective
        outputScrollPane.setViewportView(output);
        outputScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        outputScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        outputScrollPane.getVerticalScrollBar().addAdjustmentListener(new MyAdjustmentListener());
        outputLayout.setConstraints(outputScrollPane, gbc1);
        outputPanel.add(outputScrollPane);

        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.insets.bottom = 4;
        gbc.insets.left = 4;
        gbc.weightx = 100.0;
        // Row 2 gets half the vertical weight of row 1, so the console grows more slowly than the
        // network display.
        gbc.weighty = 50.0;
        frameLayout.setConstraints(outputPanel, gbc);
        add(outputPanel);

        // error display panel
        JPanel errorDisplayPanel = new JPanel();
        errorDisplayPanel.setBorder(new TitledBorder("Error progress"));
        GridBagLayout errorDisplayLayout = new GridBagLayout();
        errorDisplayPanel.setLayout(errorDisplayLayout);
        errorDisplay = new SimErrorDisplay();
        errorDisplayLayout.setConstraints(errorDisplay, gbc1);
        errorDisplayPanel.add(errorDisplay);

        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets.left = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        frameLayout.setConstraints(errorDisplayPanel, gbc);
        add(errorDisplayPanel);

        initialized = true;
    }

    /** Initiate calculation of the display size. */
    public void calculateDisplaySize() {
        display.calculateSize();
    }

    public void updateCycles(int cycles) {
        // The same count is shown as the bar's value and as its text label.
        control.progressBar.setValue(cycles);
        control.progressBar.setString("" + cycles);
        display.repaint();
        errorDisplay.repaint();
    }

    /** Scrolls the console to the bottom whenever its content grows. */
    private class MyAdjustmentListener implements AdjustmentListener {
        int lastMaximum = 0;

        public void adjustmentValueChanged(AdjustmentEvent e) {
            JScrollBar bar = (JScrollBar) e.getAdjustable();
            int newMaximum = bar.getMaximum();
            // Jumps to the bottom only when the maximum changes, meaning the content size changed;
            // a scroll by the user keeps the maximum, so the view is not pulled back.
            if (lastMaximum != newMaximum) {
                bar.setValue(bar.getMaximum());
            }
            lastMaximum = newMaximum;
        }
    }

    /** Clear text area in console. **/
    public void clearText() {
        output.setText("");
    }

    /** Write message to console. **/
    public void write(String msg) {
        // Adds a newline after msg, unlike append, which leaves the line open; a null msg is
        // written as the text "null".
        output.append(msg + "\n");
    }

    /** Append to last line in console. **/
    public void append(String msg) {
        // Concatenation turns a null msg into the text "null" rather than passing null to the text
        // area.
        output.append(""+msg);
    }

}
