/*
 * Checks how the simulator builds, configures, saves and loads its network, driving the Swing
 * interface through Gui and then reading the shared Controller.spec and Controller.net. Each test
 * begins with a fresh program, so the starting network is the default feed-forward spec of 2, 2
 * and 1 units. The configure and press helpers open the Network Configuration dialog, pick a tab,
 * and press its buttons. The refused helper loads a bad network file and answers the two message
 * dialogs that follow it.
 */
package brimeVo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;

import org.junit.Before;
import org.junit.Test;

public class NetworkTest {
    /**
     * A three-layer SRN with 1 input unit with bias, 3 hidden units without bias and 1 output
     * unit; other tests load it as it is or change one line with replace.
     */
    static final String SRN_NET = "[Type]\nType = SRN\n[Network]\nLayers = 3\nInput units = 1\n"
            + "Input bias = true\nLayer1 units = 3\nLayer1 bias = false\nOutput units = 1\n";

    @Before
    public void start() {
        Gui.start();
    }

    /** Opens Network > Configure Network and selects a tab: 0 feed-forward, 1 SRN. */
    static JPanel configure(int tab) {
        Gui.press("CONFIGURE_NETWORK");
        JDialog d = Gui.dialog("Network Configuration");
        // The panel at this index is returned so that callers can find its sliders and check boxes
        // in the order they were added; slider 0 of the feed-forward tab changes the layer count.
        JTabbedPane tabs = Gui.all(d.getContentPane(), JTabbedPane.class).get(0);
        Gui.run(() -> tabs.setSelectedIndex(tab));
        return (JPanel) tabs.getComponentAt(tab);
    }

    static void press(String button) {
        // Gui.click queues the click on the event thread and returns; idle then waits out the
        // dialog and any job, so Controller fields hold their new values when the caller reads
        // them.
        Gui.click(Gui.button(Gui.dialog("Network Configuration"), button));
        Gui.idle();
    }

    /** Loads a network file that the simulator refuses, and returns its first warning. */
    static String refused(String text) {
        Gui.press("LOAD_NETWORK");
        Gui.choose(Gui.file("bad.net", text));
        // A refused network file shows two messages: the first carries the specific warning, and
        // the second is only answered so that idle does not fail on a showing dialog.
        String warning = Gui.message();
        Gui.message();
        Gui.idle();
        return warning;
    }

    static void assertSizes(NetSpec spec, int... units) {
        // Checks the layer count first, then each layer's unit count from the input layer to the
        // output layer.
        assertEquals(units.length, spec.getNumLayers());
        for (int i = 0; i < units.length; i++)
            assertEquals(units[i], spec.getNumUnits(i));
    }

    @Test
    public void startShowsTheDefaultNetworkWithItsPanels() {
        assertTrue(Controller.spec instanceof FeedForwardSpec);
        assertTrue(Controller.net instanceof FeedForwardNetwork);
        assertSizes(Controller.spec, 2, 2, 1);
        assertTrue(Controller.spec.getBias(0) && Controller.spec.getBias(1));
        assertTrue(Gui.get(() -> Controller.ui.display.isShowing() && Controller.ui.control.isShowing()
                && Controller.ui.output.isShowing() && Controller.ui.errorDisplay.isShowing()));
        // No patterns are loaded after a start, so the console asks for them.
        assertTrue(Gui.console().contains("You must load patterns"));
    }

    @Test
    public void configureBuildsTheMatchingNetwork() {
        // The SRN tab's three sliders hold the input, hidden and output sizes, so 3, 4 and 2 give
        // a 3-4-2 SRN.
        List<JSlider> srn = Gui.all(configure(1), JSlider.class);
        Gui.run(() -> {
            srn.get(0).setValue(3);
            srn.get(1).setValue(4);
            srn.get(2).setValue(2);
        });
        press("OK");
        assertTrue(Controller.spec instanceof SrnSpec);
        assertTrue(Controller.net instanceof SrnNetwork);
        assertSizes(Controller.spec, 3, 4, 2);

        List<JSlider> ff = Gui.all(configure(0), JSlider.class);
        // Raising the layer count of the 3-4-2 spec to 4 keeps the existing sizes and inserts a
        // 1-unit layer before the output layer, giving 3, 4, 1, 2.
        Gui.run(() -> ff.get(0).setValue(4));
        press("Apply");
        assertTrue(Controller.spec instanceof FeedForwardSpec);
        assertTrue(Controller.net instanceof FeedForwardNetwork);
        assertSizes(Controller.spec, 3, 4, 1, 2);
        // Apply leaves the dialog open, so it still has to be closed.
        press("Cancel");
    }

