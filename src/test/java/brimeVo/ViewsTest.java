package brimeVo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JComboBox;

import org.junit.Before;
import org.junit.Test;

public class ViewsTest {

    @Before
    public void start() {
        Gui.start();
        Gui.open("LOAD_PATTERNS", "xor.pat", TrainingTest.XOR);
    }

    @Test
    public void barGraphsShowTheChosenPattern() {
        Gui.press("SHOW_PATTERNS_AND_OUTPUTS");
        GraphFrame frame = Gui.frame(GraphFrame.class, null);
        Gui.idle();
        double[][] outputs = Gui.get(() -> Controller.net.getOutputsAsList());
        JComboBox<?> combo = Gui.all(frame.getContentPane(), JComboBox.class).get(0);
        Gui.run(() -> combo.setSelectedIndex(2));
        assertArrayEquals(new double[] {1, 0}, frame.model2.getData()[0], 0);
        assertArrayEquals(new double[] {1}, frame.model1.getData()[0], 0);
        assertArrayEquals(outputs[2], frame.model3.getData()[0], 0);
        assertTrue(Gui.get(() -> frame.panel2.isShowing()));
    }
}
