/*
 * Builds the application's menu bar of five menus (Network, Weights, Patterns, Utilities, Help)
 * and routes every item to the Controller passed in. Each item gets an action command string and
 * that Controller as its ActionListener, so choosing an item hands Controller an ActionEvent whose
 * getActionCommand() returns that string. The bar itself handles no events and holds no state
 * beyond references to its parts. Items appear in the order they are added to a menu, and menus
 * appear left to right in the order add() is called on the bar.
 */
package brimeVo;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/** Establishes the user interface controls in the menu */
public class SimMenu extends JMenuBar {
	
	  /**
	   * Each menu and item is kept in a field, though after construction nothing here reads them
	   * again.
	   */
	  private JMenu networkMenu = null;
	  private JMenuItem configureNetwork = null;
	  private JMenuItem loadNetwork = null;
	  private JMenuItem saveNetwork = null;

	  private JMenu weightsMenu = null;
	  private JMenuItem showWeights = null;
	  private JMenuItem loadWeightsFf = null;
	  private JMenuItem loadWeightsSrn = null;
	  private JMenuItem saveWeights = null;

	  private JMenu patternsMenu = null;
	  private JMenuItem showPatternsAndOutputs = null;
	  private JMenuItem showPatternsAndOutputs2 = null;
	  private JMenuItem loadPatterns = null;

	  private JMenu utilitiesMenu = null;
	  private JMenuItem threeDPlot   = null;
	  private JMenuItem timeSeriesPlot = null;
	  private JMenuItem exportData = null;
	  private JMenuItem clusterTree = null;

