package brimeVo;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

/**
 * Controller class
 * handles all of the User Interface Controller (see the model /view / controller pattern)
 *
 * themes:
 * initialization, deals with calling set up the main window
 * workflow
 * - network construction (with information dialog)
 * - training necessary which takes a long time (running condition)
 * - testing is fast (once trained) (running condition)
 * update of the user interface must therefore be addressed in a threaded way for all running (long to complete) actions
 * User Interface (panel) is passed to the constructor
 * response to each menu item / button is implemented
 *
 */
public class Controller implements ActionListener, Runnable
{
   // fields
   public static Network net = null;
   public static NetSpec spec = null;
   /**
    * ui is static so that inform() can reach the output window, and it is only set here in the
    * constructor, so inform() must not be called before a Controller exists.
    */
   public static UIPanel ui = null;
   public static boolean debug = true;

   // for threaded tasks
   public static boolean learning = false;
   /**
    * Each start action sets at most one of these three flags, and run() checks them in the order
    * learning, testingOne, testingAll, so the flag alone decides which job the shared Runnable
    * performs.
    */
   public static boolean testingOne = false;
   public static boolean testingAll = false;

   /** Basic Constructor */
   public Controller()
   {
      /*
      * Set up User Interface
      */
      ui = new UIPanel(this);
      // The panel must already exist here because inform() writes to ui.output.
      inform("You must load patterns before running any simulations or analyses");

      /*
      * Set up default FeedForward network
      */
      spec = new FeedForwardSpec();
      // The embedded default text describes 3 layers: 2 input units, 2 hidden units and 1 output
      // unit, with bias on the input and hidden layers.
      SpecStub specStub = new FileIO().stringToSpecStub(defaultFeedForwardNetwork);
      spec.init(specStub);
      // The network is built only after spec.init, so it sees the parsed layer sizes.
      net = new FeedForwardNetwork(spec);
   }

   /** Used to inform the user of things in the UI output Window */
   public static void inform(String msg)
   {
      ui.output.append("Note: " + msg + "\n");
   }

   /**
    * After network change
    * (not concerned with pattern changes,which are dealt with in their own methods) 
    */
   public void updateDisplay()
   {
      // Sizes are recalculated before the displays repaint, so the repaint uses the new network's
      // dimensions.
      ui.calculateDisplaySize();
      ui.control.fillPatterns();
      ui.control.refreshProgressBar();
      ui.display.repaint();
      ui.errorDisplay.repaint();
      ui.clearText();
   }

   /** set the NetSpec */
   public void setSpec(NetSpec nc)
   {
      // create a new network of the new spec's type
      if (nc.isFeedForward)
      {
         net = new FeedForwardNetwork(nc);  
      }
      else if (nc.isSrn)
      {
         net = new SrnNetwork(nc);
      }    
      
      // update the spec
      spec = nc;
   }
   
   /** get the NetSpec*/
   public NetSpec getSpec()
   {
      return spec;
   }

   /*
    * Dealing with events
    */

