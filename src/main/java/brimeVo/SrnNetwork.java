package brimeVo;

import java.util.Arrays;

/** 
 * The SrnNetwork contains methods for training and testing a SRN (Simple Recurrent Network).
 */

public class SrnNetwork extends Network {

    /**
     * Holds the pattern most recently fed in. testAll, train and the output readers below all
     * overwrite it.
     */
    private double[] inPattern = null;      // current input pattern
    /**
     * feedBackward reads this, so train must set it before calling feedBackward for the same
     * pattern.
     */
    private double[] targetPattern = null;  // current target pattern
    /**
     * Hidden activations as they were before the latest feedForward, i.e. the context for the
     * current pattern. feedBackward uses them for the recurrent weight changes, so it must follow
     * the matching feedForward.
     */
    private double[] hiddenValues = null;
    private boolean abort;       // stop training request
    private int currentPattern;  // pattern number
    /**
     * When true, the next feedBackward applies and clears the accumulated weight deltas.
     * feedBackward always sets it back to false.
     */
    boolean batchWeightUpdate = false;
    
    // early-stopping criteria
    private static final int STOP_COUNT = 10;
    /**
     * Training stops once the largest TSQ over the last STOP_COUNT passes through the pattern set
     * is below STOP_VALUE times the output unit count. For example, with 4 patterns and 3 outputs,
     * the largest of the last 40 values must be under 0.03.
     */
    private static final float STOP_VALUE = 0.01f;


    private boolean debug = false;

/**
 *  Constructs the SrnNetwork based on the specification
 */  
    public SrnNetwork(NetSpec spec)
    {
        super(spec);
    }
/**
 * testOnePattern feeds in the inputs and propagates the activations through
 * the network, returning the outputs.  This method does not calculate error compared
 * to targets ('test territory') or display anything.
 *
 * @param   inPattern   the input values located at level 0 of the neural net object
 */

    public double[] testOnePattern(NetSpec spec, double[] inPattern)
    {
        // Units are numbered from 1 because index 0 is the bias unit, while inPattern is 0-based
        // and needs at least as many entries as input units. The context is not reset, so the
        // result depends on earlier calls.
        for (int j = 1; j <= spec.getNumUnits(0); j++)
            spec.setUnitValue(0, j, inPattern[j-1]);
        feedForward(spec);
        return getOutputs(spec);
    }
/**
 * testAll loops through all the input patterns, propagates the activations
 * and returns the rms error of the outputs compared to the targets.
 */
    
