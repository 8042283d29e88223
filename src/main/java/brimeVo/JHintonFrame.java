package brimeVo;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/*
 *
 * A Hinton Frame represents the connection weights of a chosen layer as a
 * 2-d array of squares, shown in a separate frame.
 */
public class JHintonFrame extends JFrame implements ActionListener {
    private FHinton hinton;
    private JPanel  controls;
    private JLabel  layerLabel;
    private JComboBox layerCombo;
    private JButton number, refresh, dismiss;
    private NetSpec nc = null;
    private double[][][] wts;
    private int ix = 0;
    private JLabel num[][];
    private int count = 0;

    // Constructor - sets size & layout.
    JHintonFrame() {
	// Set the layout for the frame
	Container framecont = getContentPane();
	framecont.setLayout(new BorderLayout(5,10));
	// Get screen w & h
	Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
	int screenWidth = dim.width;
	int screenHeight = dim.height;
	// A 1920x1080 screen gives a 960x540 frame placed at (480, 270), which centres it.
	int frameWidth = dim.width/2;	//resize to half the screen width
	int frameHeight = dim.height/2;	//resize to half the screen height
    setSize(frameWidth,frameHeight);
    setLocation((screenWidth - frameWidth)/2,
		(screenHeight - frameHeight)/2);
	//Center: Frame
    hinton = new FHinton(frameWidth,5*frameHeight/6);
	// With no layout manager, any children of the diagram are placed only by their own bounds.
	hinton.setLayout(null);
	//South: Control Panel
    controls = new JPanel();
    controls.setLayout(new FlowLayout(FlowLayout.LEFT,10,20));
    layerLabel = new JLabel("Weight layer:");
    layerCombo = new JComboBox();
    layerCombo.setActionCommand("CHANGE_LAYER");
    layerCombo.addActionListener(this);
    controls.add(layerLabel);
    controls.add(layerCombo);
    refresh = new JButton();
    refresh.setText("Refresh");
    refresh.setActionCommand("REFRESH");
    refresh.addActionListener(this);
    controls.add(refresh);
    number = new JButton();
    number.setText("Number");
    number.setActionCommand("NUMBER");
    number.addActionListener(this);
    controls.add(number);
    dismiss = new JButton();
    dismiss.setText("Dismiss");
    dismiss.setActionCommand("DISMISS");
    dismiss.addActionListener(this);
    controls.add(dismiss);

    framecont.add(hinton, BorderLayout.CENTER);
    framecont.add(controls,BorderLayout.SOUTH);
	this.setVisible(true);
     }

    // Init must be called before showWeights, ample warning
    public void init(NetSpec nc) {
       // nc must be set before items are added, because adding the first item to an empty combo
       // selects it and fires CHANGE_LAYER, which calls showWeights.
       this.nc = nc;
       int nLayers = nc.getNumLayers();
       // Items 1..nLayers-1 sit at combo indices 0..nLayers-2, so index i selects weight layer i;
       // e.g. 3 layers give items 1, 2 and, for an SRN, "Rec" at index 2.
       for (int i = 1; i < nLayers; i++) {
          this.layerCombo.addItem(i);
       }
       if (nc.isSrn) this.layerCombo.addItem("Rec");

    }
    // retrieves and displays weights
    public void showWeights() {
      wts = nc.getWeights();
      int nLayers = nc.getNumLayers();
      // An index of nLayers-1 can only come from the "Rec" item.
      ix = this.layerCombo.getSelectedIndex();
      if (ix < nLayers-1) {
	  // Column 0 is the bias, so the from-side count is one more than the unit count.
	  int nFrom = nc.getNumUnits(ix) +1;  // add one for bias
	  int nTo = nc.getNumUnits(ix+1);
	  hinton.displayWeights(wts[ix], nTo, nFrom);
      }
      else  { // last layer means get recurrent weights
	  // This branch requires nc to be an SrnSpec.
	  double[][] recWts = ((SrnSpec)nc).getRecWeights();
	  int nHid = nc.getNumUnits(1);
	  hinton.displayRecWeights(recWts, nHid, nHid);
      }
	  // The label grid is sized to the widest row of the weight matrix shown.
	  double[][] shown = (ix < nLayers-1) ? wts[ix] : ((SrnSpec)nc).getRecWeights();
	  int maxX = 0;  // create the num array, big enough
      for (int i = 0; i < shown.length; i++) {
	if (shown[i].length > maxX) 
	  maxX = shown[i].length;
      }
	num = new JLabel[shown.length][maxX];
    }

    public void actionPerformed(ActionEvent e) {
       switch (e.getID()) {
           case ActionEvent.ACTION_PERFORMED:
              // did the user click "Dismiss"? then call  dismiss
              if (e.getActionCommand().equals("DISMISS"))
                 dismiss();
              else if (e.getActionCommand().equals("CHANGE_LAYER"))
                 updateHinton();
              else if (e.getActionCommand().equals("REFRESH"))
                 updateHinton();
              else if (e.getActionCommand().equals("NUMBER"))
              {
               // count rises on each press and is passed to showNumber; updateHinton sets it back
               // to 0.
               count++;
               hinton.showNumber(hinton,num,count);
              }
              break;
        }
    }
   private void dismiss() {
        this.setVisible(false);
        this.dispose();
   }

   private void updateHinton()
   {
    if (nc!=null) {
	  showWeights();
      count = 0;
      hinton.showNumber(hinton,num,count);
    }
   }

}