   /** Central event handler */
   public void actionPerformed(ActionEvent e)
   {
      // Only ACTION_PERFORMED events are dispatched. Command strings are compared case-sensitively
      // (for example "Show_ClusterTree"), and a command that matches none of them does nothing.
      switch (e.getID())
      {
         case ActionEvent.ACTION_PERFORMED:
         {
            if (e.getActionCommand().equals("LOAD_NETWORK"))
            {
               loadNetworkAction();
            }
            else if (e.getActionCommand().equals("SAVE_NETWORK"))
            {
               saveNetworkAction();
            }
            else if (e.getActionCommand().equals("SHOW_PATTERNS_AND_OUTPUTS"))
            {
               showPatternsAndOutputsAction();
            }
            else if (e.getActionCommand().equals("SHOW_PATTERNS_AND_OUTPUTS_2"))
            {
               showPatternsAndOutputs2Action();
            }
            else if (e.getActionCommand().equals("LOAD_PATTERNS"))
            {
               loadPatternsAction();
            }
            else if (e.getActionCommand().equals("SHOW_WEIGHTS"))
            {
               showWeightsAction();
            }
            else if (e.getActionCommand().equals("LOAD_WEIGHTS_FF"))
            {
               loadWeightsFfAction();
            }
            else if (e.getActionCommand().equals("LOAD_WEIGHTS_SRN"))
            {
               loadWeightsSrnAction();
            }
            else if (e.getActionCommand().equals("SAVE_WEIGHTS"))
            {
               saveWeightsAction();
            }
            else if (e.getActionCommand().equals("CONFIGURE_NETWORK"))
            {
               configureNetworkAction();
            }
            else if (e.getActionCommand().equals("THREE_D_PLOT"))
            {
               threeDPlotAction();
            }
            else if (e.getActionCommand().equals("TIME_SERIES_PLOT"))
            {
               timeSeriesPlotAction();
            }
            else if (e.getActionCommand().equals("EXPORT_DATA"))
            {
               exportDataAction();
            }
            else if (e.getActionCommand().equals("Show_ClusterTree"))
            {
               showClusterTreeAction();
            }
            else if (e.getActionCommand().equals("TRAIN"))
            {
               trainAction();
            }
            else if (e.getActionCommand().equals("TESTONE"))
            {
               testOneAction();
            }
            else if (e.getActionCommand().equals("TESTALL"))
            {
               testAllAction();
            }
            else if (e.getActionCommand().equals("RESET"))
            {
               resetAction();
            }
            else if (e.getActionCommand().equals("BATCH_UPDATE"))
            {
               batchUpdateAction();
            }
            else if (e.getActionCommand().equals("CROSS_ENTROPY"))
            {
               crossEntropyAction();
            }
            else if (e.getActionCommand().equals("HELP"))
            {
               helpAction();
            }
         }
         default:
         {
         }
      }
   }

   /** calls a thread-safe training action */
   public void trainAction()
   {
      // checks to see that LRate / momentum / cycles drop down is selected or at least has good values in it
      // also checks that patterns are available
      if (ui.control.checkLRateComboBox() && ui.control.checkMomentumComboBox() && ui.control.checkCyclesComboBox() && ui.control.checkPatternsAvailable())
      {
         // The flags are set before checkControls and before the thread starts, so the controls
         // reflect the running state and run() takes the training branch.
         learning = true;
         testingOne = false;
         testingAll = false;
         ui.control.checkControls();

         // A new thread is started for each request, with this object as the Runnable, so the long
         // job runs off the event thread.
         Thread myThread = new Thread(this);
         myThread.start();
      }
   }

   /** threaded */
   public void run()
   {
      if (learning)
      {
         threadedLearnAction();
         // When training ends, max and value are both set to spec.getCycles(), which leaves the
         // bar full.
         ui.control.progressBar.setMaximum(spec.getCycles());
         ui.control.progressBar.setValue(spec.getCycles());
         // The flag is cleared before checkControls so the controls see that training has stopped.
         learning = false;
         ui.control.checkControls();
      }
      else if (testingOne)
      {
         threadedTestOneAction();     // threaded because calls the network
         ui.display.repaint(1);        // force the UI repaint
         try{Thread.sleep(100);}catch(Exception e){}   // tiny wait to allow the repaint to happen before the control is re-enabled
         testingOne = false;
         ui.control.checkControls();
      }
      else if (testingAll)
      {
         threadedTestAllAction();
         testingAll = false;
         ui.control.checkControls();
      }
   }

   /** thread safe learning action */
   public void threadedLearnAction()
   {
      // gets cycles, batch update etc from dropdown boxes
      int cycles = Integer.parseInt((String) ui.control.cyclesComboBox.getSelectedItem());

      // The bar spans from the cycles already done to that total plus the new cycles. For example,
      // with 500 done and 1000 requested, the range is 500 to 1500 and the bar starts at 500.
      ui.control.progressBar.setMinimum(spec.getCycles());
      ui.control.progressBar.setMaximum(spec.getCycles() + cycles);
      ui.control.progressBar.setValue(spec.getCycles());

      ui.write(cycles + " Training steps");

      // Learning rate and momentum are parsed from the combo box text, which trainAction has
      // checked before starting the thread. Batch update comes from the spec field that the
      // checkbox action keeps in step.
      net.train(spec, cycles, Double.valueOf((String) ui.control.lRateComboBox.getSelectedItem()), Double.valueOf((String) ui.control.momentumComboBox.getSelectedItem()), spec.batchUpdate);

      ui.write("Training finished");

      ui.display.repaint();
   }

