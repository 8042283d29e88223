package brimeVo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Reads and writes network, pattern and weight files.
 */
public class FileIO {

	/*
	 * Core data structures
	 */
	private File thefile = null;
	private FileOutputStream theFileOs;

	/*
	 * auxiliary structures
	 */
	private TextFile tf;

	private FileInputStream fileIS;
	private FileOutputStream fileOS;
	private int SegmentPosition = 0;// Used to speed up file reading

	private PatternConfig pc = null;

	private SpecStub ss = null;
	private NetSpec spec;
	@SuppressWarnings("unused")
	private JFrame topFrame = null;

	/*
	 * Methods
	 */

	/**
	 * Generate a spec stub from a network file
	 * 
	 * The network file has the following layout
	 * 
	 * [type] type = SRN // or Feedforward
	 * 
	 * [network] layers = number of layers
	 * 
	 * input units = ? input bias = true/false
	 * 
	 * then for every hidden layer n: layern = ? layern bias = true/false
	 * 
	 * followed by (must be as final layer) output units = ?
	 * 
	 * @param s
	 *            the string containing the file
	 * @return the reconstituted network spec
	 */
	public SpecStub stringToSpecStub(String s) {
		String type = "nothing";
		// Empty input throws before the try block, so the exception reaches the caller instead of
		// becoming a null result.
		if (s.length() == 0) {
			throw new BasicException(
					"Failed to generate NetSpec in stringToNetSpec");
		}

		try {
			// first do the readnetwork section
			// set up a text file
			tf = new TextFile(s.toLowerCase());// convert to lower case for easy
			// searching

			ss = new SpecStub();

			seekTo("type");// skip to network type and read result
			String retValue = getValue("type");

			// Values come from lowercased text, so "FeedForward" in the file matches here.
			if (retValue.trim().equals("feedforward")) {
				ss.setType("FeedForward");
				type = "FF";
			} else {
				if (retValue.trim().equals("srn")) {
					ss.setType("SRN");
					type = "SRN";
				} else {
					throw new BasicException(
							"Network file has an invalid network type");
				}
			}

			seekTo("network");
			retValue = getValue("layers");

			// The layer count is compared as text, before it is parsed.
			if (type.equals("SRN") && !retValue.trim().equals("3")) {
				throw new BasicException("An SRN must have 3 layers");
			}

			ss.setNumLayers(Integer.parseInt(retValue.trim()));
			// The four slots hold the per-layer counts and biases: input, up to two hidden layers,
			// and output.
			ss.setUnitCounts(new int[SpecStub.MAX_LAYERS]);
			ss.setBiases(new boolean[SpecStub.MAX_LAYERS]);

			retValue = getValue("input units");// read layer size
			ss.setNumUnits(0, Integer.parseInt(retValue.trim()));

			retValue = getValue("input bias");// read bias
			ss.setBias(0, Boolean.parseBoolean(retValue.trim()));

			for (int i = 1; i < ss.getNumLayers(); i++) {
				// The last layer is read as the output layer and never has a bias. Layers in
				// between are read as "layer1", "layer2" and so on. Example: layers = 3 reads
				// input, layer1 and output.
				if (ss.getNumLayers() - 1 == i) {// it's the output layer
					retValue = getValue("output units");// read layer size
					ss.setNumUnits(i, Integer.parseInt(retValue.trim()));
					ss.setBias(i, false);
				} else {
					retValue = getValue("layer" + String.valueOf(i));// read
					// layer
					// size
					ss.setNumUnits(i, Integer.parseInt(retValue.trim()));
					retValue = getValue("layer" + String.valueOf(i) + " bias");// read
					// bias
					ss.setBias(i, Boolean.parseBoolean(retValue.trim()));

				}
			}

		} catch (BasicException e) {
			// On any format error the stub is dropped, and null is returned after the warning.
			ss = null;
			e.warn(e.toString());
		}

		return ss;

	}

	public SpecStub loadNetwork() {
		// first get the filename
		try {
			JFileChooser chooser = new JFileChooser(".");
			ExampleFileFilter filter = new ExampleFileFilter();
			filter.addExtension("net");
			filter.setDescription("Network - Files");
			chooser.setFileFilter(filter);
			int returnVal = chooser.showOpenDialog(null);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				thefile = new File(chooser.getSelectedFile().getPath());

			} else {
				return null;
			}

		} catch (Exception e) {
		}

