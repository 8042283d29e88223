/*
 * Checks how Load Patterns reads pattern files: the files it accepts, what it reports for the ones
 * it refuses, and that a refused file keeps the patterns already loaded. Accepted patterns end up
 * in Controller.net.getPatterns() and in the control panel's pattern combo box. Reset lines in a
 * file split the patterns into sequences, and only an SRN accepts them; loading such a file
 * switches the SRN to sequential update.
 */
package brimeVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class PatternsTest {
    /**
     * Four patterns with one input and one output each; the reset line after the second pattern
     * marks pattern 1, the one before it, as a sequence end.
     */
    static final String SRN_SEQUENCES = "Number of patterns = 4\nNumber of inputs = 1\nNumber of outputs = 1\n"
            + "[Patterns]\n1 0\n0 1\nreset\n1 1\n0 0\n";

    @Before
    public void start() {
        Gui.start();
    }

    /** Loads a pattern file that the simulator refuses, and returns its first warning. */
    static String refused(String text) {
        Gui.press("LOAD_PATTERNS");
        Gui.choose(Gui.file("bad.pat", text));
        String warning = Gui.message();
        // Every refusal in this class ends with this generic parse warning, shown after the
        // specific one.
        assertEquals("Warning: FileIO.stringToPattern: basic exception generated", Gui.message());
        Gui.idle();
        return warning;
    }

    @Test
    public void loadPatternsFillsThePatternBox() {
        Gui.open("LOAD_PATTERNS", "xor.pat", TrainingTest.XOR);
        assertEquals(4, Controller.net.getPatterns().getNumberOfPatterns());
        assertEquals("xor.pat", Controller.net.getPatterns().getPatternFileName());
        assertEquals(4, Gui.get(() -> Controller.ui.control.patternComboBox.getItemCount()).intValue());
        // Item 2 is the third XOR line, 1 0 1: the inputs joined by commas, then >>>, then the
        // target.
        assertEquals("1,  0   >>>   1", Gui.get(() -> Controller.ui.control.patternComboBox.getItemAt(2).toString()));
    }

    @Test
    public void countsThatDoNotMatchTheNetworkAreRefusedAndKeepTheLoadedPatterns() {
        Gui.open("LOAD_PATTERNS", "xor.pat", TrainingTest.XOR);
        // The default network has 2 inputs, so a file that declares 3 is refused.
        assertEquals("Warning: Wrong number of inputs.  Pattern not read. Network has 2 inputs, patterns have 3",
                refused(TrainingTest.XOR.replace("inputs = 2", "inputs = 3")));
        assertEquals("Warning: Wrong number of outputs.  Patterns not read. Network has 1 outputs, , patterns have 2",
                refused(TrainingTest.XOR.replace("outputs = 1", "outputs = 2")));
        // Neither refusal replaced xor.pat, and its four patterns are still in the combo box.
        assertEquals("xor.pat", Controller.net.getPatterns().getPatternFileName());
        assertEquals(4, Gui.get(() -> Controller.ui.control.patternComboBox.getItemCount()).intValue());
    }

    @Test
    public void valuesThatDoNotParseAreRefused() {
        Gui.open("LOAD_PATTERNS", "xor.pat", TrainingTest.XOR);
        // Gui.open's idle fails on any showing dialog, so this value that does not parse is
        // reported only as a console note, and the earlier file stays loaded.
        Gui.open("LOAD_PATTERNS", "bad.pat", TrainingTest.XOR.replace("0 1 1", "0 x 1"));
        assertTrue(Gui.console().endsWith("Note: Failed to load patterns\n"));
        assertEquals("xor.pat", Controller.net.getPatterns().getPatternFileName());

        // A missing header key, by contrast, is refused with dialogs.
        assertEquals("Warning: Fileio:getValue: No value found for key number of outputs",
                refused(TrainingTest.XOR.replace("Number of outputs = 1\n", "")));
        assertEquals("xor.pat", Controller.net.getPatterns().getPatternFileName());
    }

    @Test
    public void tooFewPatternLinesAreRefused() {
        // The header declares 5 patterns but only 4 lines follow.
        assertEquals("Warning: Not enough patterns found! I expected 5 patterns",
                refused(TrainingTest.XOR.replace("patterns = 4", "patterns = 5")));
    }

    @Test
    public void resetLinesMarkThePatternBeforeAndSwitchAnSrnToSequentialUpdate() {
        Gui.open("LOAD_NETWORK", "srn.net", NetworkTest.SRN_NET.replace("Layer1 units = 3", "Layer1 units = 2"));
        Gui.open("LOAD_PATTERNS", "seq.pat", SRN_SEQUENCES);
        PatternConfig pc = Controller.net.getPatterns();
        assertEquals(4, pc.getNumberOfPatterns());
        // Only index 1 is marked: the mark goes on the pattern just before the reset line, not on
        // the one after it.
        assertTrue(pc.isReset(1));
        assertFalse(pc.isReset(0) || pc.isReset(2) || pc.isReset(3));
        assertTrue(((SrnSpec) Controller.spec).sequentialUpdate);

        // A later file on the same SRN that has no reset lines turns sequential update off again.
        Gui.open("LOAD_PATTERNS", "xor.pat", "Number of patterns = 2\nNumber of inputs = 1\n"
                + "Number of outputs = 1\n[Patterns]\n1 0\n0 1\n");
        assertFalse(((SrnSpec) Controller.spec).sequentialUpdate);
    }

    @Test
    public void resetLinesAreRefusedForAFeedForwardNetwork() {
        // The default network is feed-forward, so the same reset line is refused.
        assertEquals("Warning: These patterns look like they are suited to an SRN, but your network is not an SRN",
                refused(TrainingTest.XOR.replace("0 1 1\n", "0 1 1\nreset\n")));
    }
}