   /*
    * SpecStub file handling
    */

   /** Load NetSpec */
   public void loadNetworkAction()
   {
      SpecStub loaded = new FileIO().loadNetwork();
      // null: the dialog was cancelled, or the file was refused or could not be read
      if (loaded == null)
         return;

      // The type match ignores case. Any type other than FeedForward or SRN keeps the current spec
      // object, and init is then called on it with the loaded stub.
      if (loaded.getType().equalsIgnoreCase("FeedForward"))
      {
         setSpec(new FeedForwardSpec());
      }
      else if (loaded.getType().equalsIgnoreCase("SRN"))
      {
         setSpec(new SrnSpec());
      }
      spec.init(loaded);

      updateDisplay();
      ui.display.repaint();
   }

   /** Save NetSpec */
   public void saveNetworkAction()
   {
      new FileIO().saveNetwork(spec);
   }

   /*
    * Pattern handling
    *
    * load and show
    */

   /** Show Patterns and Outputs in the popup window of Patterns / Outputs */
   public void showPatternsAndOutputsAction()
   {
      GraphFrame gf = new GraphFrame();
      gf.showIndividualPatterns(net.getPatterns(), true);
   }

   /**
    * Show Patterns and Outputs in a pattern plot
    */
   public void showPatternsAndOutputs2Action()
   {
      PatternPlot patplot = new PatternPlot("Show Patterns and Outputs");
      patplot.showPatterns(net.getPatterns());
   }

   /**
    * Loads in patterns for the current network
    */
   public void loadPatternsAction()
   {
      try
      {
         // Loading patterns needs the input and output unit counts, which only an initialised spec
         // provides.
         if (spec.initialized)
         {
            PatternConfig pc = new FileIO().loadPatterns(spec.getNIn(), spec.getNOut());
            // A null result leaves the network's current patterns unchanged and is only reported.
            if (pc != null)
            {
               net.setPatterns(pc);
               ui.control.fillPatterns();
            }
            else
            {
               inform("Failed to load patterns");
            }
         }
         else
         {
            inform("Load patterns failed. You must first set up a network");
         }
      }
      catch (BasicException e)
      {
         e.warn("Controller: error in loadPatternsAction");
      }
   }
   
   
   // BEGIN: Weights
   
   
   /** After menu item is clicked, show Hinton Diagram */
   public void showWeightsAction()
   {
      JHintonFrame hinton = new JHintonFrame();
      hinton.init(spec);
      hinton.showWeights();
   }
   
   /** After menu item is clicked, load in weights.  Only for feedforward networks */
   public void loadWeightsFfAction()
   {
      if (spec.isFeedForward)
      {
         // get the weights (lowest layer adjacent)
         double[][][] inwts = new FileIO().loadWeightsFf();
         
         // set weights
         if (inwts != null)
         {
            // A null result loads nothing, but the display is still repainted.
            spec.setWeights(inwts);
         }
         
         ui.display.repaint();
      }
      else
      {
         inform("Please select Load Weights (SRN) instead");
      }
   }
   
   /** After menu item is clicked, load in weights.  Only for SRN networks */
   public void loadWeightsSrnAction()
   {
      if (spec.isSrn)
      {
         // index 0 holds the layer weights, index 1 the recurrent weights
         double[][][][] inwts = new FileIO().loadWeightsSrn();
         if (inwts != null)
         {
            // Only the first matrix under index 1 is used as the recurrent weights. The cast
            // relies on isSrn meaning the spec is an SrnSpec.
            spec.setWeights(inwts[0]);
            ((SrnSpec) spec).setRecWeights(inwts[1][0]);
         }
         
         ui.display.repaint();
      }
      else
      {
    	  inform("Please select Load Weights (FF) instead");
      }
   }
   
   /** Save current to file */
   private void saveWeightsAction()
   {
      new FileIO().saveWeights(spec);
   }
   
   // END: Weights
   
   
   // BEGIN: Charting
   
   /**
    * Three-D Plot
    * Draw the 3D error plot
    */
   private void threeDPlotAction()
   {
      new SurfacePlotter(spec);
   }