    public double testAll(NetSpec spec)
    {
        // Returns -1 rather than an error value when no patterns are loaded, so callers must check
        // for it.
        if (pc == null) {
            Controller.inform ("SrnNetwork.testAll: No patterns to train on.");
            return -1;
        }
        
        double error = 0;
        // Context is not reset before the first pattern, so the result depends on hidden
        // activations left by earlier calls.
        for (int i = 0; i < pc.getNumberOfPatterns(); i++) {
            inPattern = pc.getInputPattern(i);
            for (int j = 1; j <= spec.getNumUnits(0); j++)
                spec.setUnitValue(0, j, inPattern[j-1]);

            targetPattern = pc.getTargetPattern(i);  // get the target values
            feedForward(spec);

            // find total squared error
            int outLayerIx = spec.numLayers-1;
            double TSQ = 0;
            for (int j = 0; j < spec.getNOut(); j++) {
                TSQ += (targetPattern[j] - spec.getUnitValue(outLayerIx,j+1)) *
                        (targetPattern[j] - spec.getUnitValue(outLayerIx,j+1));
            }            
            error += TSQ;
            // The reset comes after the error is taken, so a flagged pattern still sees its
            // sequence's context and only the next pattern starts fresh.
            if (pc.isReset(i))
                spec.resetHidden();
        }
        // Square root of the mean per-pattern total squared error. For example, totals 0.5 and 0.3
        // over 2 patterns give sqrt(0.4) ≈ 0.632.
        error = Math.sqrt((error / pc.getNumberOfPatterns()));  // rms error
        return error;
    }

/**
 * train trains the network on the patterns in sequence, continuing from the last
 * trained pattern.  For each pattern it feeds the inputs at the input units and finds
 * output unit activations, then it backpropagates the output errors and adjusts weights,
 * and records the error for this pass.
 *
 * @param  cyclecount    number of weight-adjustment cycles to carry out
 */
    public void train(NetSpec spec, int cyclecount, double lRate, double momentum, boolean batch)
    {
        abort = false;
        if (pc == null) {
            Controller.inform ("SrnNetwork.train: No patterns to train on");
            return;
        }
        
        for (int i = 0; i < cyclecount; i++) {
            // Walks the pattern list cyclically from the stored index. For example, with 5
            // patterns and stored index 3, i = 4 gives pattern 2. An empty pattern set makes the
            // modulo throw ArithmeticException.
            currentPattern = (pc.getLastTrainedIx() + i) % pc.getNumberOfPatterns();
            // Fires on the last pattern of the list, wherever the call started. With
            // sequentialUpdate set, weights are applied only on reset patterns.
            if ((currentPattern+1) % pc.getNumberOfPatterns() == 0)  // at end of pattern list, so dump accumulated delta-weights
                if (!((SrnSpec) spec).sequentialUpdate)
                    batchWeightUpdate = true;

            // start the flow of activations by setting input unit activations
            inPattern = pc.getInputPattern(currentPattern);
            for (int j = 1; j <= spec.getNumUnits(0); j++)
                spec.setUnitValue(0, j, inPattern[j-1]);

            targetPattern = pc.getTargetPattern(currentPattern);  // get the target values

            // Must precede feedBackward, because it records the context in hiddenValues and
            // produces the activations the deltas are computed from.
            feedForward(spec);

            // signal a batch weight-change after a reset...the contexts may all be bad => error
            if(pc.isReset(currentPattern))
                batchWeightUpdate = true;

            // feedBackward consumes batchWeightUpdate and always clears it, so a flag raised in
            // this cycle never carries into the next.
            feedBackward(spec, lRate, momentum);    // caution...this can modify batchWeightUpdate on a reset

            // get total squared error (TSQ) for this pass
            int outLayerIx = spec.numLayers-1;
            double TSQ = 0;
            for (int j = 0; j < spec.getNOut(); j++)
                TSQ += (targetPattern[j] - spec.getUnitValue(outLayerIx,j+1)) *
                       (targetPattern[j] - spec.getUnitValue(outLayerIx,j+1));
            // The stored value is the square root of the summed, not averaged, squared error. For
            // example, errors 0.1 and 0.2 give sqrt(0.05) ≈ 0.224.
            spec.setTSQ((float)Math.sqrt(TSQ));

            // abort training if max TSQ for last N training passes is low enough
            if (!(lowTSQreached)) {
                // Once lowTSQreached is set, this test is skipped. On stopping, this pattern's
                // weight changes are already made, but the cycle is not counted, the context is
                // not reset and the stored index is not updated.
                if (spec.getMaxTSQInLastN((STOP_COUNT * pc.getNumberOfPatterns()))
                    < (STOP_VALUE * spec.getNumUnits(outLayerIx))) {
                    lowTSQreached = true;
                    abort = true;
                    Controller.ui.write("Training goal reached prematurely");
                }
            }

            // bail out if a premature stopping of training was requested
            if (abort)
                return;

            // Notify UI of cycles
            spec.incCycles();
            Controller.ui.updateCycles(spec.getCycles());

            // SRN:  if this was the last pattern of a sequence, clear context (hidden unit activations)
            if (pc.isReset(currentPattern))
                spec.resetHidden();
        }
        // Stores the index of the pattern after the last one trained, where the next call begins.
        pc.setLastTrainedIx ((currentPattern + 1) % pc.getNumberOfPatterns());
    }


/**
 * feedForward propagates the input unit activations through to the hidden units
 * and the output units
 */
	public void feedForward(NetSpec spec)
	{
        // keep track of activations of hidden-level units
        hiddenValues = new double[spec.getNumUnits(1)];
        // Copy the hidden activations before layer 1 is overwritten below. They are the previous
        // pattern's hidden state and act as context input.
        for (int i = 0; i < spec.getNumUnits(1); i++)
            hiddenValues[i] = spec.getUnitValue(1,i+1);

        // start with level 1, the first level with incoming weights
		for (int i = 1; i < 3; i++) {
			// Only layers 1 and 2 are computed, since the network is fixed at three layers.
			for (int j = 1; j <= spec.getNumUnits(i); j++) {
				double netInput = 0;
                // k starts at 0 to include the bias unit (activation 1.0) only when layer i-1 has
                // a bias. getWeight(i-1, j, k) is the weight from unit k below to unit j.
                for (int k = (spec.getBias(i-1) ? 0 : 1); k <= spec.getNumUnits(i-1); k++)
                    netInput += (spec.getUnitValue(i-1,k) * spec.getWeight(i-1,j,k));
                // Recurrent weights use 0-based indices [to][from], hence j-1, while unit indices
                // are 1-based.
                if (i == 1)  // if this is the hidden layer, add in recurrent weights
                    for (int k = 0; k < spec.getNumUnits(1); k++)
                        netInput += (hiddenValues[k] * ((SrnSpec) spec).getRecWeight(j-1,k));
				// Logistic activation with range (0, 1). A net input of 0 gives 0.5, and a net
				// input of 2 gives about 0.881.
				double act =  (1.0 / (1.0 + Math.exp(-1.0 * netInput)));
				spec.setUnitValue(i,j,act);
			}
		}
	}
/**
 * feedBackward backpropagates the errors in the output units
 * and calculates error values for the hidden units.  Then 
 * it invokes a weight-change method for each of the weights of the network
 */

