/*
 * Wraps a 600x400 frame holding an AWT text area that gathers appended messages; the frame shows
 * as soon as the object is built.
 */
package brimeVo;

import java.awt.BorderLayout;
import java.awt.TextArea;

import javax.swing.JFrame;

//!!! Should be subclass of Jframe .
public class MessageWindow {
    JFrame frame = new JFrame();
    TextArea text = new TextArea();

    MessageWindow() {
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(text, BorderLayout.CENTER);
        frame.setSize(600, 400);
        frame.setVisible(true);
    }
    public void write(String message)
    {
      text.append(message);
    }
    public void writeln(String message)
    {
      // Unlike write, this ends the message with a newline, so the next message starts on a fresh
      // line.
      text.append(message+"\n");
    }
    public void clear()
    {
      text.setText("");
    }
}
