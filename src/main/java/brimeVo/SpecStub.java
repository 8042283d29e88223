package brimeVo;

/**  SpecStub: (Specification Stub): A simple data object to hold important specs.
 * 
 *   Network parameters specify network configuration (layer count)
 *   and important user-configurable keystones (eg. bias, net type). 
 * 
 * Network Meta-Assumptions
 * These are "debatable" assumptions which are being enforced.
 * 
 *    1) that there will be max of 4 layers (input, 2 hidden, output) 
 *    2) that sub-layer sizes can not exceed 10 units. 
 * 
 */

public class SpecStub {

	/* Members: specify network configuration.
	 * */
	private int numLayers;
	/**
	 * unitCounts and biases are indexed by layer: 0 is input and numLayers - 1 is output.
	 */
	private int[] unitCounts;
	private boolean[]biases; 
	private String type;
	 
	public final static int MAX_UNITS = 10;
	public final static int MAX_LAYERS = 4;

	// Getters and Setters for numLayers 
	public int getNumLayers() {
		return numLayers;
	}
	public void setNumLayers(int numLayers) {
		// 0 is accepted here, although isInitialized requires at least one layer.
		if (numLayers>=0 && numLayers<=MAX_LAYERS)
			this.numLayers=numLayers;
		else throw new BasicException("SpecStub.setNumLayers: bad num layers");

	}
	
	// Getters and Setters for unitCounts array. 
	public int[] getUnitCounts() {
		return unitCounts;
	}
	public void setUnitCounts(int[] unitCounts) {
		// Stores the caller's array itself, so writes through either reference are shared.
		this.unitCounts = unitCounts;
	}
	public int getNumUnits(int layer) {
		// Bounded by MAX_LAYERS, not by numLayers or the array length.
		if (layer<0 || layer>=MAX_LAYERS) // less than max, more than zero?
			throw new BasicException("SpecStub.getNumUnits: bad layer");
		else return unitCounts[layer];
	}
	public void setNumUnits(int layer, int num) {
		// setUnitCounts must be called first; counts must be in 0..MAX_UNITS.
		if (unitCounts==null)
			throw new BasicException ("SpecStub: setNumUnits: unitCounts is not initialized");
		if (layer<0 || layer>=unitCounts.length)
			throw new BasicException ("SpecStub: setNumUnits: bad layer (nLayers is "+numLayers+")");
		if (num<0 || num>MAX_UNITS)
			throw new BasicException ("SpecStub: setNumUnits: bad number of units");
		unitCounts[layer]=num;
	}

	// Getters and Setters for biases array. //
	public boolean[] getBiases() {
		return biases;
	}
	public void setBiases(boolean[] biases) {
		this.biases = biases;
	}
	public void setBias(int layer, boolean val) {
		// checks for correct layer number
		if (layer<0 || layer>=numLayers)
			throw new BasicException("SpecStub.setBias: bad layer");
		else biases[layer]=val;
	}
	public boolean getBias(int layer) {
		if (layer<0 || layer>=unitCounts.length) 
			throw new BasicException ("SpecStub: getBias: bad layer");
		return biases[layer];
	}
    // Getters and Setters for type. //
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public boolean isInitialized() {
		if (numLayers>0 && unitCounts!=null && biases!=null)
			return true;
		else return false;
	}
	
	/** Returns a string containing the network instructions 
	 *  for use in debugging/output */
	@Override
	public String toString () {
		String s="[Type]\n";
		s+="Type = "+ getType()+"\n";
		s+="[Network]\n";
		s += "Layers = " + getNumLayers() + "\n";
		s += "Input units = " + getNumUnits(0) + "\n";
		s += "Input bias = " + getBias(0) + "\n";
		// Hidden layers are listed only if present: 3 layers adds Layer1 and 4 adds Layer2. Output
		// is always the last layer.
		if (getNumLayers()>2) {
			s += "Layer1 units = " + getNumUnits(1) + "\n";
			s += "Layer1 bias = " + getBias(1) + "\n";
		}
		if (getNumLayers()>3) {
			s += "Layer2 units = " + getNumUnits(2) + "\n";
			s += "Layer2 bias = " + getBias(2) + "\n";
		}
		s += "Output units = " + getNumUnits(getNumLayers() - 1);
		return s;
	}
	
}
