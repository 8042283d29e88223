package brimeVo;

import java.text.DecimalFormat;

public class PatternHolder
   {
   private double[] inPattern;
   private double[] outPattern;

/**
    Constructor for a PatternHolder object.
    @param inPattern is the input pattern 
    @param outPattern is the target pattern 
    */
   public PatternHolder(double[] inPattern, double[] outPattern)
      {
      // The arrays are stored as given, not copied, so later changes by the caller show through.
      this.inPattern = inPattern;
      this.outPattern = outPattern;
      }

   public double[] getInputPattern() { return inPattern; }

   public double[] getOutputPattern() { return outPattern; }
      
/**
 Creates a string representing an array of doubles: values are separated by commas 

 @param pat an Array of double values 
 @return a String representing that array
 */
   public static String patternToString(double[] pat)
      {
      DecimalFormat myFormat = new DecimalFormat();
      myFormat.setMinimumIntegerDigits(1);
      // Only the two lowest integer digits are kept, so 123.456 prints as 23.46.
      myFormat.setMaximumIntegerDigits(2);
      myFormat.setMinimumFractionDigits(0);
      myFormat.setMaximumFractionDigits(2);
      String s = "";
      // Needs at least one element. The last value is written without a trailing comma, and an
      // empty array fails on index -1.
      for (int i=0; i<pat.length-1; i++)
         s += myFormat.format(pat[i])+", ";
      s += myFormat.format(pat[pat.length-1]);
      return s;
      }

/**
    Returns a String representing the pattern and target.
    Input values are separated by commas. Output values are separated from
    input values by >>>.
    
    @return a String describing the pattern and target as arrays of doubles
    */
   public String toString()
      {
      // Same number format as patternToString, but with a comma and two spaces between values.
      DecimalFormat myFormat = new DecimalFormat();
      myFormat.setMinimumIntegerDigits(1);
      myFormat.setMaximumIntegerDigits(2);
      myFormat.setMinimumFractionDigits(0);
      myFormat.setMaximumFractionDigits(2);
      String content = "";
      for (int i=0; i<inPattern.length; i++)
         {
         content += myFormat.format(inPattern[i]);
         if (i<inPattern.length-1)
            content += ",  ";
         }
      content += "   >>>   ";
      for (int i=0; i<outPattern.length; i++)
         {
         content += myFormat.format(outPattern[i]);
         if (i<outPattern.length-1)
            content += ",  ";
         }
      return content;
      }
   }
