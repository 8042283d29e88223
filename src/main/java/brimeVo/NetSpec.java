package brimeVo;

import java.text.DecimalFormat;

/**
 * Abstract root class representing network specifications and activations
 * Specific subclasses should be used to instantiate networks of specified
 * types, for example, feed-forward or SRN
 * They are actually created from a specStub (q.v), and then then the
 * network is "initialized", meaning, for example, the weights are generated.
 * After initialization, the spec may be changed only by reinitializing.
 *
 * **/
public abstract class NetSpec {
    protected int numLayers;          // Number of layers of units
    /**
     * Slot 0 of each layer is the bias unit, so each row has one more entry than the layer's unit
     * count.
     */
    protected double[][] units;       // Activations
    protected double[][] unitDeltas;  // Back-propagation delta values
    protected boolean[] biases;       // Indicate whether layer has biases
    protected double[][][] weights;   // Connection weights:
                                      // [layer][to-unit][from-unit]
    protected double[][][] weightDeltas;
    /**
     * Indexed like weightDeltas, [layer][to-unit][from-unit].
     */
    protected double[][][] oldWeightDeltas;
    protected int cycles;             // Number of training cycles completed
    protected static final int TSQ_CACHE_SIZE = 5000; // TSQs will wrap every
                                                      // 5000 cycles
    protected float[] TSQ;
    /**
     * Holds the largest value ever passed to setTSQ, including values since overwritten in the
     * cache.
     */
    protected float maxTSQ;
    protected static final int MAXUNITS = 10;
    public boolean initialized = false;
    public boolean isFeedForward = true;
    public boolean isSrn = false;
    public boolean batchUpdate;
    public boolean crossEntropy;

    public NetSpec() { cycles = 0; }

// Like a constructor: creates a network from a network description
    public abstract void init(SpecStub spec);
// resets the network (e.g. random weights) to statement at creation
    public abstract void reset();

// creates and returns a SpecStub corresponding to the current net spec.
    public SpecStub getSpecStub() {
        // Unit counts exclude the bias slot; isFeedForward is tested first and defaults to true,
        // so a subclass must clear it to report "SRN".
        SpecStub ss = new SpecStub();
        ss.setNumLayers(getNumLayers());
        ss.setUnitCounts(new int[SpecStub.MAX_LAYERS]);   // don't know where to get them !!!
        for (int i = 0; i < ss.getNumLayers(); i++)
            ss.setNumUnits(i, units[i].length-1);
        // A copy, so that a dialog editing the stub leaves this spec alone until it is applied.
        ss.setBiases(biases.clone());
        if (isFeedForward) ss.setType("FeedForward");
        else if (isSrn) ss.setType("SRN");
        else ss.setType("Unknown Network Type");
        return ss;
    }

// returns a string that can dump to data stream
    public String printActivations() {
        // Values get at most three fraction digits, e.g. 0.12345 prints as "0.123"; the bias slot
        // 0 is left out.
        DecimalFormat myFormat = new DecimalFormat();
        myFormat.setMaximumFractionDigits(3);
        String res = "";
        for (int i = 0; i < numLayers; i++) {
            res += "Layer "+i+"\n";
            for (int j = 1; j <= getNumUnits(i); j++)
                res += myFormat.format(getUnitValue(i,j))+" ";
            res += "\n";
        }
        return res;
    }

    public void resetHidden() {
        // Clears the context units 1..n of layer 1; the bias unit at index 0 stays on.
        for (int i = 1; i <= getNumUnits(1); i++) setUnitValue(1, i, 0.0);
    }
// Total number of layers including input and output
    public int getNumLayers() {return numLayers; }

// Number of units in the indexed layer, not counting bias
// (the bias unit is always at index 0)
    public int getNumUnits(int layer) throws BasicException
    {
        if (layer < 0 || layer > units.length)
            throw new BasicException("Illegal layer in NetSpec.getNumLayers");
        if (units[layer] == null) throw new BasicException(
            "Looking for units, but finding null in NetSpec:getUnits");
        // Subtracts the bias slot, e.g. a row of length 4 means 3 units.
        return units[layer].length-1;
    }

// Does the indexed layer have a bias?
    public boolean getBias(int layer) {
        if (layer < 0 || layer > units.length)
            throw new BasicException("Illegal layer in NetSpec.getNumLayers");
        return biases[layer];
    }

// returns weight from "from" unit in the given layer to "to" unit in the layer above
    public double getWeight(int layer, int to, int from) {
	// to runs from 1 because nothing feeds the bias; from runs from 0, where 0 is the bias of the
	// lower layer.
	if (!initialized)
            throw new BasicException("NetSpec.getWeight: Network not initialized");
	if (layer < 0 || layer > this.getNumLayers()-1)
        throw new BasicException("NetSpec.getWeight: bum layer");
        if (to < 1 || to > this.getNumUnits(layer+1))
            throw new BasicException("NetSpec.getWeight bum to index");
        if (from < 0 || from > this.getNumUnits(layer))
            throw new BasicException("NetSpec.getWeight bum from index "+from);
	return weights[layer][to][from];
    }

