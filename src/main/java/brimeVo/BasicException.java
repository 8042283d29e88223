/*
 * Unchecked exception whose message constructor and warn method each show a "Warning: " dialog
 * over Controller.ui.
 */
package brimeVo;

import javax.swing.JOptionPane;

public class BasicException extends RuntimeException {
    
    public BasicException() {
    }
    
    public BasicException(String s) {
        JOptionPane.showMessageDialog(Controller.ui, "Warning: "+s);
    }
    
    public void warn(String s) {
        JOptionPane.showMessageDialog(Controller.ui, "Warning: "+s);
    }
}
