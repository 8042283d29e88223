/*
 * Launches the simulator: main constructs BrimeVo only to create the shared Controller in static
 * field c, then shows c's UI panel in a new exit-on-close frame at three quarters of the screen
 * size, centered.
 */
package brimeVo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;

public class BrimeVo extends JFrame {
    
    public static Controller c;
    public static MessageWindow mw;
    
    public static String version = "Version 1.4";
    
    public static void main(String args[]) {
        
        // This must come before the frame setup, since c stays null until this constructor runs.
        new BrimeVo();

        JFrame topFrame = new JFrame();
        topFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        topFrame.setTitle("BrimeVo: A Simple Neural Network Simulator.  "+version);
        topFrame.getContentPane().add(c.getUIPanel(), BorderLayout.CENTER);
	Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
	topFrame.setSize(3*d.width/4,3*d.height/4);
	topFrame.setLocation((d.width-topFrame.getSize().width)/2,
		     (d.height-topFrame.getSize().height)/2);	
        topFrame.setVisible(true);
       
    }
    
    public BrimeVo() {
        
        c = new Controller();
    }
}
