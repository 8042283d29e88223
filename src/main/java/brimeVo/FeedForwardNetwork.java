package brimeVo;

import java.util.Arrays;
import java.util.Random;

/**
 * Sigmoid backprop network trained on the inherited pattern set pc. Unit 0 of every layer is the
 * bias unit, so real units run 1..n and pattern or target index j maps to unit j+1.
 */
public class FeedForwardNetwork extends Network
{
	private double[] inPattern = null;
	private double[] targetPattern = null;
	private boolean abort;
	private int currentPattern;
	boolean batchWeightUpdate = false;			// Only used for batch learning
	
	/**
	 * The stop test looks back over STOP_COUNT full passes of the pattern set, not STOP_COUNT
	 * single steps.
	 */
	private static final int STOP_COUNT = 10;   	// We must be  within range STOP_VALUE for last STOP_COUNT cycles for in-training early stop
	/**
	 * This is 0.1. The threshold scales with the number of output units, so with 2 outputs every
	 * recent TSQ must be below 0.2.
	 */
	private static final float STOP_VALUE = (float)Math.sqrt(0.01);
	
	// Constructor
	public FeedForwardNetwork(NetSpec spec)
	{
		super(spec);
	}

	// Test one pattern at a time
	public double[] testOnePattern(NetSpec spec, double []inPattern)
	{
		// inPattern must hold at least as many values as there are input units. Unit 0 is left
		// alone because it is the bias.
		// Set activations of input layer according to patterns
		for(int j = 1; j <= spec.getNumUnits(0); j++)
			spec.setUnitValue(0, j, inPattern[j - 1]);
		
		// Feed activations forward
		feedForward(spec);
		
		return getOutputs(spec);
	}
	
	// Test all patterns
	public double testAll(NetSpec spec)
	{
		// Returns -1 as an error marker, which a real RMS error can never be.
		if (pc == null)
		{
			Controller.inform("FeedForwardNetwork.train: No patterns to train on");
			return -1;
		}
		
		double error = 0.0;
		
		for (int i = 0; i < pc.getNumberOfPatterns(); i++)
		{	// for each pattern
			inPattern  = pc.getInputPattern(i);
			
			// Set activations of input layer according to patterns
			for(int j = 1; j <= spec.getNumUnits(0); j++)
			{	// j-1 cause we're 1-indexed!!!
				spec.setUnitValue(0, j, inPattern[j-1]);
			}
			
			targetPattern = pc.getTargetPattern(i);
			
			// Feed activations forward
			feedForward(spec);
			
			// Accumulate squared error
			int outLayerIx = spec.numLayers - 1;
			double TSQ = 0;
			for (int j = 0; j < spec.getNOut(); j++)
			{
				TSQ += (targetPattern[j] - spec.getUnitValue(outLayerIx, j+1)) * 
					(targetPattern[j] - spec.getUnitValue(outLayerIx, j+1));
			}
			error += TSQ;
		}
		
		// Root mean squared error per pattern. With 4 patterns summing to 0.16 the result is
		// sqrt(0.04) = 0.2. With zero patterns it is NaN.
		error = Math.sqrt(error / pc.getNumberOfPatterns());
		
		return error;
	}
	
	// Train the network
	public void train(NetSpec spec, int cyclecount, double lRate, double momentum, boolean batch)
	{
		abort = false;
		
		Random r = new Random();
		
		if (pc == null)
		{
			Controller.inform("FeedForwardNetwork.train: No patterns to train on");
			return;
		}
		
		for (int i = 0; i < cyclecount; i++)
		{	// For each cycle
			
			if (spec.batchUpdate)
			{	// Get consecutive patterns, incrementing number of cycles to allow UI feedback, and do the weight update at the end of the training set
				// The cycle count is the pattern index. With 4 patterns, i = 0..3 visits patterns
				// 0..3, and the flag is raised at i = 3, 7, 11 and so on.
				currentPattern = i % pc.getNumberOfPatterns();
				if ((i+1) % pc.getNumberOfPatterns() == 0)
				{	// Last iteration before batch weight update
					batchWeightUpdate = true;
				}
			} 
			else
			{	// Get random patterns from the training set
				// Online mode draws patterns with replacement, so a pass need not visit every
				// pattern.
				currentPattern = Math.abs(r.nextInt()) % pc.getNumberOfPatterns();
			}
			
			inPattern  = pc.getInputPattern(currentPattern);
			
			// Set activations of input layer according to patterns,
			// bias layer is unit number zero
			for(int j = 1; j <= spec.getNumUnits(0); j++)
			{	// j-1 cause we're 1-indexed!!!
				spec.setUnitValue(0, j, inPattern[j-1]);
			}
			
			targetPattern = pc.getTargetPattern(currentPattern);
			
			// Feed activations forward
			feedForward(spec);
			
			// Feed errors backward
			feedBackward(spec, lRate, momentum);
			
			// Check if we made it
			int outLayerIx = spec.numLayers - 1;
			double TSQ = 0;
			for (int j = 0; j < spec.getNOut(); j++)
			{
				TSQ += (targetPattern[j] - spec.getUnitValue(outLayerIx, j+1)) * 
					(targetPattern[j] - spec.getUnitValue(outLayerIx, j+1));
			}
			// Stores the root of one pattern's summed squared error, not a mean.
			spec.setTSQ((float)Math.sqrt(TSQ));
			
			// Once lowTSQreached is set it stays set, so later calls to train never stop early
			// again.
			if (!lowTSQreached && (spec.getMaxTSQInLastN(STOP_COUNT * pc.getNumberOfPatterns()) < (STOP_VALUE * spec.getNumUnits(outLayerIx))))
			{	// If we've satisfied the stop criterion
				lowTSQreached = true;
				abort = true;
				Controller.ui.write("Training goal reached prematurely");
			}
			
			// The step that met the goal returns before incCycles, so it is never counted.
			if (abort)
				return;
			else 
			{
				spec.incCycles();
				Controller.ui.updateCycles(spec.getCycles());
			}
		}
	}
	
