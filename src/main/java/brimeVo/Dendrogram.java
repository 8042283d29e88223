/*
 * Builds a cluster tree over the current network's patterns by repeatedly merging the two closest
 * clusters. setLayer picks the source rows and getData must then run to fill units from the
 * network held by Controller; calculateTree reads units and fills tree. Each round of
 * calculateTree measures the Euclidean distance between every pair of current clusters, replaces
 * the closest pair with their feature-wise mean and records that merge, so n rows give n-1 merges.
 * Values are held as strings so that a merged cluster can carry a trailing "nodeK" label naming
 * the merge that produced it.
 */
package brimeVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Dendrogram
{
   /**
    * Chooses the rows getData loads: 1 takes the hidden activations, 0 the input patterns, and any
    * other value leaves units as it was.
    */
   protected int layer;
   /**
    * One row per pattern; calculateTree takes the feature count from the first row.
    */
   protected double units[][];
   /**
    * Keyed by merge order from 0; each value holds the distance in [0][0], the two merged children
    * in [1] and [2], and in [3] the original row indexes of children that are single rows, left
    * null for merged children.
    */
   HashMap<Integer, String[][]> tree = new HashMap<Integer, String[][]>();
   
   public void setLayer (int ix)
   {
      layer = ix;
   }
   
   /**
    * Throws BasicException when no patterns are loaded or fewer than two rows are found, since a
    * tree needs at least one pair to merge.
    */
   public void getData ()
   {
      PatternConfig pc = Controller.net.getPatterns();
      if (pc == null)
      {
          throw new BasicException("No Cluster Tree can be drawn!");
      }
      if (layer == 1)
      {
         units = Controller.net.getHiddenActs();
      }
      else if (layer == 0)
      {
         int pn = pc.getNumberOfPatterns();
         units = new double[pn][pc.getPatternLength()];
         for (int i = 0; i < pn; i++)
         {
            units[i] = pc.getInputPattern(i);
         }
      }
      if (units.length < 2)
      {
         throw new BasicException("No Cluster Tree can be drawn!");
      }
   }
      
   public void calculateTree ()
   {
      HashMap<Integer, List<String>> nunits = new HashMap<Integer, List<String>>(); //store units
      tree.clear();                          // merges of an earlier, larger pattern set must not stay
      int node = 0, r1, r2, l1, l2, mdn;     // l means length, r means the index to need permutation, mdn means the minimal distance node.
      int length = units[0].length;          //the length of each unit
      // Each original row becomes a list of exactly length strings, which is how an unmerged row
      // is recognised later; merged clusters carry length+1 entries.
      for (int unitIndex = 0; unitIndex < units.length; unitIndex++) 
      {
         List<String> temp = new ArrayList<String>();
         for (int featureIndex = 0; featureIndex < length; featureIndex++)
         {
            temp.add(Double.toString(units[unitIndex][featureIndex]));
         }
         nunits.put(unitIndex, temp);
      }
      
      // Keys of nunits stay contiguous from 0 to size-1, which the pair loops rely on; each round
      // removes exactly one key.
      while (nunits.size() > 1)
      {
         HashMap<Integer, String[][]> ddg = new HashMap<Integer, String[][]>(); //store the distance units
         String[][] tree_temp;
         int pairCount = 0;
         double d;

         // Pairs are numbered in ddg in i-then-j order, and only the first length entries enter
         // the distance, so a "nodeK" label is ignored.
         for (int i = 0; i < nunits.size() - 1; i++)
         {
            for (int j = i + 1; j < nunits.size(); j++)
            {
               d = 0;
               for (int featureIndex = 0; featureIndex < length; featureIndex++)
               {
                  d += Math.pow(Double.valueOf(nunits.get(i).get(featureIndex)) - Double.valueOf(nunits.get(j).get(featureIndex)), 2);
               }
               tree_temp = new String[4][length + 1];
               tree_temp[0][0] = Double.toString(Math.sqrt(d));
               tree_temp[1] = nunits.get(i).toArray(new String[nunits.get(i).size()]);
               tree_temp[2] = nunits.get(j).toArray(new String[nunits.get(j).size()]);
               tree_temp[3][0] = Integer.toString(i);
               tree_temp[3][1] = Integer.toString(j);
               ddg.put(pairCount, tree_temp);
               pairCount++;
            }
         }
         
         //calculate the minimal distance 
         double md = Double.valueOf(ddg.get(0)[0][0]);
         mdn = 0;
         // The strict comparison keeps the earliest pair when distances tie.
         for (int i = 1; i < pairCount; i++)
         {
            double temp = Double.valueOf(ddg.get(i)[0][0]);
            if (md > temp)
            {
               md = temp;
               mdn = i;
            }
         }
         
         //add the minimal distance node into the tree; [3] holds two keys even for one feature
         tree_temp = new String[4][length + 1];
         
         tree_temp[0][0] = ddg.get(mdn)[0][0];
         l1 = ddg.get(mdn)[1].length;
         l2 = ddg.get(mdn)[2].length;
         // A child with exactly length entries is an original row: its values are kept and its
         // index is found by matching each value's string form against units, the last match
         // winning when rows repeat. A child with length+1 entries is a merged cluster, stored
         // only by its label at position length.
         if ((l1 == length) || (l2 == length))
         {
            if (l1 != length && l2 == length)
            {
               tree_temp[1][0] = ddg.get(mdn)[1][length];
               tree_temp[2] = ddg.get(mdn)[2];
               for (int i = 0; i < units.length; i++)
               {
                  int count = 0;
                  if (tree_temp[2][0].equals(Double.toString(units[i][0]))) 
                  {
                     for (int j = 0; j < units[i].length; j++)
                     {
                        if (tree_temp[2][j].equals(Double.toString(units[i][j])))
                        {
                           count ++;
                        }
                     }
                     if (count == units[i].length)
                        tree_temp[3][1] = Integer.toString(i);
                  }
                  
               }
            }
            else if (l1 == length && l2 != length)
            {
               tree_temp[1] = ddg.get(mdn)[1];
               tree_temp[2][0] = ddg.get(mdn)[2][length];
               for (int i = 0; i < units.length; i++)
               {
                  int count = 0;
                  if (tree_temp[1][0].equals(Double.toString(units[i][0]))) 
                  {
                     for (int j = 0; j < units[i].length; j++)
                     {
                        if (tree_temp[1][j].equals(Double.toString(units[i][j])))
                        {
                           count ++;
                        }
                     }
                     if (count == units[i].length)
                        tree_temp[3][0] = Integer.toString(i);
                  }
               }
            }
            else
            {
               tree_temp[1] = ddg.get(mdn)[1];
               tree_temp[2] = ddg.get(mdn)[2];
               for (int i = 0; i < units.length; i++)
               {
                  int count = 0;
                  if (tree_temp[1][0].equals(Double.toString(units[i][0]))) 
                  {
                     for (int j = 0; j < units[i].length; j++)
                     {
                        if (tree_temp[1][j].equals(Double.toString(units[i][j])))
                        {
                           count ++;
                        }
                     }
                     if (count == units[i].length)
                        tree_temp[3][0] = Integer.toString(i);
                  }
                  count = 0;
                  if (tree_temp[2][0].equals(Double.toString(units[i][0]))) 
                  {
                     for (int j = 0; j < units[i].length; j++)
                     {
                        if (tree_temp[2][j].equals(Double.toString(units[i][j])))
                        {
                           count ++;
                        }
                     }
                     if (count == units[i].length)
                        tree_temp[3][1] = Integer.toString(i);
                  }
               }
            }
         }
         else
         {
            // Both children are merged clusters, so their [3] indexes stay null.
            tree_temp[1][0] = ddg.get(mdn)[1][length];
            tree_temp[2][0] = ddg.get(mdn)[2][length];
         }
         
         tree.put(node, tree_temp);
         node ++;
         
         //calculate the average unit and put into nunits
         r1 = Integer.valueOf(ddg.get(mdn)[3][0]);
         r2 = Integer.valueOf(ddg.get(mdn)[3][1]);
         List<String> nunits_temp = new ArrayList<String>();

         for (int i = 0; i < length; i++)
         {
            // Example with one feature and rows 0, 1, 5: round one merges keys 0 and 1 at distance
            // 1.0, so key 0 becomes ["0.5","node0"]; round two merges it with 5.0 at distance 4.5,
            // storing "node0" and "5.0" with index 2.
            nunits_temp.add(Double.toString((Double.valueOf(nunits.get(r1).get(i)) + Double.valueOf(nunits.get(r2).get(i))) / 2));
         }
         nunits_temp.add("node"+Integer.toString(node - 1));
         
         //replace the first node i to the  mean value of nunits[r1] and nunits[r2]
         nunits.replace(r1, nunits_temp);
         
         //delete nunits[r2]
         for (int i = r2; i < nunits.size(); i++)
         {
            // Every key from r2 up takes its successor's list; the last key briefly maps to null
            // until the removal below.
            nunits.replace(i, nunits.get(i+1));
         }
         nunits.remove(nunits.size()-1);

      }   
   } 
}
