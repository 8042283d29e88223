/*
 * Tests the weight features through the GUI: loading weight files for feed-forward (FF) and simple
 * recurrent (SRN) networks, the Hinton diagram, saving and reloading, and refusing a load meant
 * for the other network type. Each test starts from a fresh GUI. Weights are read as
 * [layer][to][from], and row 0 of each layer stays zero after a load.
 */
package brimeVo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.junit.Before;
import org.junit.Test;

public class WeightsTest {
    /**
     * Two layers of 2×3 and 1×3 weights. They fill rows 1 onward of each layer, so the expected
     * arrays start with a zero row.
     */
    static final String FF_WTS = "[Weights]\nNumber of layers = 2\n[Layer0]\nNumber to = 2\nNumber from = 3\n"
            + "0.5  -1.25  0.75\n0.125  2  -3\n[Layer1]\nNumber to = 1\nNumber from = 3\n1.5  -2  0.25\n";
    /**
     * Layer 1 takes four sources, and the [RecWts] block is a 3×3 matrix read into getRecWeights.
     */
    static final String SRN_WTS = "[Weights]\nNumber of layers = 2\n[Layer0]\nNumber to = 3\nNumber from = 2\n"
            + "0.1 0.2\n0.3 0.4\n0.5 0.6\n[Layer1]\nNumber to = 1\nNumber from = 4\n-1 -2 -3 -4\n"
            + "[RecWts]\n1 2 3\n4 5 6\n7 8 -9\n";

    @Before
    public void start() {
        Gui.start();
    }

    /**
     * Checks the row count first, so a missing or extra row fails before the rows are compared
     * within delta.
     */
    static void assertWeights(double[][] expected, double[][] actual, double delta) {
        assertEquals(expected.length, actual.length);
        for (int i = 0; i < expected.length; i++)
            assertArrayEquals(expected[i], actual[i], delta);
    }

    @Test
    public void hintonShowsOneCellPerWeightAndTheRecurrentWeights() {
        Gui.open("LOAD_NETWORK", "srn.net", NetworkTest.SRN_NET);
        Gui.press("SHOW_WEIGHTS");
        JHintonFrame frame = Gui.frame(JHintonFrame.class, null);
        FHinton diagram = Gui.all(frame.getContentPane(), FHinton.class).get(0);
        Gui.click(Gui.button(frame, "Number"));
        Gui.idle();
        // Expects one label per weight, three targets by two sources.
        assertEquals(3 * 2, Gui.all(diagram, JLabel.class).size());

        JComboBox<?> layer = Gui.all(frame.getContentPane(), JComboBox.class).get(0);
        Gui.run(() -> layer.setSelectedItem("Rec"));
        Gui.click(Gui.button(frame, "Number"));
        Gui.idle();
        // Each expected label is a recurrent weight divided by the largest absolute weight and
        // rounded half up to two places. For example, if the largest were 9, then 8 would show as
        // 0.89 and -9 as -1.0.
        double[][] rec = ((SrnSpec) Controller.spec).getRecWeights();
        double max = 0;
        for (double[] row : rec)
            for (double w : row)
                max = Math.max(max, Math.abs(w));
        List<String> expected = new ArrayList<>();
        for (double[] row : rec)
            for (double w : row)
                expected.add(Double.toString(new BigDecimal(w / max).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()));
        List<String> shown = new ArrayList<>();
        for (JLabel label : Gui.all(diagram, JLabel.class))
            shown.add(label.getText());
        assertEquals(expected, shown);
    }

    @Test
    public void loadWeightsFfSetsTheFileValues() {
        Gui.open("LOAD_WEIGHTS_FF", "ff.wts", FF_WTS);
        double[][][] w = Controller.spec.getWeights();
        assertWeights(new double[][] {{0, 0, 0}, {0.5, -1.25, 0.75}, {0.125, 2, -3}}, w[0], 0);
        assertWeights(new double[][] {{0, 0, 0}, {1.5, -2, 0.25}}, w[1], 0);
    }

    @Test
    public void loadWeightsSrnSetsLayerAndRecurrentWeights() {
        Gui.open("LOAD_NETWORK", "srn.net", NetworkTest.SRN_NET);
        Gui.open("LOAD_WEIGHTS_SRN", "srn.wts", SRN_WTS);
        double[][][] w = Controller.spec.getWeights();
        assertWeights(new double[][] {{0, 0}, {0.1, 0.2}, {0.3, 0.4}, {0.5, 0.6}}, w[0], 0);
        assertWeights(new double[][] {{0, 0, 0, 0}, {-1, -2, -3, -4}}, w[1], 0);
        assertWeights(new double[][] {{1, 2, 3}, {4, 5, 6}, {7, 8, -9}}, ((SrnSpec) Controller.spec).getRecWeights(), 0);
    }

    @Test
    public void savedWeightsLoadBack() {
        // Clones rows 1 onward of each layer; row 0 is left null and never compared. The second
        // dimension of 3 allows up to three rows per layer.
        double[][][] before = new double[2][3][];
        for (int layer = 0; layer < 2; layer++)
            for (int to = 1; to < Controller.spec.getWeights()[layer].length; to++)
                before[layer][to] = Controller.spec.getWeights()[layer][to].clone();
        // Saving under a path inside saved.wts must fail and show a FileNotFoundException message
        // before the real save is made.
        File saved = Gui.file("saved.wts", "");
        Gui.press("SAVE_WEIGHTS");
        Gui.choose(new File(saved, "saved.wts"));
        assertTrue(Gui.message().startsWith("java.io.FileNotFoundException"));
        Gui.press("SAVE_WEIGHTS");
        Gui.choose(saved);
        Gui.idle();
        // Reset runs between the save and the load, so the final comparison rests on the values
        // read back from the file.
        Gui.press("RESET");
        Gui.press("LOAD_WEIGHTS_FF");
        Gui.choose(saved);
        Gui.idle();
        double[][][] after = Controller.spec.getWeights();
        for (int layer = 0; layer < 2; layer++)
            for (int to = 1; to < after[layer].length; to++)
                assertArrayEquals(before[layer][to], after[layer][to], 0.0005);
    }

    @Test
    public void eachLoadWeightsRefusesTheOtherNetworkType() {
        // The test starts on the default network, which the SRN load must refuse.
        double[][][] ff = Controller.spec.getWeights();
        Gui.press("LOAD_WEIGHTS_SRN");
        Gui.idle();
        assertTrue(Gui.console().contains("Please select Load Weights (FF) instead"));
        // Reference equality shows that the refused load left the weight array untouched.
        assertTrue(ff == Controller.spec.getWeights());

        Gui.open("LOAD_NETWORK", "srn.net", NetworkTest.SRN_NET);
        double[][][] srn = Controller.spec.getWeights();
        Gui.press("LOAD_WEIGHTS_FF");
        Gui.idle();
        assertTrue(Gui.console().contains("Please select Load Weights (SRN) instead"));
        assertTrue(srn == Controller.spec.getWeights());
    }
}
