package brimeVo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds a fixed-size table of patterns. Each row stores the nInputs input values followed by the
 * nTargets target values, so with 2 inputs and 1 target a row is [in0, in1, tgt0].
 */
public class PatternConfig
   {
   private double[][] patternArray;  // the patterns
   private ArrayList<Integer> resets;   // The indices at which this set of patterns start (excluding 0)
   private int nInputs = 0;      // the number of input values in each pattern (as opposed to nTargets)
   private int nTargets = 0;      // the number of target values in each pattern (as opposed to nInputs)
   /**
    * Inclusive upper bound accepted by setNumberOfPatterns.
    */
   private static int MAXPATS = 5000;
   private String patternfilename = "No file loaded";
   private int lastTrainedIx = 0;
   
   public int getLastTrainedIx( ) { return lastTrainedIx; }

   public void setLastTrainedIx( int lastTrainedIx ) { this.lastTrainedIx = lastTrainedIx; }

/**
    Constructor for a PatternConfig object.
    Once created, one can set the size and addPattern
    @param nIn - the number of input values in each pattern
    @param nOut - the number of target values in each pattern
    */   
   public PatternConfig(int nIn, int nOut)
      {
      nInputs = nIn;
      nTargets = nOut;
      resets = new ArrayList<Integer>();
      }
   
   public boolean isReset( int ix )
      { 
      // ix is boxed to Integer, so contains compares by value against the stored Integer entries.
      return resets.contains(ix);
      }

   public void addReset( int ix )
      {
      // Duplicates are not filtered; adding the same index twice stores it twice.
      resets.add(ix);
      }
   
   public String getPatternFileName()
      { 
      return patternfilename;
      }
   
   public void setPatternFileName( String s )
      { 
      patternfilename = s; 
      }
      
   /**
      @param ix the index into the pattern or target Array
      @return the minimum value of all items at this index in the pattern Array
      */
   public float getMin(int ix)
      {
      // With no patterns, this starting value of 100000 is returned unchanged.
      double min = 100000;
      for (int i=0; i<getNumberOfPatterns(); i++)
         if (patternArray[i][ix] < min) min = patternArray[i][ix];
      return (float)min;
      }
      
   /**
      @param ix the index into the pattern or target Array
      @return the maximum value of all items at this index in the pattern Array
      */
   public float getMax(int ix)
      {
      // With no patterns, this starting value of -100000 is returned unchanged.
      double max = -100000;
      for (int i=0; i<getNumberOfPatterns(); i++)
         if (patternArray[i][ix] > max) max = patternArray[i][ix];
      return (float)max;
      }
   
/**
      @param ix the index into the pattern or target Array
      @return the difference in the index-th value between the first two elements in patternArray
      */
   public float getStep(int ix)
      {
      // Needs at least two patterns, otherwise this access fails.
      return (float)(patternArray[1][ix]-patternArray[0][ix]);
      }
  
   public int getNumberOfPatterns()
      {
      return (patternArray==null) ? 0 : patternArray.length;
      }
  
   public int getPatternLength()
      {
      return nInputs+nTargets;
      }
   
   /**
    Defines the size of the array holding the patterns.
    @param nPats the number of patterns the array must be able to hold.
   @throws RuntimeException
    */
   public void setNumberOfPatterns(int nPats) throws RuntimeException
      {
      // Any existing patterns are discarded. The row width is fixed from the current nInputs and
      // nTargets, so set those before calling this.
      if ((nPats < 0) || (nPats> MAXPATS))
         throw new BasicException("Invalid number of patterns ("+nPats+")! "+
            "Valid numbers are 0.."+MAXPATS+"!");
      // Zero drops the table, after which getNumberOfPatterns reports 0 and the getters throw.
      if (nPats == 0) 
         patternArray = null;
      else
         patternArray = new double[nPats][getPatternLength()];
      }
   
   /**
    Set the number of inputs (as opposed to targets) in the Array: 
    @param n is the number of inputs
    */   
   public void setNInputs(int n)
      {
      // Existing rows are not resized, so calling this after setNumberOfPatterns only moves the
      // input/target split within each row.
      nInputs = n;
      }
      
   /**
    Set the number of targets (as opposed to inputs) in the Array: 
    @param n is the number of targets
    */   
   public void setNTargets(int n)
      {
      nTargets = n;
      }
   
   /**
    Add a pattern at index which in the pattern Array:
    @param which  the index at which to add the newpat
    @param newpat the next pattern
    @throws Exception if there are too many patterns already in the list
   @throws RuntimeException
    */
   public void addPattern(int which, double[] newpat) throws RuntimeException
      {
      if ((patternArray!=null) && (which >= MAXPATS))
         throw new BasicException("No more patterns allowed! (len = "+patternArray.length+")\n"); 
      if ((patternArray == null) || (which >= patternArray.length))
         throw new BasicException("Attempt to add a pattern without first making space for it!!"); 
      if (newpat.length != getPatternLength())
         throw new BasicException("Wrong size of pattern-Array! Array has "+newpat.length+
               " elements instead of "+getPatternLength()+"!"); 
      // The whole row is copied, inputs then targets, so the caller may reuse newpat afterwards.
      for (int i=0; i<getPatternLength(); i++)
         patternArray[which][i] = newpat[i];
      }
      
   /**
    Returns the specified pattern index
   * @param which is the index of the particular pattern
   * @return the pattern specified
   * @throws Exception in case of invalid arguments or no patterns defined
   */
   public double[] getInputPattern(int which) throws RuntimeException
      {
      if (patternArray == null)
         throw new BasicException("No patterns specified!");
      if ((which < 0) || (which>=getNumberOfPatterns()))
         throw new BasicException("Invalid pattern index ("+which+")! "+
            "Valid numbers are 0.."+(getNumberOfPatterns()-1)+"!");
      // A fresh copy of the first nInputs columns, so edits to the result do not reach the table.
      double[] inPattern = new double[nInputs];
      for (int i=0; i<inPattern.length; i++)
         inPattern[i] = patternArray[which][i];
      return inPattern;
      }
  
   /**
   * @param which is the index of the particular input in the Array
   * @return a copy of all the elements defined for that index
   */
   public double[] getInputSeries(int which) throws RuntimeException
      {
      if (patternArray == null)
         throw new BasicException("No patterns specified!");
      if ((which >= nInputs) || (which < 0)) 
         throw new BasicException("Invalid input index!"); 
      // One value per pattern, taken from column which.
      double[] arr = new double[patternArray.length];
      for (int i=0; i<patternArray.length; i++) 
         arr[i] = patternArray[i][which];
      return arr;
      }
      
   /**
   * @param which is the index of the particular pattern
   * @return the target for that particular pattern
   * @throws Exception in case of invalid argument or no patterns defined
   */
   public double[] getTargetPattern(int which) throws RuntimeException
      {
      if (patternArray == null)
         throw new BasicException("No patterns specified!");
      if ((which < 0) || (which >= getNumberOfPatterns()))
         throw new BasicException("Invalid pattern index ("+which+")! "+
            "Valid numbers are 0.."+(getNumberOfPatterns()-1)+"!");
      double[] outPattern = new double[nTargets];
      for (int i=0; i<outPattern.length; i++)
         outPattern[i] = patternArray[which][i+nInputs];
      return outPattern;
      }
      
   /**
   * @param which is the index of the target series (the coordinante of the whole series through time)
   * @return a copy of all the elements defined for that index
   */
   public double[] getTargetSeries(int which) throws RuntimeException
      {
      if (patternArray == null)
         throw new BasicException("No patterns specified!");
      if ((which >= nTargets) || (which < 0)) 
         throw new BasicException("Invalid target index!"); 
      double[] arr = new double[patternArray.length];
      for (int i=0; i<patternArray.length; i++) 
         arr[i] = patternArray[i][which+nInputs];
      return arr;
      }
   
/**
  Returns a multi-line string describing the pattern and target Arrays.
  @return a String describing the patterns and targets as arrays of doubles
  */
   public String toString()
      {
      // At least one digit before the decimal point. Other formatting follows the default locale.
      DecimalFormat myFormat = new DecimalFormat();
      myFormat.setMinimumIntegerDigits(1);
      String content = "Number of patterns = "+getNumberOfPatterns()+"\n";
      content += "Number of inputs = "+nInputs+"\n";
      content += "Number of outputs = "+nTargets+"\n";
      content += "[Patterns]\n";
      for (int i=0; i<getNumberOfPatterns(); i++)
         {
         double[] in = getInputPattern(i);
         double[] out = getTargetPattern(i);
         for (int j=0; j<in.length; j++)
            content += myFormat.format(in[j])+"  ";
         content += "\t";
         for (int j=0; j<out.length; j++)
            content += myFormat.format(out[j])+"  ";
         content += "\n";
         }
      return content;
      }
      
/**
 * @param index is the index of the particular element in teh traget/ pattern list
 * @return all the unique values this element takes on in all the targets or patterns
 */
   public double[] getUniqueValues(int index)
      {
      // Equality is Double.equals, so 0.0 and -0.0 count as different values. The cost grows with
      // the square of the pattern count.
      ArrayList<Double> al = new ArrayList<Double>();
      for (int i=0; i<getNumberOfPatterns(); i++)
         if (!al.contains(patternArray[i][index]))
            al.add(patternArray[i][index]);
      double[] result = new double[al.size()];
      for (int i=0; i<al.size(); i++)
         result[i] = al.get(i);
      // Sorted ascending, which the binary searches in getTargetsAsArray require.
      Arrays.sort(result);
      return result;
      }

/**
    This method presumes that there are two inputs, x and y, and a single output, z,  and
    creates an array containing the outputs as a function of the inputs. The output array
    can be used in a 3-d plot. For example, if x takes on values 1..10 and y 1..10, then
    the array will be 10x10, and the z-value at index (0,9) is the output when x=1 and y=10.
    @param xIndex is the index in the target array for the x value or the first input
    @param yIndex is the index in the target array for the y value or the second input
    @param zIndex is the index of the output
    @return an array of values that are plottable as the surface of z as a function of x and y
   * @throws RuntimeException
    */
   public double[][] getTargetsAsArray(int xIndex, int yIndex, int zIndex)
      {
      // The indices address columns of the full row, inputs and targets together. The grid is
      // sized by the distinct values, so x in {0,1} and y in {0,0.5,1} gives a 2x3 array.
      double[] xVals = getUniqueValues(xIndex);
      double[] yVals = getUniqueValues(yIndex);
      double[][] values = new double[xVals.length][yVals.length];
      for (int i=0; i<getNumberOfPatterns(); i++)
         {
         int ix1 = Arrays.binarySearch(xVals, patternArray[i][xIndex]);
         int ix2 = Arrays.binarySearch(yVals, patternArray[i][yIndex]);
         if (ix1 < 0 || ix2 < 0)
            throw new BasicException("PatConf.getTgtsAsArray: x or y not found");
         // Cells with no matching pattern stay 0.0. If several patterns share an (x,y) pair, the
         // last one wins.
         values[ix1][ix2] = patternArray[i][zIndex];
         }
      return values;
      }
   
/**
    This method takes an array of doubles (e.g., a Pattern) and returns
    a String representing that array. Each value is separated with two
    blank spaces. 
    @param  arr an Array of double values
    @return a String containing that values as text, separated by blanks
    */
   public static String doubleArrToString(double[] arr)
      {
      DecimalFormat myFormat = new DecimalFormat();
      myFormat.setMinimumIntegerDigits(1);
      // Prints at most two decimals. Every value, including the last, is followed by two spaces,
      // and an empty array yields an empty string.
      myFormat.setMaximumFractionDigits(2);
      String res = "";
      for (int i=0; i<arr.length; i++)
         res += myFormat.format(arr[i])+"  ";
      return res;   
      }
   
   }