    /**
     * Returns the live array, so writes through it change this network's weights.
     */
    public double[][][] getWeights() { return weights; }

    public void setWeight(int layer, int to, int from, double value) {
	if (layer < 0 || layer > this.getNumLayers()-1)
        throw new BasicException("NetSpec.setWeight: bum layer");
        if (to < 1 || to > this.getNumUnits(layer+1))
            throw new BasicException("NetSpec.setWeight bum to index");
        if (from < 0 || from > this.getNumUnits(layer))
            throw new BasicException("NetSpec.setWeight bum from index");
	weights[layer][to][from] = value;
    }
    /**
     * Stores the given array as is, without checking its shape against the layers.
     */
    public void setWeights(double[][][] inwts) { weights = inwts; }

 // return number of units in the input layer
    public int getNIn() {
	if (!initialized)
       throw new BasicException("getNIn: Network not initialized");
        if (units[0] != null) return units[0].length-1; else return -1;
    }

// return number of units in output layer
    public int getNOut() {
	if (!initialized)
            throw new BasicException("getNOut: Network not initialized");
        if (units[numLayers-1] != null)
            return units[numLayers-1].length-1;
        else return -1;
    }

// return number of cycles of training
    public int getCycles() {
	if (!initialized)
            throw new BasicException("getCycles: Network not initialized");
        return cycles;
    }
    public void setCycles(int count) { cycles = count; }
    public void incCycles() { ++cycles; }

// set an activation unit
    public void setUnitValue(int layer, int index, double value) {
	// Unlike getUnitValue, this needs no initialization, and index 0 may set the bias unit.
	if (layer < 0 || layer > this.getNumLayers())
       throw new BasicException("NetSpec.setUnitValue - illegal layer number");
        if (index < 0 || index > this.getNumUnits(layer))
            throw new BasicException("NetSpec.setUnitValue - illegal unit index");
        units[layer][index] = value;
}

// retrieve an activation unit
public double getUnitValue(int i, int j) {
	// No bounds check here; bad indices fail on the array access.
	if (!initialized)
            throw new BasicException("getUnitValue: Network not initialized");
        return units[i][j];
}

// set a backprop delta
    public void setUnitDelta(int layer, int number, double value)
                                              throws RuntimeException {
	  if ((layer < 0) || (layer > this.getNumLayers()-1))
          throw new BasicException("SetUnitDelta: Invalid layer ("+layer+")! "+
                                   "Valid layers are 0.."+(this.getNumLayers()-1)+"!");
        // Deltas exist only for real units 1..n, never for the bias slot.
        if ((number < 1) || (number > this.getNumUnits(layer)))
          throw new BasicException("SetUnitDelta: Invalid unit number ("+
           number+") in layer "+layer+"! "+
           "Valid numbers are 1.."+this.getNumUnits(layer)+"!");
        unitDeltas[layer][number] = value;
    }
// retrieve a backward-propagation delta
    public double getUnitDelta(int layer, int number) throws RuntimeException {
	if ((layer < 0) || (layer > this.getNumLayers()-1))
          throw new BasicException("getUnitDelta: Invalid layer ("+layer+")! "+
                                   "Valid layers are 0.."+(this.getNumLayers())+"!");
        if ((number < 1) || (number > this.getNumUnits(layer)))
          throw new BasicException("getUnitDelta: Invalid unit number ("+
           number+") in layer "+layer+"! "+
           "Valid numbers are 0.."+this.getNumUnits(layer)+"!");
     return unitDeltas[layer][number];
    }