		// A cancel returns null above, so an earlier dialog's file is never loaded in its place.
		if (thefile != null) {
			// file is open. Next query it's pedigree
			loadNetworkFromFile();
			// ss is null when stringToSpecStub rejected the file.
			return ss;
		}
		return null;
	}

	/*
	 * Perform the actual loading
	 */
	private void loadNetworkFromFile() {

		// load the network from file
		try {
			FileInputStream fileIS = new FileInputStream(thefile);

			// get some bytes, and load them into the string
			byte Text[] = new byte[fileIS.available()];
			// The whole file is taken in one read of available() bytes and decoded with the
			// platform default charset.
			fileIS.read(Text);
			fileIS.close();

			stringToSpecStub(new String(Text));

		} // and... catch any exceptions
		catch (IOException e) {
			// no stub of an earlier load may stand in for this file
			ss = null;
			JOptionPane.showMessageDialog(Controller.ui, e.toString());
		}

		return;
	}

	/**
	 * Writes an ascii text file containing the parameter set.
	 * 
	 * @param inspec
	 *            : the network spec
	 */
	public void saveNetwork(NetSpec inspec) {
		// get the filename
		try {
			JFileChooser chooser = new JFileChooser(".");
			ExampleFileFilter filter = new ExampleFileFilter();
			filter.addExtension("net");
			filter.setDescription("Network - Files");
			chooser.setFileFilter(filter);
			int returnVal = chooser.showSaveDialog(null);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				thefile = new File(chooser.getSelectedFile().getPath());
			} else {
				return;
			}

		} catch (Exception e) {
			System.out.println(e.toString());
			return;
		}

		saveNetworkToFile(inspec.getSpecStub().toString());
	}

	/**
	 * Actually do the saving of the data
	 * 
	 * @param ss
	 *            a specification stub
	 */
	private void saveNetworkToFile(String ss) {

		try {
			fileOS = new FileOutputStream(thefile);
			ss = ss + "\n";
			fileOS.write(ss.getBytes());
			fileOS.close();

		} // and... catch any exceptions
		catch (IOException e) {
			JOptionPane.showMessageDialog(Controller.ui, e.toString());
		}

		return;
	}

	/**
	 * Loads a .pat file containing patterns and sets.
	 * 
	 * @param nIn
	 *            : number of inputs
	 * @param nOut
	 *            : number of outputs
	 */
	public PatternConfig loadPatterns(int nIn, int nOut) {
		// first get the filename
		pc = new PatternConfig(0, 0);
		try {
			JFileChooser chooser = new JFileChooser(".");
			ExampleFileFilter filter = new ExampleFileFilter();
			filter.addExtension("pat");
			filter.setDescription("Pattern - Files");
			chooser.setFileFilter(filter);
			int returnVal = chooser.showOpenDialog(null);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				thefile = new File(chooser.getSelectedFile().getPath());
				// Control, set the name of the pattern file
				pc.setPatternFileName(thefile.getName());

			} else {
				return null;
			}

		} catch (BasicException e) {
			e.warn("There seems to be a problem with the pattern file you suggest");
		}

		if (thefile != null) {
			// file is open. Next query it's pedigree
			try {
				// For an SRN, sequential update is switched off first. It is switched back on only
				// if the file contains a reset line.
				if (Controller.spec.isSrn) {
					Controller.setSequentialUpdate(false);
				}

				loadPatternsFromFile(nIn, nOut);
			} catch (BasicException e) {
				e.warn("There has been a problem loading your patterns.  Please check the format of the files.");

			}

			// finally return the pattern config
			return pc;
		}
		return null;
	}

	/**
	 * Perform the actual loading
	 * 
	 */
	private void loadPatternsFromFile(int nIn, int nOut) {

		// load the patterns from file
		try {
			fileIS = new FileInputStream(thefile);

			// get some bytes, and load them into the string
			byte Text[] = new byte[fileIS.available()];
			fileIS.read(Text);
			fileIS.close();

			stringToPatterns(new String(Text), nIn, nOut);

		} // and... catch any exceptions
		catch (IOException e) {
			// null tells the caller that nothing was loaded
			pc = null;
		}

		return;
	}

	/**
	 * Set the patterns from a String
	 * 
	 * A pattern file has the following format:
	 * 
	 * [Patterns] Number of patterns = <an integer>; Number of inputs = <an
	 * integer> ; Number of outputs = <an integer> ; <number space separated to
	 * match the number of inputs> <number space separated to match the number
	 * of outputs> etc
	 */
	private void stringToPatterns(String Text, int nIn, int nOut)
			throws BasicException {
		String line = "";
		int nInFound = 0;
		int nOutFound = 0;
		int nTrials = 0;
		double pat[] = null;
		// Check that there is something to be done before proceeding
		if (Text.length() == 0) {
			// Empty text loads nothing, so the caller gets null.
			pc = null;
			return;
		}
		// TextFile objects have problems with blank lines, so simply check
		// that there is an \r or \n at the end of the last line of the
		// string. If not, put one there.
		if ((Text.charAt(Text.length() - 1) != '\r')
				&& (Text.charAt(Text.length() - 1) != '\n')) {
			Text = Text + '\n';
		}

		try {
			tf = new TextFile(Text.toLowerCase());// convert it to lower case
			// for easy searching
			SegmentPosition = 0;// the counts are read from the top of this text

			String value = getValue("Number of patterns");// return string is
			// initialised in
			// getValue
			nTrials = Integer.valueOf(value.trim());

			value = getValue("Number of inputs");
			nInFound = Integer.valueOf(value.trim());
			// Does it match?
			if (nIn != nInFound) {
				// The input and output counts must match the network exactly. Otherwise nothing is
				// set on pc.
				throw new BasicException(
						("Wrong number of inputs.  Pattern not read. Network has "
								+ nIn + " inputs, patterns have " + nInFound));
			}

			value = getValue("Number of outputs");
			nOutFound = Integer.valueOf(value.trim());
			// Does it match?
			if (nOut != nOutFound) {
				throw new BasicException(
						("Wrong number of outputs.  Patterns not read. Network has "
								+ nOut + " outputs, , patterns have " + nOutFound));
			}
			// Everything seems ok to proceed
			pc.setNInputs(nIn);
			pc.setNTargets(nOut);

			pc.setNumberOfPatterns(nTrials);

			// Patterns are read from the line after the [patterns] header, wherever the count
			// lines were.
			seekTo("patterns");

			// Set up a pattern

			pat = new double[(nIn + nOut)];

			// And away we go
			for (int i = 0; i < nTrials; i++) {
				// read the next line...
				line = tf.getNextLine();

				if (line.length() == 0) {// looks like the end of file has been
					// reached, nTrials is set too high, or the
					// file is not in the required format. Check
					// this out
					throw new BasicException("Not enough patterns found! "
							+ "I expected " + nTrials + " patterns");
				} else {// there are tokens, buit are they numbers?
					// The line must be exactly "reset", with no surrounding spaces, to count as a
					// reset. Anything else is parsed as numbers.
					if (!line.matches("reset")) {// treat as a number...
						// or possibly something else!!
						StringTokenizer st = new StringTokenizer(line);
						// Only the first nIn + nOut tokens are used. Extra tokens on a line are
						// ignored; too few throw.
						for (int j = 0; j < (nIn + nOut); j++) {
							if (st.hasMoreTokens()) {
								String s = st.nextToken();
								pat[j] = Double.parseDouble(s);
							} else {
								throw new BasicException(
										" FileIO.stringToPatterns: No pattern found!!!");
							}
						}

						// now log the pattern...
						pc.addPattern(i, pat);

					} else {// it is a reset

						// Reset lines do not count toward nTrials. The reset is recorded against
						// the index of the pattern before it: with patterns 0 to 2 read, a reset
						// on the next line records 2, and a leading reset records -1.
						i--;// don't increment the counter
						pc.addReset(i);
						// an additional check if in the net spec this is an SRN
						if (!Controller.spec.isSrn) {
							throw new BasicException(
									"These patterns look like they are suited to an SRN, but your network is not an SRN");
						}
						// set the settings to SRN
						Controller.setSequentialUpdate(true);

					}
				}
			}

			// Finally set last trained ix to 0
			pc.setLastTrainedIx(0);

		} catch (BasicException e) {
			pc = null;
			e.warn("FileIO.stringToPattern: basic exception generated");
		} catch (RuntimeException e) {
			// Parse errors such as NumberFormatException are printed, and the patterns added so
			// far are dropped, so the caller gets null.
			pc = null;
			e.printStackTrace();
		}
	}

	/*
	 * 
	 * Methods to load and save weights
	 */
	/**
	 * Prompt user for file name and load weights
	 * 
	 * @return a 3-dimensional weight matrix
	 */
	public double[][][] loadWeightsFf() {

		try {
			JFileChooser chooser = new JFileChooser(".");
			ExampleFileFilter filter = new ExampleFileFilter();
			// set the filter to display the correct file types
			filter.addExtension("wts");
			filter.setDescription("Weight - Files");
			chooser.setFileFilter(filter);

			// Constrain to weight file (wts)

			int returnVal = chooser.showOpenDialog(null);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				thefile = new File(chooser.getSelectedFile().getPath());

			} else {
				return null;
			}
		} catch (Exception d) {
		}

		// The weights file is open. Command the FileIO object to load them
		if (thefile != null)
			return loadWeightsFfFromFile();
		else
			return null;
	}

	/*
	 * Perform the actual loading
	 */
	private double[][][] loadWeightsFfFromFile() {

		// load the weights from text
		try {
			FileInputStream fileIS = new FileInputStream(thefile);

			// get some bytes, and load them into the string
			byte Text[] = new byte[fileIS.available()];
			fileIS.read(Text);
			fileIS.close();

			return stringToWeightsFf(new String(Text));
		} // and... catch any exceptions
		catch (IOException e) {
			// I/O failures are rethrown as BasicException, whereas the network and pattern loaders
			// drop them.
			throw new BasicException("loadWeightsFromFile cock up");
		}

	}

	/**
	 * Set the weights from a String
	 * 
	 * <p>
	 * A weight file has the following format:
	 * 
	 * [Weights] Number of layers = 2 [Layer0] Number to = <an integer> Number
	 * from = <an integer> <number space separated to match number of inputs>
	 * <number space separated to match number of inputs> etc [Layer1] Number to
	 * = <an integer> Number from = <an integer> <number space separated to
	 * match number of outputs> <number space separated to match number of
	 * outputs> etc
	 */
	private double[][][] stringToWeightsFf(String text) {
		tf = new TextFile(text.toLowerCase());// Note conversion to lower case
		// to facilitate searching

		// Make sure there is a char. If not, put one there.
		if ((text.charAt(text.length() - 1) != '\r')
				&& (text.charAt(text.length() - 1) != '\n')) {
			text = text + '\n';
		}

		String retValue = "";

		// Search for the weights data
		seekTo("weights");

		retValue = getValue("number of layers");
		int nLayers = Integer.parseInt(retValue.trim());

		double wts[][][] = new double[nLayers][][];

		int i = 0, j = 0;
		// Now read each layer. Because there is no guarantee the weights will
		// be
		// correctly ordered, the layer is sought again

		for (i = 0; i < nLayers; i++) {
			// Search for the next layer
			seekTo("layer" + String.valueOf(i));
			// Both keys are searched from the line after this layer's header.
			int nTo = Integer.parseInt(getValue("Number to").trim());
			int nFrom = Integer.parseInt(getValue("Number from").trim());

			// Row 0 stays all zeros and the file rows fill rows 1 to nTo, matching
			// weightsToString, which skips row 0. Example: Number to = 3 and Number from = 5 give
			// a 4 x 5 array.
			double layerwts[][] = new double[nTo + 1][nFrom];

			for (j = 0; j < nTo; j++) {
				String line = tf.getNextLine();
				StringTokenizer st = new StringTokenizer(line);
				for (int k = 0; k < nFrom; k++) {
					// Missing tokens leave zeros, and extra tokens are ignored.
					if (st.hasMoreTokens()) {
						String s = st.nextToken();
						layerwts[j + 1][k] = Double.parseDouble(s);
					}
				}
			}
			// Layer successfully read. Add it to the weights
			wts[i] = layerwts;
		}

		return wts;// weights properly constructed

	}

	/**
	 * Prompt user for file name and load weights
	 * 
	 * @return a 4-dimensional weight matrix
	 */
	public double[][][][] loadWeightsSrn() {

		try {
			JFileChooser chooser = new JFileChooser(".");
			ExampleFileFilter filter = new ExampleFileFilter();
			// set the filter to display the correct file types
			filter.addExtension("wts");
			filter.setDescription("Weight - Files");
			chooser.setFileFilter(filter);

			// Constrain to weight file (wts)

			int returnVal = chooser.showOpenDialog(null);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				thefile = new File(chooser.getSelectedFile().getPath());

			} else {
				return null;
			}
		} catch (Exception d) {
		}

		// The weights file is open. Command the FileIO object to load them
		if (thefile != null)
			return loadWeightsSrnFromFile();
		else
			return null;
	}

	/*
	 * Perform the actual loading
	 */
	private double[][][][] loadWeightsSrnFromFile() {

		// load the weights from text
		try {
			FileInputStream fileIS = new FileInputStream(thefile);

			// get some bytes, and load them into the string
			byte Text[] = new byte[fileIS.available()];
			fileIS.read(Text);
			fileIS.close();

			return stringToWeightsSrn(new String(Text));
		} // and... catch any exceptions
		catch (IOException e) {
			throw new BasicException("loadWeightsFromFile cock up");
		}

	}

	/**
	 * Set the weights from a String
	 * 
	 * <p>
	 * A weight file has the following format:
	 * 
	 * [Weights] Number of layers = 2 [Layer0] Number to = <an integer> Number
	 * from = <an integer> <number space separated to match number of inputs>
	 * <number space separated to match number of inputs> etc [Layer1] Number to
	 * = <an integer> Number from = <an integer> <number space separated to
	 * match number of outputs> <number space separated to match number of
	 * outputs> etc
	 * 
	 * [RecWts] <number space separated to match number of hidden>
	 */
	private double[][][][] stringToWeightsSrn(String text) {
		tf = new TextFile(text.toLowerCase());// Note conversion to lower case
		// to facilitate searching
		int nRec = 0;// need a record of how many rec units there were to get the
		// recurrent weights right
		double wts[][][][];

		// Make sure there is a char. If not, put one there.
		if ((text.charAt(text.length() - 1) != '\r')
				&& (text.charAt(text.length() - 1) != '\n')) {
			text = text + '\n';
		}

		String retValue = "";

		// Search for the weights data
		seekTo("weights");

		retValue = getValue("number of layers");
		int nLayers = Integer.parseInt(retValue.trim());

		// wts[0] holds the feedforward layers and wts[1][0] the recurrent matrix.
		wts = new double[2][][][];
		wts[0] = new double[nLayers][][];
		wts[1] = new double[1][][];

		int i = 0, j = 0;
		// Now read each layer. Because there is no guarantee the weights will
		// be
		// correctly ordered, the layer is sought again

		for (i = 0; i < nLayers; i++) {
			// Search for the next layer
			seekTo("layer" + String.valueOf(i));
			int nTo = Integer.parseInt(getValue("Number to").trim());
			int nFrom = Integer.parseInt(getValue("Number from").trim());
			if (i == 0) {
				// The first weight layer's target count is the hidden layer size. It also sizes
				// the recurrent matrix as nRec x nRec.
				nRec = nTo;// this is the end of the input weights
			}

			double layerwts[][] = new double[nTo + 1][nFrom];

			for (j = 0; j < nTo; j++) {
				String line = tf.getNextLine();
				StringTokenizer st = new StringTokenizer(line);
				for (int k = 0; k < nFrom; k++) {
					if (st.hasMoreTokens()) {
						String s = st.nextToken();
						layerwts[j + 1][k] = Double.parseDouble(s);
					}
				}
			}
			// Layer successfully read. Add it to the weights
			wts[0][i] = layerwts;
		}
		// Get the recurrent weights
		seekTo("recwts");
		// set up
		wts[1][0] = new double[nRec][];

		// Each [recwts] row is one line of nRec values; missing values stay zero.
		for (i = 0; i < nRec; i++) {
			wts[1][0][i] = new double[nRec];
			String line = tf.getNextLine();
			StringTokenizer st = new StringTokenizer(line);
			for (j = 0; j < nRec; j++) {
				if (st.hasMoreTokens()) {
					String s = st.nextToken();
					wts[1][0][i][j] = Double.parseDouble(s);
				}
			}
		}

		return wts;// weights properly constructed

	}

	/*
	 * Save weights to a text file
	 */

	public void saveWeights(NetSpec specin) {
		// get the filename
		spec = specin;
		try {
			JFileChooser chooser = new JFileChooser(".");
			ExampleFileFilter filter = new ExampleFileFilter();
			filter.addExtension("wts");
			filter.setDescription("Weight - Files");
			chooser.setFileFilter(filter);
			int returnVal = chooser.showSaveDialog(null);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				thefile = new File(chooser.getSelectedFile().getPath());
			} else {
				return;
			}

		} catch (Exception e) {
			JOptionPane.showMessageDialog(Controller.ui, e.toString());
			return;
		}
		saveWeightsToFile();
	}

	/**
	 * Save the weights of the current spec
	 */
	private void saveWeightsToFile() {

		try {
			fileOS = new FileOutputStream(thefile);
			// spec is the one passed to saveWeights.
			double wts[][][] = spec.getWeights();
			String output = weightsToString(wts);

			fileOS.write(output.getBytes());
			fileOS.close();

		} // and... catch any exceptions
		catch (IOException e) {
			JOptionPane.showMessageDialog(Controller.ui, e.toString());
		}

		return;
	}

	/**
	 * Save to a String
	 * 
	 * @param wts
	 *            The weights to be saved
	 * @return a String representation of the weights
	 */
	public String weightsToString(double[][][] wts) {
		// This overload reads the spec field set by saveWeights, so saveWeights must run first.
		// The overload below takes the spec as a parameter.
		DecimalFormat myFormat;
		myFormat = new DecimalFormat();
		// Values are written with at most three decimals and separated by two spaces. Example:
		// 0.12345 becomes "0.123".
		myFormat.setMaximumFractionDigits(3);
		String outstr = "[Weights]\n";
		// This writes weight layers, one fewer than unit layers: 3 unit layers give "Number of
		// layers = 2".
		outstr += "Number of layers = " + (spec.getNumLayers() - 1) + "\n";

		for (int i = 0; i < wts.length; i++) {
			outstr += "[Layer" + String.valueOf(i) + "]\n";
			outstr += "Number to = " + spec.getNumUnits((i + 1)) + "\n";
			int nFeeding = spec.getNumUnits(i);
			nFeeding++;// add 1 to include bias

			// Example: 4 input units give Number from = 5.
			outstr += "Number from = " + nFeeding + "\n";
			for (int j = 1; j < wts[i].length; j++) {// skip the bias weights
				for (int k = 0; k < wts[i][j].length; k++) {
					outstr += myFormat.format(wts[i][j][k]) + "  ";
				}
				outstr += "\n";
			}
		}
		// Now deal with the recurrent layer if there is one
		if (spec.isSrn) {
			// Get the recurrnet weights
			double recWeights[][] = ((SrnSpec) spec).getRecWeights();
			outstr += "[RecWts]\n";
			// The recurrent block is square, sized by unit layer 1.
			for (int i = 0; i < spec.getNumUnits(1); i++) {
				for (int j = 0; j < spec.getNumUnits(1); j++) {
					outstr += myFormat.format(recWeights[i][j]) + "  ";
				}
				outstr += "\n";
			}
		}

		return outstr;
	}

	/**
	 * Save to a String
	 * 
	 * @param wts
	 *            The weights to be saved
	 * @return a String representation of the weights
	 */
	public String weightsToString(double[][][] wts, NetSpec spec) {
		DecimalFormat myFormat;
		myFormat = new DecimalFormat();
		myFormat.setMaximumFractionDigits(3);
		String outstr = "[Weights]\n";
		outstr += "Number of layers = " + (spec.getNumLayers() - 1) + "\n";

		for (int i = 0; i < wts.length; i++) {
			outstr += "[Layer" + String.valueOf(i) + "]\n";
			outstr += "Number to = " + spec.getNumUnits((i + 1)) + "\n";
			int nFeeding = spec.getNumUnits(i);
			nFeeding++;// add 1 to include bias

			outstr += "Number from = " + nFeeding + "\n";
			for (int j = 1; j < wts[i].length; j++) {// skip the bias weights
				for (int k = 0; k < wts[i][j].length; k++) {
					outstr += myFormat.format(wts[i][j][k]) + "  ";
				}
				outstr += "\n";
			}
		}
		// Now deal with the recurrent layer if there is one
		if (spec.isSrn) {
			// Get the recurrnet weights
			double recWeights[][] = ((SrnSpec) spec).getRecWeights();
			outstr += "[RecWts]\n";
			for (int i = 0; i < spec.getNumUnits(1); i++) {
				for (int j = 0; j < spec.getNumUnits(1); j++) {
					outstr += myFormat.format(recWeights[i][j]) + "  ";
				}
				outstr += "\n";
			}
		}

		return outstr;
	}

	/* ################################## */

	// AUXILIARY FUNCTIONS

	/*
	 * Given a key (= string), retrieve the value
	 */
	private String getValue(String key) {
		String separator = "=";
		String Line;
		key = key.toLowerCase();// convert to lower case to facilitate searching

		int i, ix;

		// Searching starts at the line after the last header found by seekTo, so a key is only
		// found in or after that section. A line matches when it begins with the key, so "layer1"
		// also matches "layer1 bias"; the size line has to come before the bias line.
		tf.setPosition(SegmentPosition);
		i = 0;
		Line = tf.getNextLine();

		while ((i < tf.getLines())
				&& (!key.equals(Line.substring(0,
						(key.length() < Line.length() ? key.length() : Line
								.length()))))) {
			Line = tf.getNextLine();
			i++;
		}

		// When the key is missing, or its line has no '=', a BasicException is thrown, so that no
		// message text is read as the value.
		if (i >= tf.getLines()) {
			throw new BasicException("Fileio:getValue: No value found for key "
					+ key);
		} else {
			ix = key.length();
			while ((ix < Line.length())
					&& (!separator.equals(Line.substring(ix, ix + 1)))) {
				ix++;
			}
			if (ix >= Line.length()) {
				throw new BasicException("Fileio:getValue: No value found (2) for key "
						+ key);
			}
			// Everything after the first '=' past the key is returned untrimmed; callers trim it.
			return Line.substring(ix + 1);
		}

	}

	/**
	 * Search in in text for a specific string
	 * 
	 * @param target
	 * 
	 *            The position in the text will now be at the string. Position
	 *            is reset to start
	 */
	private void seekTo(String target) throws BasicException {
		String Line;
		// The header must fill its whole line, such as "[network]". The text is lowercased before
		// searching, so the target is lowercased too.
		String SearchString = "[" + target + "]";
		SearchString = SearchString.toLowerCase();
		// Each search starts from the top of the text, so sections may appear in any order.
		tf.reset();
		int i = 0;
		Line = tf.getNextLine();

		while ((i < tf.getLines()) && (!Line.equals(SearchString))) {
			Line = tf.getNextLine();
			i++;
		}

		// SegmentPosition is the starting point for every later getValue call, until the next
		// seekTo.
		SegmentPosition = tf.getPosition();// just in case
		// i now contains the number of lines read in
		int j = tf.getLines();

		// check that something has been found
		if (!Line.equals(SearchString)) {
			throw new BasicException("FileIO.seekTo. Search string ("
					+ SearchString + ") not found!! " + "(i=" + i + ",j=" + j
					+ ")");
		}
	}

	public void exportHiddenActs() {
		try {
			JFileChooser chooser = new JFileChooser(".");
			ExampleFileFilter filter = new ExampleFileFilter();
			filter.addExtension("dat");
			filter.setDescription("Data - Files");
			chooser.setFileFilter(filter);
			int returnVal = chooser.showSaveDialog(null);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				// prepare the output stream

				theFileOs = new FileOutputStream(chooser.getSelectedFile()
						.getPath());
				PrintStream ps = new PrintStream(theFileOs);
				double data[][];
				data = Controller.net.getHiddenActs();
				for (int i = 0; i < data.length; i++) {
					// Every row is written with the width of row 0. Empty data writes an empty
					// file.
					for (int j = 0; j < data[0].length; j++) {
						ps.print(String.valueOf(data[i][j]) + "  ");
					}
					ps.println("");// linebreak
				}
				theFileOs.close();
			}

		} catch (Exception e) {
			System.out.println(e.toString());
			return;
		}
	}

}