    @Test
    public void configureKeepsTheBiasesTheDialogShows() {
        List<JSlider> ff = Gui.all(configure(0), JSlider.class);
        // Lowering the layer count to 2 and raising it back to 3 before OK must restore 2-2-1 with
        // both biases, the values the dialog shows.
        Gui.run(() -> ff.get(0).setValue(2));
        Gui.run(() -> ff.get(0).setValue(3));
        press("OK");
        assertSizes(Controller.spec, 2, 2, 1);
        assertTrue(Controller.spec.getBias(0) && Controller.spec.getBias(1));

        // Cancel after Apply keeps what was applied
        List<JSlider> again = Gui.all(configure(0), JSlider.class);
        Gui.run(() -> again.get(0).setValue(2));
        press("Apply");
        Gui.run(() -> again.get(0).setValue(3));
        press("Cancel");
        // Cancel drops only the later slider change; the 2-layer spec applied before it stays.
        assertSizes(Controller.spec, 2, 1);
        assertFalse(Controller.spec.getBias(1));

        // a 2-layer spec opens the dialog too, with both tabs built from it
        configure(0);
        press("OK");
        assertSizes(Controller.spec, 2, 1);
    }

    @Test
    public void cancelChangesNothing() {
        NetSpec spec = Controller.spec;
        Network net = Controller.net;
        JPanel ff = configure(0);
        // Both this click and the one from press are queued with invokeLater, so the check box
        // toggles before Cancel runs.
        Gui.click(Gui.all(ff, JCheckBox.class).get(0));
        Gui.run(() -> Gui.all(ff, JSlider.class).get(1).setValue(5));
        press("Cancel");
        assertSame(spec, Controller.spec);
        assertSame(net, Controller.net);
        assertSizes(spec, 2, 2, 1);
        assertTrue(spec.getBias(0));
    }

    @Test
    public void savedNetworkLoadsBack() {
        Gui.open("LOAD_NETWORK", "srn.net", SRN_NET);
        // The saved file exists and is empty, so no file can be opened at a path beneath it; the
        // first save therefore shows a FileNotFoundException message.
        File saved = Gui.file("saved.net", "");
        Gui.press("SAVE_NETWORK");
        Gui.choose(new File(saved, "saved.net"));
        assertTrue(Gui.message().startsWith("java.io.FileNotFoundException"));
        Gui.press("SAVE_NETWORK");
        Gui.choose(saved);
        Gui.idle();

        // A restart puts back the default feed-forward network, so the checks below can pass only
        // if the saved file is read.
        Gui.start();
        Gui.press("LOAD_NETWORK");
        Gui.choose(saved);
        Gui.idle();
        assertTrue(Controller.net instanceof SrnNetwork);
        assertSizes(Controller.spec, 1, 3, 1);
        // Only the first three bias entries are compared: the input layer's bias is true, and the
        // hidden and output layers' are false, as in SRN_NET.
        assertArrayEquals(new boolean[] {true, false, false}, java.util.Arrays.copyOf(Controller.spec.biases, 3));
    }

    @Test
    public void loadNetworkRefusesUnknownTypesAndSrnsWithoutThreeLayers() {
        NetSpec spec = Controller.spec;
        // The file type is not recognised.
        assertEquals("Warning: Network file has an invalid network type", refused(SRN_NET.replace("SRN", "Kohonen")));
        // The file declares an SRN with four layers.
        assertEquals("Warning: An SRN must have 3 layers", refused(SRN_NET.replace("Layers = 3", "Layers = 4")));
        // The file lacks the input bias key.
        assertEquals("Warning: Fileio:getValue: No value found for key input bias",
                refused(SRN_NET.replace("Input bias = true\n", "")));

        Gui.press("LOAD_NETWORK");
        // This name sits beside a temporary file that was never written, so opening it fails;
        // unlike the refusals above, it shows one message.
        Gui.choose(new File(Gui.file("srn.net", SRN_NET).getParentFile(), "missing.net"));
        assertTrue(Gui.message().startsWith("java.io.FileNotFoundException"));
        Gui.idle();
        assertSame(spec, Controller.spec);
    }
}