   /* 
    * Plot a Time Series Plot
    * 
    */
   private void timeSeriesPlotAction() 
   {
      new TimeSeriesPlotter();
   }
   
   
   // END: Charting
   
   
   // BEGIN: Data Export
   
   /* 
    * Export data
    * 
    */
   private void exportDataAction()
   {
      new FileIO().exportHiddenActs();
   }
   
   // END: Data Export
   
   
   // BEGIN: Cluster Tree
   
   private void showClusterTreeAction()
   {
      ClusterTree clusterTree = new ClusterTree();
      clusterTree.init(spec);
   }
   
   // END: Cluster Tree


   /** Test All */
   public void testAllAction()
   {
      // check there are patterns
      // sets the status bar
      // runs the network
      // shows error in output window with the patterns
      if (ui.control.checkPatternsAvailable())
      {
         learning = false;
         testingOne = false;
         // Clearing the other two flags keeps run() from taking an earlier branch.
         testingAll = true;
         ui.control.checkControls();

         Thread myThread = new Thread(this);
         myThread.start();
      }
   }

   /** Thread-safe Test All */
   public void threadedTestAllAction()
   {
      // get error, print it
      double error = net.testAll(spec);
      // The value testAll returns is reported as the average error per pattern.
      ui.write("Test All: Average per pattern error: " + error);
   }

   /** After test one button is clicked */
   public void testOneAction()
   {
      // checks patterns are available
      // sets control panel
      // starts thread
      if (ui.control.checkPatternsAvailable())
      {
         learning = false;
         testingOne = true;
         testingAll = false;
         ui.control.checkControls();

         Thread myThread = new Thread(this);
         myThread.start();
      }
   }

   /** Thread-safe test one action */
   public void threadedTestOneAction()
   {
      // get Input pattern
      double[] inPattern = ((PatternHolder) ui.control.patternComboBox.getSelectedItem()).getInputPattern();
      ui.write("Pattern: \" " + ui.control.patternComboBox.getSelectedItem() + " \"");

      // get response
      double[] resultPattern = net.testOnePattern(spec, inPattern);

      // print response
      ui.append("Result: \" ");
      ui.write(PatternHolder.patternToString(resultPattern) + " \"");
   }

   /** Reset network */
   public void resetAction()
   {
      spec.reset();
      ui.display.repaint();
      ui.errorDisplay.repaint();
   }

   /*
    * Help
    */

   /** goes to the help website */
   public void helpAction()
   {
      try
      {
         String url = "http://help-site.example"; // The web address you want to go to within the default web browser
         // Failures from browse fall to the last catch and are ignored without a message.
         Desktop.getDesktop().browse(URI.create(url));  // launch web page
      }
      catch (BasicException be)
      {
         be.warn("Seems to be a problem getting your brower to do stuff.  Go ahead and load the following page into " + "your broser: http://help-site.example");
      }
      catch (Exception e)
      {
      }
   }

   /*
    * Set up network etc
    */

   /** afer configuration network action */
   public void configureNetworkAction()
   {
      new ConfigPanel(this);
   }

   /** gets batch update value from check box */
   public void batchUpdateAction()
   {
      // The state lives in the spec, so every later training run passes it to net.train.
      spec.batchUpdate = ui.control.batchUpdateCheckBox.isSelected();
   }
   
   /** gets cross-Entropy value from check box */
   public void crossEntropyAction()
   {
      spec.crossEntropy = ui.control.crossEntropyCheckBox.isSelected();
   }

   /**
    * This only works when spec is an SrnSpec; any other spec makes the cast throw
    * ClassCastException.
    */
   public static void setSequentialUpdate(boolean value)
   {
      ((SrnSpec) spec).sequentialUpdate = value;
   }

   
   /*
    * Accessor methods
    */

   public UIPanel getUIPanel()
   {
      return ui;
   }

   /** Default Feed Forward Network */
   private static String defaultFeedForwardNetwork = "[Type]\nType = FeedForward\n[Network]\nLayers=3\nInput units = 2\nInput bias = true\nLayer1" + " units =2\nLayer1 bias = true\nOutput units = 1\n";
}
