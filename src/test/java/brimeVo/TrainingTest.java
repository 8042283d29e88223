package brimeVo;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class TrainingTest {
    static final String XOR = "Number of patterns = 4\nNumber of inputs = 2\nNumber of outputs = 1\n"
            + "[Patterns]\n0 0 0\n0 1 1\n1 0 1\n1 1 0\n";

    @Before
    public void start() {
        Gui.start();
    }

    static double testAllError() {
        Gui.press("TESTALL");
        Gui.idle();
        String console = Gui.console();
        String key = "Test All: Average per pattern error: ";
        int at = console.lastIndexOf(key) + key.length();
        return Double.parseDouble(console.substring(at, console.indexOf('\n', at)));
    }

    @Test
    public void defaultNetworkLearnsXor() {
        Gui.open("LOAD_PATTERNS", "xor.pat", XOR);
        double error = testAllError();
        // Two hidden units can settle in a local minimum on XOR; a user then resets and trains again.
        for (int attempt = 0; attempt < 5 && error >= 0.2; attempt++) {
            Gui.press("RESET");
            Gui.press("TRAIN");
            Gui.idle();
            error = testAllError();
        }
        assertTrue("error " + error, error < 0.2);
    }
}
