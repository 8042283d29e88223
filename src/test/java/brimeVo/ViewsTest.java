/*
 * Opens several of the simulator's views of the loaded XOR patterns and checks the data behind
 * them: the chart and bar graph frames, the 3D surface grid, the time series plot, the
 * hidden-activation export and the cluster tree. Each test restarts the program with XOR loaded.
 * Values are compared with network outputs, patterns and hidden activations, which are fetched on
 * the event thread.
 */
package brimeVo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JFrame;

import org.jfree.data.category.CategoryDataset;
import org.jfree.svg.SVGGraphics2D;
import org.junit.Before;
import org.junit.Test;
import org.math.plot.Plot2DPanel;
import org.math.plot.Plot3DPanel;
import org.math.plot.plots.GridPlot3D;

public class ViewsTest {

    @Before
    public void start() {
        Gui.start();
        Gui.open("LOAD_PATTERNS", "xor.pat", TrainingTest.XOR);
    }

    static double[][] outputs() {
        return Gui.get(() -> Controller.net.getOutputsAsList());
    }

    /** Chooses in a frame's combo box, once the action that opened the frame has filled it. */
    static void select(JFrame frame, int combo, int index) {
        // combo is the position among the frame's combo boxes in the order they were added; index
        // is the item to select.
        Gui.run(() -> Gui.all(frame.getContentPane(), JComboBox.class).get(combo).setSelectedIndex(index));
    }

    @Test
    public void chartsShowTheChosenPattern() {
        Gui.press("SHOW_PATTERNS_AND_OUTPUTS_2");
        PatternPlot frame = Gui.frame(PatternPlot.class, null);
        // Item 3 is the XOR pattern 1 1 with target 0.
        select(frame, 0, 3);
        List<MyChartPanel> charts = Gui.all(frame.charts, MyChartPanel.class);
        // The three charts come in order: outputs, targets, inputs.
        assertEquals(3, charts.size());
        CategoryDataset out = charts.get(0).getChart().getCategoryPlot().getDataset();
        CategoryDataset target = charts.get(1).getChart().getCategoryPlot().getDataset();
        CategoryDataset in = charts.get(2).getChart().getCategoryPlot().getDataset();
        // Each dataset has row key "0" and one column per unit, named with the unit's number
        // counted from 1.
        assertEquals(outputs()[3][0], out.getValue("0", "output 1").doubleValue(), 0);
        assertEquals(0.0, target.getValue("0", "target 1").doubleValue(), 0);
        assertEquals(1.0, in.getValue("0", "input 1").doubleValue(), 0);
        assertEquals(1.0, in.getValue("0", "input 2").doubleValue(), 0);
    }

    @Test
    public void barGraphsShowTheChosenPattern() {
        Gui.press("SHOW_PATTERNS_AND_OUTPUTS");
        GraphFrame frame = Gui.frame(GraphFrame.class, null);
        // Item 2 is the pattern 1 0 with target 1.
        select(frame, 0, 2);
        assertArrayEquals(new double[] {1, 0}, frame.inputModel.getData()[0], 0);
        assertArrayEquals(new double[] {1}, frame.targetModel.getData()[0], 0);
        assertArrayEquals(outputs()[2], frame.outputModel.getData()[0], 0);
        assertTrue(Gui.get(() -> frame.inputPanel.isShowing()));
        // the controls and the one charts panel of the chosen pattern
        assertEquals(2, Gui.get(() -> frame.getContentPane().getComponentCount()).intValue());
    }

    @Test
    public void surfacePlotGridHoldsTheTargetAtEachInputPair() {
        // target = x (1 - y) over x in {0, 1} and y in {0, 0.5, 1}
        Gui.open("LOAD_PATTERNS", "grid.pat", "Number of patterns = 6\nNumber of inputs = 2\n"
                + "Number of outputs = 1\n[Patterns]\n0 0 0\n0 0.5 0\n0 1 0\n1 0 1\n1 0.5 0.5\n1 1 0\n");
        Gui.press("THREE_D_PLOT");
        JFrame setup = Gui.frame(JFrame.class, "Plot Setup");
        Gui.click(Gui.button(setup, "Show Plot"));
        JFrame plot = Gui.frame(JFrame.class, "3D plot");
        GridPlot3D grid = (GridPlot3D) Gui.all(plot.getContentPane(), Plot3DPanel.class).get(0).getPlot(0);
        // The grid's x and y values are the distinct first and second inputs, in ascending order.
        assertArrayEquals(new double[] {0, 1}, grid.getDataX(), 0);
        assertArrayEquals(new double[] {0, 0.5, 1}, grid.getDataY(), 0);
        // The grid is indexed as z[y][x]: row 1 is y = 0.5, which gives 0 at x = 0 and 1 × (1 −
        // 0.5) = 0.5 at x = 1.
        double[][] z = grid.getDataZ();
        assertArrayEquals(new double[] {0, 1}, z[0], 0);
        assertArrayEquals(new double[] {0, 0.5}, z[1], 0);
        assertArrayEquals(new double[] {0, 0}, z[2], 0);
    }