    /**
     * The weight-delta accessors use the same to/from rules as getWeight.
     */
    public double getWeightDelta(int layer, int to, int from) {
	if (layer < 0 || layer > this.getNumLayers())
        throw new BasicException("NetSpec.getWeightDelta bum layer");
        if (to < 1 || to > this.getNumUnits(layer+1))
            throw new BasicException("NetSpec.getWeightDelta bum to index");
        if (from < 0 || from > this.getNumUnits(layer))
            throw new BasicException("NetSpec.getWeightDelta bum from index");
	return this.weightDeltas[layer][to][from];
    }

    public void setWeightDelta(int layer, int to, int from, double value) {
	if (layer < 0 || layer > this.getNumLayers())
        throw new BasicException("NetSpec.setWeightDelta bum layer");
        if (to < 1 || to > this.getNumUnits(layer+1))
            throw new BasicException("NetSpec.setWeightDelta bum to index");
        if (from < 0 || from > this.getNumUnits(layer))
            throw new BasicException("NetSpec.setWeightDelta bum from index");
	this.weightDeltas[layer][to][from] = value;
    }

    public void addToWeightDelta(int layer, int to, int from, double value) {
	if (layer < 0 || layer > this.getNumLayers())
        throw new BasicException("NetSpec.addToWeightDelta bum layer");
        if (to < 1 || to > this.getNumUnits(layer+1))
            throw new BasicException("NetSpec.addToWeightDelta bum to index");
        if (from < 0 || from > this.getNumUnits(layer))
            throw new BasicException("NetSpec.addToWeightDelta bum from index");
	this.weightDeltas[layer][to][from] += value;
    }

    public double getOldWeightDelta(int layer, int to, int from) {
	if (layer < 0 || layer > this.getNumLayers())
        throw new BasicException("NetSpec.getOldWeightDelta bum layer");
        if (to < 1 || to > this.getNumUnits(layer+1))
            throw new BasicException("NetSpec.getOldWeightDelta bum to index");
        if (from < 0 || from > this.getNumUnits(layer))
            throw new BasicException("NetSpec.getOldWeightDelta bum from index");
	return this.oldWeightDeltas[layer][to][from];
    }

    public void setOldWeightDelta(int layer, int to, int from, double value) {
	if (layer < 0 || layer > this.getNumLayers())
        throw new BasicException("NetSpec.setOldWeightDelta bum layer");
        if (to < 1 || to > this.getNumUnits(layer+1))
            throw new BasicException("NetSpec.setOldWeightDelta bum to index");
        if (from < 0 || from > this.getNumUnits(layer))
            throw new BasicException("NetSpec.setOldWeightDelta bum from index");
	this.oldWeightDeltas[layer][to][from] = value;
    }

// puts next value into cache, update maxTSQ
// Wraps around if nec., oldest value is lost..
    public void setTSQ(float value) {
        // The slot is cycles mod 5000, e.g. cycle 5003 overwrites the value stored at cycle 3.
        // Throws through getCycles if the network is not initialized.
        TSQ[(getCycles() % TSQ_CACHE_SIZE)] = value;
        // maxTSQ never falls, so it can come from a cycle that is no longer cached.
        maxTSQ = Math.max(maxTSQ, value);
    }
// returns the TSQ cache itself
    public float[] getTSQs() {
        if (!initialized)
           throw new BasicException("getTSQs: Network not initialized");
        return TSQ;
    }

// use with caution to avoid wraparound confusion
    public float getMaxTSQ() {
        if (!initialized)
           throw new BasicException("getMaxTSQ: Network not initialized");
        return maxTSQ;
    }

    // get maximum in last n
    public float getMaxTSQInLastN(int n) {
        // Returns 100 when fewer than n cycles have run. Otherwise it scans the last n slots, e.g.
        // at cycle 12 with n=5 it reads slots 7..11; the max starts at 0, so n <= 0 yields 0.
        float max = 0f;
        if (getCycles() < n) return 100f;
        for (int i = getCycles()-n; i < getCycles(); i++)
            max = Math.max(max, TSQ[i % TSQ_CACHE_SIZE]);
        return max;
    }
    public void setBias(int layer, boolean value) {
        // Valid layers are 0..numLayers-1.
        if (layer < 0 || layer > (numLayers-1))
                throw new BasicException("Bad bias index");
        biases[layer] = value;
    }
}