	public void feedBackward(NetSpec spec,double lRate,double momentum)
	{
        // begin with the deltas for the output-level units
        int outLayerIx = 2;  // level== the index of the output layer

        // Runs from the output layer down, since hidden deltas need the output deltas. All deltas
        // are finished before any weight changes below, so hidden deltas use the pre-update
        // weights.
        for (int i = outLayerIx; i > 0; i--) {
            if (i == outLayerIx) {  // output level
                double delta = 0;
                for (int j = 0; j < spec.getNumUnits(outLayerIx); j++) {
                    // With logistic outputs, cross-entropy's derivative cancels the sigmoid slope,
                    // while sum-of-squares keeps the y(1-y) factor. For target 1 and output 0.8
                    // this gives 0.2 versus 0.2 × 0.8 × 0.2 = 0.032.
                    if (spec.crossEntropy)  // cross-entropy error function: delta == target - actual only
                        delta = (targetPattern[j] - spec.getUnitValue(outLayerIx,j+1));
                    else  // sum-of-squares error function
                        delta = (targetPattern[j] - spec.getUnitValue(outLayerIx,j+1)) *
                                spec.getUnitValue(outLayerIx,j+1) *
                                (1.0 - spec.getUnitValue(outLayerIx,j+1));
                    spec.setUnitDelta (i, j+1, delta);
                }
            }
            else {
                for (int j = 1; j <= spec.getNumUnits(i); j++) {
                    double sum = 0;
                    for(int k = 1; k <= spec.getNumUnits(i+1); k++) 
                        sum += (spec.getUnitDelta(i+1,k) * spec.getWeight(i,k,j));
                    // Error reaches the hidden layer only through the hidden-to-output weights. It
                    // is not passed back through the recurrent weights to earlier patterns.
                    double delta = spec.getUnitValue(i,j) * (1.0 - spec.getUnitValue(i,j)) * sum;
                    spec.setUnitDelta(i,j,delta);
                }
            }
        }


        for (int i = outLayerIx; i > 0; i--) {
			for (int j = 1; j <= spec.getNumUnits(i); j++) {
                // incoming weights - feedForward
                for (int k = ((spec.getBias(i-1)) ? 0 : 1); k <= spec.getNumUnits(i-1); k++) {
                    // sequentialUpdate also takes this accumulate path, and weights move only when
                    // batchWeightUpdate is set.
                    if (spec.batchUpdate || ((SrnSpec) spec).sequentialUpdate) {   // batch weight updates
                        double delta = lRate * spec.getUnitDelta(i,j) * spec.getUnitValue(i-1,k);
                        spec.addToWeightDelta(i-1,j,k,delta);
                        // adjust the weight at the end of a pass of the pattern set
                        if (batchWeightUpdate) {
                            // update weight using accumulated weight changes and momentum
                            double oldWeight = spec.getWeight(i-1,j,k);
                            // Momentum acts on the previous accumulated total. For example, weight
                            // 0.5, accumulated 0.03, previous 0.02 and momentum 0.9 give 0.5 +
                            // 0.03 + 0.018 = 0.548.
                            double weight = oldWeight + spec.getWeightDelta(i-1,j,k) + (momentum * spec.getOldWeightDelta(i-1,j,k));
                            spec.setWeight(i-1,j,k,weight);
                            // housekeeping: store the most recent weight change for next momentum calculation
                            spec.setOldWeightDelta(i-1,j,k,spec.getWeightDelta(i-1,j,k));
                            // clear out the accumulated delta-weights after the update
                            spec.setWeightDelta(i-1,j,k,0.0);
                        }
                    }
                    else { // serial update of weights
                        // The stored delta doubles as the momentum memory for the next pattern.
                        double oldDelta = spec.getWeightDelta(i-1,j,k);
                        // For example, rate 0.1, delta 0.2, activation 0.5, momentum 0.9 and
                        // previous 0.02 give 0.01 + 0.018 = 0.028.
                        double delta = (lRate * spec.getUnitDelta(i,j) * spec.getUnitValue(i-1,k)) + (momentum * oldDelta);
                        spec.setWeightDelta(i-1,j,k, delta);

                        double oldWeight = spec.getWeight(i-1,j,k);
                        double weight = oldWeight + spec.getWeightDelta(i-1,j,k);
                        spec.setWeight(i-1,j,k,weight);
                    }

                }


                // incoming recurrent weights - from hidden-units on the previous pass
                if (i == 1) {
                    for (int k = 0; k < spec.getNumUnits(1); k++) {
                        if (spec.batchUpdate || ((SrnSpec) spec).sequentialUpdate) {   // batch weight updates
                            // hiddenValues[k] is hidden unit k's activation from the previous
                            // pattern, the value that fed this weight in feedForward.
                            double delta = lRate * spec.getUnitDelta(1,j) * hiddenValues[k];
                            ((SrnSpec) spec).addToRecWeightDelta(j-1,k,delta);
                            // adjust the weight at the end of a pass of the pattern set
                            if (batchWeightUpdate) {
                                // update weight using accumulated weight changes and momentum
                                double oldWeight = ((SrnSpec) spec).getRecWeight(j-1,k);
                                double weight = oldWeight + ((SrnSpec) spec).getRecWeightDelta(j-1,k) + 
                                          (momentum * ((SrnSpec) spec).getOldRecWeightDelta(j-1,k));
                                ((SrnSpec) spec).setRecWeight(j-1,k,weight);
                                // housekeeping: store the most recent weight change for next momentum calculation
                                ((SrnSpec) spec).setOldRecWeightDelta(j-1,k,((SrnSpec) spec).getRecWeightDelta(j-1,k));
                                // clear out the accumulated delta-weights after the update
                                ((SrnSpec) spec).setRecWeightDelta(j-1,k,0.0);
                            }
                        }
                        else { // serial update of weights
                            double oldDelta = ((SrnSpec) spec).getRecWeightDelta(j-1,k);
                            double delta = (lRate * spec.getUnitDelta(1,j) * hiddenValues[k]) + (momentum * oldDelta);
                            ((SrnSpec) spec).setRecWeightDelta(j-1,k, delta);

                            double oldWeight = ((SrnSpec) spec).getRecWeight(j-1,k);
                            double weight = oldWeight + ((SrnSpec) spec).getRecWeightDelta(j-1,k);
                            ((SrnSpec) spec).setRecWeight(j-1,k,weight);
                        }
                    }
                }
            }
        }

        // make sure the batch update flag is OFF after we've just used it!
        batchWeightUpdate = false;
	}