	  private JMenu helpMenu = null;
	  private JMenuItem goToWebsite = null;

	  
	  /**
	   * Menus are built once, here; an item added later needs its own action command and listener,
	   * or choosing it reaches no one.
	   */
	  protected SimMenu(Controller c) {

		    // Begin by creating menu bands
		    networkMenu = new JMenu("Network");
		    // setName gives the menu a component name separate from its visible label, and the
		    // mnemonic lets the keyboard open it.
		    networkMenu.setName("network");
		    networkMenu.setMnemonic('n');
		    	    
		    // Network configuration
		    	    
		    configureNetwork = new JMenuItem("Configure Network");
		    // Controller receives this command string, not the label, so relabeling an item leaves
		    // the event unchanged while editing the string changes what it carries.
		    configureNetwork.setActionCommand("CONFIGURE_NETWORK");
		    configureNetwork.addActionListener(c);
		    networkMenu.add(configureNetwork);

		    loadNetwork = new JMenuItem("Load Network");
		    loadNetwork.setActionCommand("LOAD_NETWORK");
		    loadNetwork.addActionListener(c);
		    networkMenu.add(loadNetwork);
		    
		    saveNetwork = new JMenuItem("Save Network");
		    saveNetwork.setActionCommand("SAVE_NETWORK");
		    saveNetwork.addActionListener(c);
		    networkMenu.add(saveNetwork);
		    
		    // Network_menu complete, add it.
		    add(networkMenu);
		    
		    // Weights menu
		    weightsMenu = new JMenu("Weights");
		    weightsMenu.setName("weights");
		    weightsMenu.setMnemonic('w');
		    
		    showWeights  = new JMenuItem("Show Weights");
		    showWeights.setActionCommand("SHOW_WEIGHTS");
		    showWeights.addActionListener(c);
		    weightsMenu.add(showWeights);
		    
		    // The FF and SRN loads carry separate commands so the listener can tell the two apart.
		    loadWeightsFf = new JMenuItem("Load Weights (FF)");
		    loadWeightsFf.setActionCommand("LOAD_WEIGHTS_FF");
		    loadWeightsFf.addActionListener(c);
		    weightsMenu.add(loadWeightsFf);

		    loadWeightsSrn = new JMenuItem("Load Weights (SRN)");
		    loadWeightsSrn.setActionCommand("LOAD_WEIGHTS_SRN");
		    loadWeightsSrn.addActionListener(c);
		    weightsMenu.add(loadWeightsSrn);
		    
		    
		    saveWeights = new JMenuItem("Save Weights");
		    saveWeights.setActionCommand("SAVE_WEIGHTS");
		    saveWeights.addActionListener(c);
		    weightsMenu.add(saveWeights);
		    
		    // Weights_menu complete, add it.
	    	add(weightsMenu);
		    
	    	// Patterns menu
	    	patternsMenu = new JMenu("Patterns");
	    	patternsMenu.setName("patterns");
	    	patternsMenu.setMnemonic('p');
	    	
	    	// The plain item sits first but carries the _2 command, while the bar-graph item
	    	// carries the unsuffixed one; label and suffix do not pair up by name.
	    	showPatternsAndOutputs2 = new JMenuItem("Show Patterns and Outputs");
	    	showPatternsAndOutputs2.setActionCommand("SHOW_PATTERNS_AND_OUTPUTS_2");
	    	showPatternsAndOutputs2.addActionListener(c);
	    	patternsMenu.add(showPatternsAndOutputs2);

	    	showPatternsAndOutputs = new JMenuItem("Show Patterns and Outputs (bar graphs)");
	    	showPatternsAndOutputs.setActionCommand("SHOW_PATTERNS_AND_OUTPUTS");
	    	showPatternsAndOutputs.addActionListener(c);
	    	patternsMenu.add(showPatternsAndOutputs);
	    	
	    	loadPatterns = new JMenuItem("Load Patterns");
	    	loadPatterns.setActionCommand("LOAD_PATTERNS");
	    	loadPatterns.addActionListener(c);
	    	patternsMenu.add(loadPatterns);
		    
	    	// Patterns_menu complete, add it.
	    	add(patternsMenu);

	    
	    // Utilities menu.  Optional utilities for the main program themselves.
		    
	  	utilitiesMenu = new JMenu("Utilities");
	  	utilitiesMenu.setName("utilities");
	  	utilitiesMenu.setMnemonic('u');
	    	    
	  	threeDPlot = new JMenuItem("3D Plotting");
	  	threeDPlot.setActionCommand("THREE_D_PLOT");
	  	threeDPlot.addActionListener(c);
	  	utilitiesMenu.add(threeDPlot);

	  	timeSeriesPlot  = new JMenuItem("Time Series Plot");
	  	timeSeriesPlot.setActionCommand("TIME_SERIES_PLOT");
	  	timeSeriesPlot.addActionListener(c);
	  	utilitiesMenu.add(timeSeriesPlot);	    	    
	    
	  	exportData  = new JMenuItem("Export hidden units activations");
	  	exportData.setActionCommand("EXPORT_DATA");
	  	exportData.addActionListener(c);
	  	utilitiesMenu.add(exportData);	    	    
	  	
	  	clusterTree = new JMenuItem("Hierarchical Tree");
	  	// Unlike every other command this one is mixed case, so any comparison against it must
	  	// match that exact spelling.
	  	clusterTree.setActionCommand("Show_ClusterTree");
	  	clusterTree.addActionListener(c);
	  	utilitiesMenu.add(clusterTree);
	  	
		    
	  	// Utilities menu complete, add it.
	  	add(utilitiesMenu);
		
	    // Help menu

	    helpMenu = new JMenu("Help");
	    // The Help menu gets no mnemonic, unlike the other four menus.
	    helpMenu.setName("help");
	    
	    goToWebsite  = new JMenuItem("Go to Basic-Prop website");
	    // The command is HELP although the label names a website; what selection does is left to
	    // Controller.
	    goToWebsite.setActionCommand("HELP");
	    goToWebsite.addActionListener(c);
	    helpMenu.add(goToWebsite);

	    // Help menu complete, add it.
	    add(helpMenu);
	  }
}
