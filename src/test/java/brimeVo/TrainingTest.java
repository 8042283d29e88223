/*
 * Trains and tests the default and SRN networks through the control panel, then checks the cycle
 * count, weights, unit values and console reports that result. Tests set combo box values, press
 * TRAIN, TESTONE, TESTALL or RESET, wait for the job thread with Gui.idle, and read
 * Controller.spec. weights takes a snapshot of the weight arrays, and assertSameWeights compares a
 * later snapshot with it. Together they show when an update happens: per pattern, per pass in
 * batch mode, or at an SRN sequence's reset.
 */
package brimeVo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JComboBox;

import org.junit.Before;
import org.junit.Test;

public class TrainingTest {
    /**
     * XOR truth table in the order 00, 01, 10, 11, with two inputs and one target per line; other
     * test classes reuse it.
     */
    static final String XOR = "Number of patterns = 4\nNumber of inputs = 2\nNumber of outputs = 1\n"
            + "[Patterns]\n0 0 0\n0 1 1\n1 0 1\n1 1 0\n";

    @Before
    public void start() {
        Gui.start();
    }

    static void set(JComboBox<?> box, Object value) {
        // Runs on the event thread through invokeAndWait, so the value is set before the next
        // button press reads it.
        Gui.run(() -> box.setSelectedItem(value));
    }

    static void train(String steps) {
        set(Controller.ui.control.cyclesComboBox, steps);
        // The number of steps comes from the cycles combo box, set as text just before this press.
        Gui.press("TRAIN");
        Gui.idle();
    }

    static double testAllError() {
        Gui.press("TESTALL");
        Gui.idle();
        String console = Gui.console();
        String key = "Test All: Average per pattern error: ";
        // lastIndexOf picks the latest report, so earlier runs in the console are skipped; the
        // value runs to the next newline.
        int at = console.lastIndexOf(key) + key.length();
        return Double.parseDouble(console.substring(at, console.indexOf('\n', at)));
    }

    /** A copy of the trained weights, rows from 1: row 0 of each layer is never used. */
    static double[][][] weights() {
        double[][][] w = Controller.spec.getWeights();
        // A deep copy, so that later training cannot change the snapshot; row 0 of each layer
        // stays null.
        double[][][] copy = new double[w.length][][];
        for (int i = 0; i < w.length; i++) {
            copy[i] = new double[w[i].length][];
            for (int j = 1; j < w[i].length; j++)
                copy[i][j] = w[i][j].clone();
        }
        return copy;
    }

    static void assertSameWeights(double[][][] expected, boolean same) {
        double[][][] now = weights();
        // Every row from 1 has to match for equal to stay true, so one helper can check both a
        // change and no change.
        boolean equal = true;
        for (int i = 0; i < now.length; i++)
            for (int j = 1; j < now[i].length; j++)
                equal &= java.util.Arrays.equals(expected[i][j], now[i][j]);
        assertEquals(same, equal);
    }

    @Test
    public void defaultNetworkLearnsXor() {
        Gui.open("LOAD_PATTERNS", "xor.pat", XOR);
        double error = testAllError();
        // Two hidden units can settle in a local minimum on XOR; a user then resets and trains again.
        for (int attempt = 0; attempt < 5 && error >= 0.2; attempt++) {
            Gui.press("RESET");
            train("5000");
            assertTrue(Gui.console().contains("Training finished"));
            // After training ends, the progress bar text shows the spec's total cycle count.
            assertEquals("" + Controller.spec.getCycles(), Controller.ui.control.progressBar.getString());
            error = testAllError();
        }
        assertTrue("error " + error, error < 0.2);
    }

    @Test
    public void testOneShowsTheChosenPatternsOutput() {
        Gui.open("LOAD_PATTERNS", "xor.pat", XOR);
        set(Controller.ui.control.patternComboBox, Controller.ui.control.patternComboBox.getItemAt(2));
        Gui.press("TESTONE");
        Gui.idle();
        // Input units count from 1, so units 1 and 2 of layer 0 hold the chosen inputs 1 and 0.
        assertEquals(1.0, Controller.spec.getUnitValue(0, 1), 0);
        assertEquals(0.0, Controller.spec.getUnitValue(0, 2), 0);
        double[] output = Gui.get(() -> Controller.net.getOutputsAsList())[2];
        // The console's last line prints the output for pattern 2 in PatternHolder's format.
        assertTrue(Gui.console().endsWith("Result: \" " + PatternHolder.patternToString(output) + " \"\n"));
    }