    /** gets the output activations for the output units from the test patterns.
    * The caller must provide the indices of the input units
    * that the output signal will be compared with.
    *
    * @param   x   the index of the first input unit starting from zero
    * @param   y   the index of the second input unit starting from zero
    * @param   z   the index of the output unit starting from zero
    *
    * @return  the 2D array of outputs indexed by the positions of the
    *          x and y input values among their unique values
    */
     public double[][] getOutputsAsArray(int x, int y, int z)
     {
         // Cells with no matching pattern stay 0.0. When two patterns share the same x and y
         // values, the later one wins.
         double[] xVals = pc.getUniqueValues(x);
         double[] yVals = pc.getUniqueValues(y);
         double[][] values = new double[xVals.length][yVals.length];

         // Works on Controller.spec rather than a passed spec, so that must be the spec this
         // network trains.
         int outLayerIx = Controller.spec.numLayers - 1;

         // Context is never reset here, so each output also depends on all earlier patterns in the
         // list.
         for (int i = 0; i < pc.getNumberOfPatterns(); i++) {
             inPattern = pc.getInputPattern(i);
             for (int j = 1; j <= Controller.spec.getNumUnits(0); j++)
                 Controller.spec.setUnitValue(0,j,inPattern[j-1]);
             feedForward(Controller.spec);  // propagate the activations
             double outVal = Controller.spec.getUnitValue(outLayerIx,z+1);
             double xin = Controller.spec.getUnitValue(0,x+1);
             double yin = Controller.spec.getUnitValue(0,y+1);

             // binarySearch finds values only if getUniqueValues returns them in ascending order.
             // A miss gives a negative index and the exception below.
             int xix = Arrays.binarySearch(xVals,xin);
             int yix = Arrays.binarySearch(yVals,yin);
             if (!(xix >= 0 && yix >= 0))
                 throw new BasicException("SrnNetwork.getOutputsAsArray: unexpected index found");
             values[xix][yix] = outVal;
         }
         return values;
     }

