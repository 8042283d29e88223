/*
 * Opens a separate window showing a 3D surface of z over the x and y value vectors, with a Dismiss
 * button below it. z arrives indexed [x][y], as getTargetsAsArray builds it, and is transposed
 * before being handed to the plot.
 */
package brimeVo;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.math.plot.Plot3DPanel;

public class PlotPanel implements ActionListener{

	private JFrame topFrame;
	private JPanel controls;
    
    private Plot3DPanel plot = null;
    
    private JButton dismiss;
 
    public PlotPanel(double[] x, double[] y, double[][] z, String labX, String labY, String labZ)
    	{
    	topFrame= new JFrame("3D plot");
    	
    	topFrame.getContentPane().setLayout(new BorderLayout());
		
		controls = new JPanel();
		init();
		topFrame.getContentPane().add(controls, BorderLayout.SOUTH);
		
		plot = new Plot3DPanel("SOUTH");
		// z is indexed [x][y], and addGridPlot takes the grid indexed [y][x].
		double[][] zyx = new double[y.length][x.length];
		// z must have at least x.length rows of y.length values each. For example, with 3 x values
		// and 2 y values, z is 3x2, zyx is 2x3, and zyx[1][2] = z[2][1].
		for (int i = 0; i < x.length; i++)
			for (int j = 0; j < y.length; j++)
				zyx[j][i] = z[i][j];
		plot.addGridPlot(labZ, x, y, zyx);
		plot.setAxisLabels(labX, labY, labZ);
		topFrame.getContentPane().add(plot, BorderLayout.CENTER);
		
 		topFrame.setSize(800, 600);
    	topFrame.setLocation(100,100);
    	topFrame.setVisible(true);
    	
      	}
    	
    private void init()
    	{
		dismiss = new JButton("Dismiss");
		dismiss.setActionCommand("DISMISS");
		dismiss.addActionListener(this);
		controls.add(dismiss);
    	}
 
// Implement the ActionListener interface method actionPerformed:
    public void actionPerformed(ActionEvent e)
         {
         switch(e.getID())
         	{
         	case ActionEvent.ACTION_PERFORMED:
	         	if (e.getActionCommand().equals("DISMISS"))
         			dismiss();
         		break;
         	}
         }
 
    /**
     * This closes only the plot window; the rest of the program keeps running.
     */
    private void dismiss()
    	{
    	topFrame.setVisible( false );
  		topFrame.dispose();
		}
    	
   }