    @Test
    public void testAllReportsTheRmsError() {
        Gui.open("LOAD_PATTERNS", "xor.pat", XOR);
        // Untrained outputs are used; the expected value is the square root of the mean squared
        // error, so four outputs of 0.5 would give the square root of 4 × 0.25 / 4, which is 0.5.
        double[][] outputs = Gui.get(() -> Controller.net.getOutputsAsList());
        double[] targets = {0, 1, 1, 0};
        double sum = 0;
        for (int i = 0; i < 4; i++)
            sum += (targets[i] - outputs[i][0]) * (targets[i] - outputs[i][0]);
        assertEquals(Math.sqrt(sum / 4), testAllError(), 1e-12);
    }

    @Test
    public void resetZeroesTheCyclesAndDrawsWeightsInTheChosenRange() {
        Gui.open("LOAD_PATTERNS", "xor.pat", XOR);
        train("100");
        assertEquals(100, Controller.spec.getCycles());
        // Index 0 of the weight range box is the range checked below, from -0.1 to 0.1.
        Gui.run(() -> Controller.ui.control.wtRangeComboBox.setSelectedIndex(0));
        Gui.press("RESET");
        Gui.idle();
        // RESET sets the 100 cycles back to 0 as well as drawing new weights.
        assertEquals(0, Controller.spec.getCycles());
        double[][][] w = weights();
        for (int i = 0; i < w.length; i++)
            for (int j = 1; j < w[i].length; j++)
                for (double weight : w[i][j])
                    assertTrue(weight + " outside -0.1 - 0.1", Math.abs(weight) <= 0.1);
    }

    @Test
    public void invalidTrainingValuesShowTheirDialogAndDoNotTrain() {
        Gui.open("LOAD_PATTERNS", "xor.pat", XOR);
        double[][][] before = weights();
        set(Controller.ui.control.lRateComboBox, "fast");
        Gui.press("TRAIN");
        // Each invalid value shows its own message and stops the press, so the following values
        // are each checked with the earlier ones already corrected.
        assertEquals("An invalid value for the learning rate was given!", Gui.message());
        set(Controller.ui.control.lRateComboBox, "0.3");
        set(Controller.ui.control.momentumComboBox, "0,8");
        Gui.press("TRAIN");
        assertEquals("An invalid value for momentum was given!", Gui.message());
        set(Controller.ui.control.momentumComboBox, "0.8");
        set(Controller.ui.control.cyclesComboBox, "0");
        // Zero learning steps is refused.
        Gui.press("TRAIN");
        assertEquals("An invalid value for the learning steps was given!", Gui.message());
        Gui.idle();
        // None of the three presses trained: the cycle count and every weight are unchanged.
        assertEquals(0, Controller.spec.getCycles());
        assertSameWeights(before, true);
    }

    @Test
    public void testingWithoutPatternsOnlyTellsTheUser() {
        Gui.press("TESTONE");
        Gui.press("TESTALL");
        Gui.idle();
        String console = Gui.console();
        String note = "Patterns have not been initialized";
        // Two different positions mean the note was printed once for each press.
        assertTrue(console.indexOf(note) != console.lastIndexOf(note));
        assertFalse(console.contains("Test All:"));
    }

    @Test
    public void batchUpdateChangesWeightsOncePerPassOfThePatterns() {
        Gui.open("LOAD_PATTERNS", "xor.pat", XOR);
        Gui.press("BATCH_UPDATE");
        double[][][] before = weights();
        // Three steps stop one pattern short of the four-pattern pass, so batch mode has not
        // updated yet.
        train("3");
        assertSameWeights(before, true);
        // Four more steps cross the end of the first pass, and the weights change.
        train("4");
        assertSameWeights(before, false);
    }

