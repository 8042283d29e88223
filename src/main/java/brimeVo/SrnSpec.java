package brimeVo;

import java.util.Random;

/**
 * The Simple Recurrent Network spec manages data associated with a Simple Recurrent Network (SRN)
 */
public class SrnSpec extends NetSpec {
    /**
     * Indexed [to][from] over hidden units, both 0-based with no bias slot, so the matrix is
     * square.
     */
    private double[][] recWeights;        // layer 1 to layer 1 weights
    private double[][] recWeightDeltas;     // layer 1 to layer 1 weight deltas
    private double[][] oldRecWeightDeltas;  // previous layer 1 to layer 1 weight deltas
    /**
     * When true, SrnNetwork accumulates weight changes and applies them only after patterns
     * flagged as resets, once per sequence, rather than at the end of the pattern list.
     */
    public boolean sequentialUpdate = false;
    
/**
 * Creates a new SrnSpec
 */
   public SrnSpec()
    {
        initialized = false;
        isFeedForward = false;
        isSrn = true;
    }

/**
 * SpecStub contains data parsed in from a network file.  Use it to initialize the SRN
 */
    public void init(SpecStub ss)
    {
        // The type check ignores case, and the layer count must be exactly 3.
        if (!(ss.getType().equalsIgnoreCase("SRN")))
            throw new BasicException("SrnSpec.init: Not a Simple Recurrent Network");
        if (ss.getNumLayers() != 3)
            throw new BasicException("SrnSpec.init: Illegal number of layers.  Must be 3.");
        numLayers = 3; // override for SRN

        units = new double[3][]; // override for SRN
        unitDeltas = new double[3][]; // override for SRN
        for (int i = 0; i < 3; i++) {  // override for SRN: numLayers = 3
            // One extra slot per layer, because index 0 is the bias unit.
            units[i] = new double[ss.getNumUnits(i)+1];
            unitDeltas[i] = new double[ss.getNumUnits(i)+1];
        }
        biases = ss.getBiases();
        
        weights = new double[2][][]; // override for SRN: numLayers-1 = 2
        recWeights = new double[ss.getNumUnits(1)][ss.getNumUnits(1)];
        weightDeltas = new double [weights.length][][];
        recWeightDeltas = new double[ss.getNumUnits(1)][ss.getNumUnits(1)];
        oldWeightDeltas = new double[weights.length][][];
        oldRecWeightDeltas = new double[ss.getNumUnits(1)][ss.getNumUnits(1)];

        for (int i = 0; i < weights.length; i++) {
            // weights[i][to][from] links layer i to layer i+1. For example, 2 inputs and 3 hidden
            // units give weights[0] as 4 × 3. Row 0 is allocated, but feedForward reads only rows
            // 1 onward.
            int size = ss.getNumUnits(i+1) + 1;  // size of the next layer, +1 for bias unit
            weights[i] = new double[size][];
            weightDeltas [i] = new double[size][];
            oldWeightDeltas [i] = new double[size][];
            
            for (int j = 0; j < ss.getNumUnits(i+1) + 1; j++) {
                size = ss.getNumUnits(i) + 1;  // size of the previous layer, +1 for bias unit
                weights[i][j] = new double [size];
                weightDeltas [i][j] = new double[size];
                oldWeightDeltas[i][j] = new double[size];
            }
        }
        initialized = true;
        // reset fills the arrays allocated above, so it must come last.
        reset();   //init the weights in this layer
    }


/**
 * Resets the SRN and creates new weights by invoking a random-number generator.
 */
    public void reset()
    {
        // Unseeded, so every reset yields different weights.
        Random rand = new Random();  
        cycles = 0;
        TSQ = new float[TSQ_CACHE_SIZE];

        int i = -1;
        int j = -1;
        int k = -1;
        double wtScale = 0;

        // get initial weight-scale from the UI
        int wtIx = Controller.ui.control.wtRangeComboBox.getSelectedIndex();
        // Indices 0, 1 and 2 give scales 0.1, 1 and 10. Any other index leaves 0, and every random
        // weight then comes out 0.
        switch(wtIx) {
            case 0:
                wtScale = .1;
                break;
            case 1:
                wtScale = 1.0;
                break;
            case 2:
                wtScale = 10.0;
                break;
        }

        try {
            // feedforward weights between successive layers
            for (i = 0; i < weights.length; i++) {
                for (j = 0; j < weights[i].length; j++) {
                    for (k = 0; k < weights[i][j].length; k++) {
                        weightDeltas[i][j][k] = 0.0;
                        oldWeightDeltas[i][j][k] = 0.0;
                        if (k == 0) { // the *from* unit is the bias unit
                            if (biases[i]) {
                                // give the bias weight a random value
                                weights[i][j][k] = (rand.nextDouble() - .5) * 2.0 * wtScale;
                            }
                            else
                                // bias is turned off, so keep it zeroed
                                weights[i][j][k] = 0;
                            // The bias unit activation is set to 1.0 for layer i even when the
                            // bias is off. Its weight is then 0, so it adds nothing.
                            setUnitValue(i,k,1.0);
                        }
                        else {
                             // Uniform in [-wtScale, wtScale). For example, nextDouble 0.75 at
                             // scale 1 gives 0.5.
                             weights[i][j][k] = (rand.nextDouble() - .5) * 2.0 * wtScale;
                        }
                    }
                }
            }
            // hidden -> hidden
            for (i = 0; i < recWeights.length; i++) {
                for (j = 0; j < recWeights.length; j++) {
                    recWeights[i][j] = (rand.nextDouble() - .5) * 2.0 * wtScale;
                    recWeightDeltas[i][j] = 0.0;
                    oldRecWeightDeltas[i][j] = 0.0;
                }
            }
            
            //Reset the cycles to zero and redraw the displays:
            Controller.spec.setCycles(0);
            // reset can run from init before the UI exists, so the progress bar is refreshed only
            // once the UI has been built.
            if (UIPanel.initialized)
                Controller.ui.control.refreshProgressBar();

            //Set the PatternConfig's lastTrainedIx item to 0:
            if(Controller.net.pc != null)
                Controller.net.pc.setLastTrainedIx(0);
        }
        catch (Exception e) {
            // Exceptions are printed and not rethrown, so a caller cannot tell a partial reset
            // from a full one.
            e.printStackTrace();
        }
    }


    /**
     * These methods give access to the hidden-layer reccurrent weights
     */
    public double[][] getRecWeights()
    {
        // Returns the live array, so changes made by the caller change the network.
        return recWeights;
    }
    
    public void setRecWeights(double[][] inwts)
    {
        // Keeps the caller's array itself, which must be hidden × hidden.
        recWeights = inwts;
    }
    
    public double getRecWeight(int i, int j)
    {
        return recWeights[i][j];
    }
    
    public void setRecWeight(int i, int j, double value)
    {
        recWeights[i][j] = value;
    }
    
    public double getRecWeightDelta(int i, int j)
    {
        return recWeightDeltas[i][j];
    }
    
    public void setRecWeightDelta(int i, int j, double value)
    {
        recWeightDeltas[i][j] = value;
    }

    public void addToRecWeightDelta(int i, int j, double value)
    {
        recWeightDeltas[i][j] += value;
    }
    
    public double getOldRecWeightDelta(int i, int j)
    {
        return oldRecWeightDeltas[i][j];
    }
    
    public void setOldRecWeightDelta(int i, int j, double value)
    {
        oldRecWeightDeltas[i][j] = value;
    }
    
}