	// Feed all activations forward through the network
	public void feedForward(NetSpec spec)
	{
		// For each layer except the input layer
		for (int i = 1; i < spec.getNumLayers(); i++)
		{	// For each unit of curr layer
			for (int j = 1; j <= spec.getNumUnits(i); j++)
			{
				// Sum over activations * weights of previous layer
				double netInput = 0;
				// Include bias in summation if biases are enabled
				// for this network					
				// Index for including/excluding bias by starting at k=0
				for(int k = ((spec.getBias(i-1)) ? 0 : 1); k <= spec.getNumUnits(i-1); k++)
				{
					// Weights are indexed [lower layer][upper unit][lower unit], and k = 0 reads
					// the bias unit's constant 1.
					netInput += spec.getUnitValue(i-1, k) * spec.getWeight(i-1, j, k);
				}
				// Logistic activation, so every non-bias value lies in (0, 1).
				double act = 1.0 / (1.0 + Math.exp(-1.0 * netInput));
				spec.setUnitValue(i, j, act);
			}
		}
	}
	
	public void feedBackward(NetSpec spec, double lRate, double momentum)
	{
		// Compute deltas
		int outLayerIx = spec.getNumLayers() - 1;
		// For each layer, except the input layer
		for (int i = outLayerIx; i > 0; i--)
		{
			// All deltas are computed before any weight changes, so hidden deltas use the weights
			// from this forward pass.
			if (i == outLayerIx)
			{	// Output layer
				double delta = 0;
				for (int j = 0; j < spec.getNumUnits(outLayerIx); j++)
				{
					// if crossentropy then \delta = (t - y), no derivative term
					if (spec.crossEntropy)
					{
						// With sigmoid outputs and cross-entropy the derivative term cancels,
						// leaving only t - y.
						delta = targetPattern[j] - spec.getUnitValue(outLayerIx, j+1);
					}
					else
					{
						// delta = (t-y) * y (1-y)
						delta = (targetPattern[j] - spec.getUnitValue(outLayerIx, j+1)) * 
							spec.getUnitValue(outLayerIx, j+1) * (1.0 - spec.getUnitValue(outLayerIx, j+1));
					}
					spec.setUnitDelta(i, j+1, delta);
				}
			}
			else
			{	// Hidden layer
				for (int j = 1; j <= spec.getNumUnits(i); j++)
				{
					// delta = y (1-y) SUM_k <layer>delta_k <layer>weights
					double sum = 0;
					for (int k = 1; k <= spec.getNumUnits(i+1); k++)
					{
						// Weight from unit j of layer i to unit k of layer i+1. Layer i+1 deltas
						// already exist because layers are walked downward.
						sum += spec.getUnitDelta(i+1, k) * spec.getWeight(i, k, j);
					}
					double delta = spec.getUnitValue(i,j) * (1.0 - spec.getUnitValue(i,j)) * sum;
					spec.setUnitDelta(i, j, delta);
				}
			}
		}
		
		// Adjust weights for each layer, except the input layer
		for (int i = outLayerIx; i > 0; i--)
		{
			for (int j = 1; j <= spec.getNumUnits(i); j++)
			{	// For each unit in this layer
				for (int k = ((spec.getBias(i-1)) ? 0 : 1); k <= spec.getNumUnits(i-1); k++)
				{	// For each unit in the preceding layer, incl. bias
					if (!spec.batchUpdate)
					{
						// delta_w_i_j(n+1) = eta * delta_i * y_j + a * delta_w_i_j(n)
						// where a is the momentum parameter
						double oldDelta = spec.getWeightDelta(i-1, j, k);
						// Online step: the new change is the learning-rate term plus momentum
						// times the previous change, and it is applied at once.
						double delta = lRate * spec.getUnitDelta(i, j) * spec.getUnitValue(i-1, k) + 
							momentum * oldDelta;
						spec.setWeightDelta(i-1, j, k, delta);
						
						// Update weights
						double oldWeight = spec.getWeight(i-1, j, k);
						double weight = oldWeight + spec.getWeightDelta(i-1, j, k);
						spec.setWeight(i-1, j, k, weight);
					}
					else
					{	// Batch mode, 
						// Batch mode accumulates the raw gradient without lRate. lRate and
						// momentum are applied only when the flag is set.
						double delta = spec.getUnitDelta(i, j) * spec.getUnitValue(i-1, k);
						/* Accumulate delta w_i_j over the patterns so the update
						 * can be applied on the last pattern of the set:
						 *	w_i_j += eta * delta_w_i_j + alpha * delta_w_i_j(old)
						 */
						spec.addToWeightDelta(i-1, j, k, delta);
						
						if (batchWeightUpdate)
						{
							double oldWeight = spec.getWeight(i-1, j, k);
							double weight = oldWeight + lRate * spec.getWeightDelta(i-1, j, k) + 
								momentum * spec.getOldWeightDelta(i-1, j, k);
							spec.setWeight(i-1, j, k, weight);
							// Pass the weight delta to old situation and reinit the current situation
							spec.setOldWeightDelta(i-1, j, k, spec.getWeightDelta(i-1, j, k));
							spec.setWeightDelta(i-1, j, k, 0.0);
						}
					}
				}
			}
		}
		// Clearing the flag here lets only the flagged pattern apply the batch update.
		batchWeightUpdate = false;	// Reset
	}
	
