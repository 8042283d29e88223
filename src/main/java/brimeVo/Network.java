package brimeVo;

import java.awt.event.ActionListener;

/**
 Root class for the various network types.
 **/

public abstract class Network {
    protected PatternConfig pc = null;
    protected boolean lowTSQreached = false;
    private ActionListener actionListener = null;
    /**
     * The spec is not used here; subclasses do their own setup.
     */
    protected Network(NetSpec spec) { }
// Calculate the outputs of a trained net on one input pattern, return array of
// output activations.
    public abstract double[] testOnePattern(NetSpec spec, double[] pattern);
// Tests all patterns in the PatternConfig and returns the result
    public abstract double testAll(NetSpec spec);
// Train the network to the current pattern config using at most the specified
// number of epochs with the given learning rate and momentum
    public abstract void train(NetSpec spec, int epochs, double lrate, 
        double momentum, boolean batch);
/// Returns the recorded output activations in an array indexed
/// [pattern #][output unit #]
    public abstract double[][] getOutputsAsArray(
        int offset, int increment, int numPatterns);
// Returns the most recently calculated output activiations (same as in test)
// as a list of arrays.
    public abstract double[][] getOutputsAsList();
    public abstract double[][] getHiddenActs();
    public abstract PatternConfig getPatterns();
// getOutputs - Return the current output activations in the network in form
// of a double precision array.
   public double[] getOutputs(NetSpec spec) {
        // One entry per output unit with the bias left out; result[i] reads unit i+1, e.g. 3
        // outputs read units 1..3.
        double[] result = new double[spec.getNumUnits(spec.getNumLayers()-1)];
        for (int i = 0; i < result.length; i++)
            result[i] = spec.getUnitValue(spec.getNumLayers()-1, i+1);
        return result;
    }

    /**
     * Returns the pc field directly; it is separate from the abstract getPatterns.
     */
    public PatternConfig getpatterns()  { return pc; }
    public void setPatterns(PatternConfig pc)  { this.pc = pc; }
    public void clearPatterns() {
        pc = null;
        // Also empties the pattern combo box, so Controller.ui must already exist.
        Controller.ui.control.clearPatternComboBox();
    }
}