    @Test
    public void timeSeriesAddsTargetAndOutputLinesAndResetClears() {
        Gui.press("TIME_SERIES_PLOT");
        JFrame frame = Gui.frame(JFrame.class, "Time Series Plot");
        Plot2DPanel plot = Gui.all(frame.getContentPane(), Plot2DPanel.class).get(0);
        // Selecting item 2 and adding a plot gives the target line; selecting item 3 and adding
        // again gives the output line.
        select(frame, 0, 2);
        Gui.click(Gui.button(frame, "Add plot"));
        select(frame, 0, 3);
        Gui.click(Gui.button(frame, "Add plot"));
        Gui.idle();
        double[][] target = plot.getPlot(0).getData();
        double[][] output = plot.getPlot(1).getData();
        double[] xor = {0, 1, 1, 0};
        for (int i = 0; i < 4; i++) {
            // Each point pairs the pattern index with its value, so XOR's targets give (0, 0), (1,
            // 1), (2, 1), (3, 0).
            assertArrayEquals(new double[] {i, xor[i]}, target[i], 0);
            assertArrayEquals(new double[] {i, outputs()[i][0]}, output[i], 0);
        }
        Gui.click(Gui.button(frame, "Reset"));
        Gui.idle();
        // Reset removes every plot from the panel.
        assertTrue(plot.getPlots().isEmpty());
    }

    @Test
    public void exportWritesOneLineOfHiddenActivationsPerPattern() {
        File data = Gui.file("hidden.dat", "");
        Gui.press("EXPORT_DATA");
        Gui.choose(data);
        Gui.idle();
        double[][] hidden = Gui.get(() -> Controller.net.getHiddenActs());
        String[] lines = Gui.read(data).split("\n");
        // One line per XOR pattern, each holding the two values of the hidden units separated by
        // whitespace.
        assertEquals(4, lines.length);
        for (int i = 0; i < 4; i++) {
            String[] values = lines[i].trim().split("\\s+");
            assertEquals(2, values.length);
            for (int j = 0; j < 2; j++)
                assertEquals(hidden[i][j], Double.parseDouble(values[j]), 0);
        }
    }

    @Test
    public void clusterTreeMergesTheClosestInputsFirst() {
        Gui.press("Show_ClusterTree");
        ClusterTree frame = Gui.frame(ClusterTree.class, null);
        // Item 0 of the first combo box is chosen before the tree is built; the merges below match
        // the XOR inputs.
        select(frame, 0, 0);
        Gui.click(Gui.button(frame, "Show Tree"));
        Gui.idle();
        assertEquals(3, frame.tree.size());
        String[][] first = frame.tree.get(0);
        String[][] second = frame.tree.get(1);
        String[][] root = frame.tree.get(2);
        // Entry 0 holds the merge distance and entry 3 the merged members: inputs 00 and 01 are
        // 1.0 apart.
        assertArrayEquals(new String[] {"1.0", "0", "1"}, new String[] {first[0][0], first[3][0], first[3][1]});
        // Inputs 10 and 11 are also 1.0 apart and form the second cluster.
        assertArrayEquals(new String[] {"1.0", "2", "3"}, new String[] {second[0][0], second[3][0], second[3][1]});
        // The root joins the two earlier clusters, named node0 and node1.
        assertArrayEquals(new String[] {"node0", "node1"}, new String[] {root[1][0], root[2][0]});

        ClusterTree.treePanel panel = Gui.all(frame.getContentPane(), ClusterTree.treePanel.class).get(0);
        // The panel is painted into an SVG, so that the drawn text can be read back.
        SVGGraphics2D g = new SVGGraphics2D(panel.getWidth(), panel.getHeight());
        Gui.run(() -> panel.paintComponent(g));
        // the axis labels count 50 px steps up from 0.0, the top one included
        Matcher label = Pattern.compile("<text x='[^']*' y='([^']*)'[^>]*>([^<]*\\.[^<]*)</text>").matcher(g.getSVGElement());
        double zero = Double.NaN;
        int labels = 0;
        while (label.find()) {
            double y = Double.parseDouble(label.group(1));
            // The first label matched is 0.0; its y is the baseline, and every later label must
            // read its height above it divided by 50.
            if (labels++ == 0)
                zero = y;
            assertEquals((zero - y) / 50, Double.parseDouble(label.group(2)), 0.005);
        }
        assertTrue(labels > 2);
    }

    @Test
    public void clusterTreeOfATwoLayerNetworkWithOneInput() {
        Gui.open("LOAD_NETWORK", "one.net", "[Type]\nType = FeedForward\n[Network]\nLayers = 2\n"
                + "Input units = 1\nInput bias = true\nOutput units = 1\n");
        Gui.open("LOAD_PATTERNS", "one.pat", "Number of patterns = 3\nNumber of inputs = 1\n"
                + "Number of outputs = 1\n[Patterns]\n0 0\n0.25 1\n1 1\n");
        Gui.press("Show_ClusterTree");
        ClusterTree frame = Gui.frame(ClusterTree.class, null);
        // Waits for the frame's opening action to finish before pressing Show Tree; no combo box
        // choice is made here.
        Gui.idle();
        Gui.click(Gui.button(frame, "Show Tree"));
        Gui.idle();
        // Inputs 0, 0.25 and 1 merge twice: first 0 with 0.25 at distance 0.25, then that cluster
        // with input 1.
        assertEquals(2, frame.tree.size());
        assertArrayEquals(new String[] {"0.25", "0", "1"}, new String[] {frame.tree.get(0)[0][0], frame.tree.get(0)[3][0], frame.tree.get(0)[3][1]});
        // The second merge joins node0 with pattern 2.
        assertArrayEquals(new String[] {"node0", "2"}, new String[] {frame.tree.get(1)[1][0], frame.tree.get(1)[3][1]});
    }
}