	/**
	 * Builds a grid of output z over the distinct values of inputs x and y. This needs every (x,
	 * y) pair present for the grid to be full.
	 */
	public double[][] getOutputsAsArray(int x, int y, int z)
	{
		double[] xVals = pc.getUniqueValues(x);
		double[] yVals = pc.getUniqueValues(y);
		
		double[][] values = new double[xVals.length][yVals.length];
		int outLayerIx = Controller.spec.numLayers - 1;
		
		for (int i = 0; i < pc.getNumberOfPatterns(); i++)
		{	// For each pattern
			inPattern  = pc.getInputPattern(i);
			
			// Set activations of input layer according to patterns,
			// bias layer is unit number zero
			for(int j = 1; j <= Controller.spec.getNumUnits(0); j++)
			{	// j-1 cause we're 1-indexed!!!
				Controller.spec.setUnitValue(0, j, inPattern[j-1]);
			}
			
			// Feed activations forward to output layer
			feedForward(Controller.spec);
			
			double outVal = Controller.spec.getUnitValue(outLayerIx, z + 1);
			double xin = Controller.spec.getUnitValue(0, x + 1);
			double yin = Controller.spec.getUnitValue(0, y + 1);
			
			// binarySearch needs getUniqueValues to be sorted ascending. A value that is not found
			// gives a negative index and throws.
			int xix = Arrays.binarySearch(xVals, xin);
			int yix = Arrays.binarySearch(yVals, yin);
			
			if ((xix < 0) || (yix < 0))
			{
				throw new BasicException("FeedForwardNetwork.getOutputsAsArray: Odd index in FFNEtwork.getOutputsAsArray");
			}
			
			// If several patterns share the same (x, y), the last one overwrites the others.
			values[xix][yix] = outVal;
		}
		
		return values;
	}
	
	// For each pattern, get each output
	public double[][] getOutputsAsList()
	{
		double[][] result = new double[pc.getNumberOfPatterns()][Controller.spec.getNOut()];
		
		for (int i = 0; i < pc.getNumberOfPatterns(); i++)
		{	// For each pattern
			inPattern  = pc.getInputPattern(i);
			
			// Set activations of input layer according to patterns,
			// bias layer is unit number zero
			for(int j = 1; j <= Controller.spec.getNumUnits(0); j++)
			{	// j-1 cause we're 1-indexed!!!
				Controller.spec.setUnitValue(0, j, inPattern[j-1]);
			}
			
			// Feed activations forward to output layer
			feedForward(Controller.spec);
			
			for (int j = 0; j < Controller.spec.getNOut(); j++)
			{
				result[i][j] = Controller.spec.getUnitValue(Controller.spec.getNumLayers()-1, j+1);
			}
		}
		
		return result;
	}
	
	public double[][] getHiddenActs()
	{
		// Layer 1 is only the sole hidden layer when there are exactly 3 layers.
		if (Controller.spec.getNumLayers() != 3)
		{
			throw new BasicException("getHiddenActs: Network must be 3-layer");
		}
		
		double[][] result = new double[Controller.net.pc.getNumberOfPatterns()][Controller.spec.getNumUnits(1)];
		
		for (int i = 0; i < pc.getNumberOfPatterns(); i++)
		{	// For each pattern
			inPattern  = pc.getInputPattern(i);
			
			// Set activations of input layer according to patterns,
			// bias layer is unit number zero
			for(int j = 1; j <= Controller.spec.getNumUnits(0); j++)
			{	// j-1 cause we're 1-indexed!!!
				Controller.spec.setUnitValue(0, j, inPattern[j-1]);
			}
			
			// Feed activations forward
			feedForward(Controller.spec);
			
			for (int j = 0; j < Controller.spec.getNumUnits(1); j++)
			{
				result[i][j] = Controller.spec.getUnitValue(1, j+1);
			}
		}
		
		return result;
	}
	
	public PatternConfig getPatterns()
	{
		return pc;
	}
}