    @Test
    public void crossEntropyLeavesTheOutputDeltaAtTargetMinusOutput() {
        Gui.open("LOAD_PATTERNS", "xor.pat", XOR);
        Gui.press("BATCH_UPDATE");
        Gui.press("CROSS_ENTROPY");
        // The default net is 2-2-1, so layer 2 is the output layer; its units count from 1, as in
        // layer 0.
        train("1");
        // batch update trains pattern 0 first, whose target is 0
        assertEquals(0 - Controller.spec.getUnitValue(2, 1), Controller.spec.getUnitDelta(2, 1), 0);
    }

    @Test
    public void trainingStopsOnceTheErrorGoalIsMet() {
        // Both targets are 0.5.
        Gui.open("LOAD_PATTERNS", "half.pat", "Number of patterns = 2\nNumber of inputs = 2\n"
                + "Number of outputs = 1\n[Patterns]\n0 0 0.5\n1 1 0.5\n");
        // Weights are drawn from the -0.1 to 0.1 range, then RESET applies it before training.
        Gui.run(() -> Controller.ui.control.wtRangeComboBox.setSelectedIndex(0));
        Gui.press("RESET");
        train("100");
        // the goal is checked over the last 10 passes of the 2 patterns
        assertEquals(20, Controller.spec.getCycles());
        // The console reports the early stop.
        assertTrue(Gui.console().contains("Training goal reached prematurely"));
    }

    @Test
    public void srnClearsItsContextButNotTheHiddenBiasAfterAResetPattern() {
        Gui.open("LOAD_NETWORK", "srn.net",
                NetworkTest.SRN_NET.replace("Layer1 bias = false", "Layer1 bias = true"));
        Gui.open("LOAD_PATTERNS", "seq.pat", "Number of patterns = 2\nNumber of inputs = 1\n"
                + "Number of outputs = 1\n[Patterns]\n1 0\nreset\n0 1\n");
        // Test all runs pattern 0, then the reset, then pattern 1; last is the output for input 0
        // right after the reset.
        testAllError();
        double last = Controller.spec.getUnitValue(2, 1);
        // Unit 0 of the hidden layer is its bias unit and still reads 1.
        assertEquals(1.0, Controller.spec.getUnitValue(1, 0), 0);
        double fresh = Gui.get(() -> {
            // Clearing the hidden state by hand and then testing input 0 must give the output seen
            // after the reset.
            Controller.spec.resetHidden();
            return Controller.net.testOnePattern(Controller.spec, new double[] {0})[0];
        });
        assertEquals(fresh, last, 0);
    }

    @Test
    public void srnSequencesUpdateWeightsAtTheirReset() {
        Gui.open("LOAD_NETWORK", "srn.net", NetworkTest.SRN_NET);
        Gui.open("LOAD_PATTERNS", "seq.pat", PatternsTest.SRN_SEQUENCES);
        double[][][] before = weights();
        double[] rec = ((SrnSpec) Controller.spec).getRecWeights()[0].clone();
        // One step trains pattern 0, in the middle of the first sequence, so neither the weights
        // nor row 0 of the recurrent weights change yet.
        train("1");
        assertSameWeights(before, true);
        assertArrayEquals(rec, ((SrnSpec) Controller.spec).getRecWeights()[0], 0);
        // Two more steps reach pattern 1, which ends the sequence at the reset, and the weights
        // change.
        train("2");
        assertSameWeights(before, false);
    }

    @Test
    public void srnBatchUpdateChangesWeightsAtTheEndOfThePatterns() {
        Gui.open("LOAD_NETWORK", "srn.net", NetworkTest.SRN_NET);
        Gui.open("LOAD_PATTERNS", "two.pat", "Number of patterns = 2\nNumber of inputs = 1\n"
                + "Number of outputs = 1\n[Patterns]\n1 0\n0 1\n");
        // These two patterns have no reset, so in batch mode the SRN updates only at the end of
        // the list.
        Gui.press("BATCH_UPDATE");
        double[][][] before = weights();
        train("1");
        assertSameWeights(before, true);
        // the next call goes on with pattern 1, the end of the list
        train("1");
        assertSameWeights(before, false);
    }
}
