package brimeVo;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the simulator as a user does: starts it, presses its menu items and buttons, and
 * answers the modal file choosers and message dialogs that they open.
 */
final class Gui {
    private static final long TIMEOUT_MS = 20000;
    /** What a menu item, button or job thread threw and nothing caught. */
    private static final List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();

    static {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            crashes.add(e);
            e.printStackTrace();
        });
    }

    private Gui() {
    }

    /** Closes the windows of an earlier test and starts the program afresh. */
    static void start() {
        crashes.clear();
        run(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
            BrimeVo.main(new String[0]);
        });
    }

    static void run(Runnable r) {
        get(() -> {
            r.run();
            return null;
        });
    }

    static <T> T get(Callable<T> c) {
        AtomicReference<T> result = new AtomicReference<>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(c.call());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return result.get();
    }

    /** Presses the main window's menu item or button that sends this action command. */
    static void press(String command) {
        AbstractButton b = get(() -> find(Controller.ui, command));
        if (b == null)
            fail("no menu item or button sends " + command);
        click(b);
    }

    /** Clicks later on the event thread, so that a modal dialog it opens can be answered. */
    static void click(AbstractButton b) {
        SwingUtilities.invokeLater(b::doClick);
    }

    /** The button with this text in a window. */
    static AbstractButton button(Container root, String text) {
        for (AbstractButton b : all(root, AbstractButton.class))
            if (text.equals(b.getText()))
                return b;
        throw new AssertionError("no button " + text);
    }

    private static AbstractButton find(Container root, String command) {
        for (AbstractButton b : all(root, AbstractButton.class))
            if (command.equals(b.getActionCommand()))
                return b;
        return null;
    }

    /** The components of a type under root, menus included, in the order they were added. */
    static <T> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        Component[] children = (root instanceof JMenu) ? ((JMenu) root).getMenuComponents() : root.getComponents();
        for (Component c : children) {
            if (type.isInstance(c))
                found.add(type.cast(c));
            if (c instanceof Container)
                found.addAll(all((Container) c, type));
        }
        return found;
    }

    /** Approves the showing file chooser with this file. */
    static void choose(File file) {
        JFileChooser chooser = waitFor(JFileChooser.class);
        run(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    /** Presses OK on the showing message dialog and returns its text. */
    static String message() {
        JOptionPane pane = waitFor(JOptionPane.class);
        String text = get(() -> String.valueOf(pane.getMessage()));
        run(() -> button(pane, "OK").doClick());
        return text;
    }

    /** The showing dialog with this title. */
    static JDialog dialog(String title) {
        return waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog && title.equals(((JDialog) w).getTitle()))
                    return (JDialog) w;
            return null;
        });
    }

    /** The showing frame with this title, or of this type when the title is null. */
    static <T extends JFrame> T frame(Class<T> type, String title) {
        return waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && type.isInstance(w) && (title == null || title.equals(((JFrame) w).getTitle())))
                    return type.cast(w);
            return null;
        });
    }

    /**
     * Waits until no dialog is showing, the event thread is idle and no training or test runs,
     * and fails if an action threw.
     */
    static void idle() {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            run(() -> { });
            if (!crashes.isEmpty())
                throw new AssertionError("uncaught in the simulator", crashes.get(0));
            JOptionPane pane = showing(JOptionPane.class);
            if (pane != null)
                fail("unexpected dialog: " + pane.getMessage());
            if (showing(JFileChooser.class) == null && !Controller.learning && !Controller.testingOne
                    && !Controller.testingAll && !working())
                return;
            if (System.currentTimeMillis() > end)
                fail("the simulator stayed busy");
            pause();
        }
    }

    /**
     * Whether a job's thread is still in Controller.run: it clears its flag before it enables
     * the buttons again, so a press right after the flag falls can meet a disabled button.
     */
    private static boolean working() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement e : stack)
                if (e.getClassName().equals(Controller.class.getName()) && e.getMethodName().equals("run"))
                    return true;
        return false;
    }

    /** Presses the command, answers its file chooser with a new file of this text, and waits. */
    static void open(String command, String name, String text) {
        File f = file(name, text);
        press(command);
        choose(f);
        idle();
    }

    static String console() {
        return get(() -> Controller.ui.output.getText());
    }

    /** Writes text to a new file in a temporary folder. */
    static File file(String name, String text) {
        try {
            File dir = Files.createTempDirectory("brimeVo").toFile();
            File f = new File(dir, name);
            Files.write(f.toPath(), text.getBytes());
            return f;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** A component of this type inside a showing dialog. */
    private static <T> T showing(Class<T> type) {
        return get(() -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog) {
                    List<T> found = all((Container) w, type);
                    if (!found.isEmpty())
                        return found.get(0);
                }
            return null;
        });
    }

    private static <T> T waitFor(Class<T> type) {
        return waitFor(() -> showing(type));
    }

    private static <T> T waitFor(Callable<T> c) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            try {
                T t = c.call();
                if (t != null)
                    return t;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            pause();
        }
        throw new AssertionError("timed out waiting");
    }

    private static void pause() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