     /** gets output activations from the test patterns (used in producing
     * a graph of targets vs. outputs for local representations)
     * @returns output:  a 2-dim array rows : patterns,  columns: outputs
     */
     public double[][] getOutputsAsList ()
     {
        double [][] result = new double[pc.getNumberOfPatterns()][Controller.spec.getNOut()];
        for (int i = 0; i < pc.getNumberOfPatterns(); i++) {
            inPattern = pc.getInputPattern(i);
            for (int j = 1; j <= Controller.spec.getNumUnits(0); j++)
                Controller.spec.setUnitValue(0,j,inPattern[j-1]);
            feedForward(Controller.spec);  // propagate the activations
            for (int j = 0; j < Controller.spec.getNOut(); j++)
                result[i][j] = Controller.spec.getUnitValue(Controller.spec.getNumLayers()-1,j+1);
             // Resets after flagged patterns in the same order as testAll.
             if (pc.isReset(i))
                Controller.spec.resetHidden();
        }
        return (result);
    }
    
     /* get activations of hidden units
      * @return  2-dim array rows: patterns, columns : hidden-unit numbers
      */
    public double[][] getHiddenActs()
    {
        // Only three-layer networks are accepted, and layer 1 is read as the hidden layer.
        if (Controller.spec.getNumLayers() != 3)
            throw new BasicException ("getHiddenActs: Network must be 3-layer");
        double[][] result = new double[Controller.net.pc.getNumberOfPatterns()][Controller.spec.getNumUnits(1)];
        // Unlike getOutputsAsList, no context reset happens between sequences here.
        for (int i = 0; i < pc.getNumberOfPatterns(); i++) {
            inPattern = pc.getInputPattern(i);
            for (int j = 1; j <= Controller.spec.getNumUnits(0); j++)
                Controller.spec.setUnitValue(0,j,inPattern[j-1]);
            feedForward(Controller.spec);
            for (int j = 0; j < Controller.spec.getNumUnits(1); j++)
                result[i][j] = Controller.spec.getUnitValue(1,j+1);
        }
        return (result);
    }

    public PatternConfig getPatterns()
    {
        return pc;
    }
    
}
