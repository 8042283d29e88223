package brimeVo;

import java.util.Random;

public class FeedForwardSpec extends NetSpec
{
	/**
	 * Layers are counted including input and output.
	 */
	private static final int MAXLAYERS = 4;
	
	public FeedForwardSpec()
	{
		initialized = false;
		isFeedForward = true;
		isSrn = false;
	}
	
	public void init(SpecStub ss)
	{
		// If not ff, forbid
		if (!ss.getType().equalsIgnoreCase("FeedForward"))
		{
			throw new BasicException("Not a feed forward network");
		}
		
		// Check to see that number of layers is > 0 and <= max
		else if ((ss.getNumLayers() > 0) && (ss.getNumLayers() <= MAXLAYERS))
		{
			numLayers = ss.getNumLayers();
			units = new double[ss.getNumLayers()][];
			unitDeltas = new double[ss.getNumLayers()][];
			
			for (int i = 0; i < ss.getNumLayers(); i++)
			{	// For each layer...
				// One extra slot per layer for the bias unit at index 0.
				units[i] = new double[ss.getNumUnits(i) + 1];
				unitDeltas[i] = new double[ss.getNumUnits(i) + 1];
			}
			
			biases = ss.getBiases();
			
			weights = new double[ss.getNumLayers() - 1][][];
			weightDeltas = new double[weights.length][][];
			oldWeightDeltas = new double[weights.length][][];
			
			for (int i = 0; i < weights.length; i++)
			{	// For each layer...
				
				// Note (nUnits + 1) because we're 1-indexed
				int size = ss.getNumUnits(i + 1) + 1;
				// Row 0 of each weight matrix is never trained, because unit 0 of the upper layer
				// is the bias. For example, 2 inputs and 3 hidden units give a 4 x 3 matrix.
				weights[i] = new double[size][];
				weightDeltas[i] = new double[size][];
				oldWeightDeltas[i] = new double[size][];
				
				// Note (nUnits + 1) because we're 1-indexed
				for (int j = 0; j < ss.getNumUnits(i + 1) + 1; j++)
				{	// For each unit in the upper layer...
					
					// Note (nUnits + 1) because we're 1-indexed
					size = ss.getNumUnits(i) + 1;
					weights[i][j] = new double[size];
					weightDeltas[i][j] = new double[size];
					oldWeightDeltas[i][j] = new double[size];
				}
					
			}
			
			initialized = true;
			reset();
		}
		else
			throw new BasicException("Illegal number of layers");
	}
	
	public void reset()
	{
		Random rand = new Random();
		cycles = 0;
		// Fresh TSQ history on every reset.
		TSQ = new float[TSQ_CACHE_SIZE];
		
		int i = -1;
		int j = -1;
		int k = -1;
		
		// Get weight initialization range
		double wtScale = 0.0;
		int wtIx = Controller.ui.control.wtRangeComboBox.getSelectedIndex();
		// Weights are drawn uniformly from [-wtScale, wtScale). An index outside 0..2 leaves the
		// scale at 0, so all weights become 0.
		switch(wtIx)
		{
		case 0:
			wtScale = 0.1;
			break;
		case 1:
			wtScale = 1.0;
			break;
		case 2:
			wtScale = 10.0;
			break;
		}
		
		try
		{
			for (i = 0; i < weights.length; i++)
			{	// For each layer...
				for (j = 1; j < weights[i].length; j++)
				{	// For each unit in upper layer...
					for (k = 0; k < weights[i][j].length; k++)
					{	// For each unit in lower layer...
						
						// Initialize weight deltas at 0.0
						weightDeltas[i][j][k] = 0.0;
						oldWeightDeltas[i][j][k] = 0.0;
						
						// Only layers below the output get their bias unit set to 1. A disabled
						// bias keeps a 0 weight, so it adds nothing.
						if (k == 0)
						{	// We're indexing the bias unit...
							if (biases[i])
								weights[i][j][k] = (rand.nextDouble() - 0.5) * 2.0 * wtScale;
							else
								weights[i][j][k] = 0.0;
							
							// Set bias unit to a const activation of 1
							setUnitValue(i, k, 1.0);
						}
						else		// Not bias unit...
							weights[i][j][k] = (rand.nextDouble() - 0.5) * 2.0 * wtScale;
					}
				}
			}
			
			// Init reset number of learning cycles
			Controller.spec.setCycles(0);
			
			if (UIPanel.initialized)
				Controller.ui.control.refreshProgressBar();
		}
		catch (Exception e)
		{
			// Failures are printed but not rethrown, so init still returns with initialized set to
			// true.
			e.printStackTrace();
		}
	}

}
