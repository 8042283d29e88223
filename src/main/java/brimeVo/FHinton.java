package brimeVo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.math.BigDecimal;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The Hinton diagram is partitioned into cells, one for each weight, and the area of each
 * cell's dot grows with the absolute value of the weight.  Black dots represent
 * positive weights and red dots represent negative weights. The Hinton diagram is then
 * drawn within JHintonFrame.
 */

public class FHinton extends JPanel
{
   /**
    * displayWeights fills this from weight rows 1..to, with row 0 of the input never read;
    * displayRecWeights fills it from rows 0..to-1.
    */
   private double[][] data = null;  // scaled weights in [-1,1]
   private int nrows = 0;
   private int ncols = 0;
   private Dimension dim = null;
   private int cellWidth;
   private int cellHeight;

   /** Basic constructor */
   public FHinton()
   {
      this(600, 400);
   }

   /** Set preferred size */
   public FHinton(int dx, int dy)
   {
      dim = new Dimension(dx, dy);

      setPreferredSize(dim);
   }

   /** Set number of rows and columns */
   private void setDataSize(int rows, int cols)
   {
      nrows = rows;
      ncols = cols;
   }


   /** Load weights for Hinton Diagram */
   public void displayWeights(double[][] weights, int to, int from)
   {
      // set size of contents of hinton diagram
      setDataSize(to, from);
      // reserve memory for the double[][] data
      data = new double[to][from];
      // find min and max
      double min = 10000;
      double max = -10000;
      
      for (int i = 1; i <= to; i++)
      {
         for (int j = 0; j < from; j++)
         {
            if (weights[i][j] < min)
            {
               min = weights[i][j];
            }
            if (weights[i][j] > max)
            {
               max = weights[i][j];
            }
         }
      }
      // biggest modulus of positive and negative weights used for equal width in each direction
      if (Math.abs(min) > max)
         max = Math.abs(min);
      // set data
      for (int i = 1; i <= to; i++)
      {
         for (int j = 0; j < from; j++)
         {
            // linear transform, while keeping 0 in the centre
            // scales between [-1,1]
            double value = (2 * (weights[i][j] + max)) / (2 * max) - 1;
            // The formula reduces to w/max, where max is the largest absolute weight. With weights
            // from -3 to 2, max is 3, so -3 becomes -1 and 1.5 becomes 0.5. All-zero weights give
            // 0/0, which is NaN.
            data[i - 1][j] = value;
         }
      }
      repaint();
   }
   
   /** Load Recurrent Weights for Hinton Diagram */
   public void displayRecWeights(double[][] weights, int to, int from)
   {
      // set size of contents of hinton diagram
      setDataSize(to, from);
      // reserve memory for the double[][] data
      data = new double[to][from];
      // find min and max
      double min = 10000;
      double max = -10000;
      
      // Recurrent weights are indexed from row 0, unlike the layer weights.
      for (int i = 0; i < to; i++)
      {
         for (int j = 0; j < from; j++)
         {
            if (weights[i][j] < min)
            {
               min = weights[i][j];
            }
            if (weights[i][j] > max)
            {
               max = weights[i][j];
            }
         }
      }
      // biggest modulus of positive and negative weights used for equal width in each direction
      if (Math.abs(min) > max)
         max = Math.abs(min);
         
      // set data
      for (int i = 0; i < to; i++)
      {
         for (int j = 0; j < from; j++)
         {
            // linear transform, while keeping 0 in the centre
            // scales between [-1,1]
            double value = (2 * (weights[i][j] + max)) / (2 * max) - 1;
            data[i][j] = value;
         }
      }
      repaint();   
      
   }
   
   @Override
   protected void paintComponent(Graphics g)
   {
      super.paintComponent(g);
      paintData(g);
      g.setPaintMode();
   }

   /** draw contents of Hinton diagram */
   protected void paintData(Graphics g)
   {
      // check to see if over 0 or below 0
      Color pos_color = Color.black;
      Color neg_color = Color.red;

      Color back0 = new Color(0xC0, 0xC0, 0xC0);
      Color back1 = new Color(0xD0, 0xD0, 0xD0);
      dim = new Dimension(getSize()); // track the current size
      // Cell sizes come from integer division, so leftover pixels at the right and bottom stay
      // unpainted. Weights must be loaded first, because zero rows or columns make these divisions
      // throw.
      cellWidth = getWidth() / ncols;
      cellHeight = getHeight() / nrows;
      int halfx = cellWidth / 2;
      int halfy = cellHeight / 2;
      int centery = halfy;

      for (int y = 0; y < nrows; y++)
      {
         int centerx = halfx;
         for (int x = 0; x < ncols; x++)
         {
            // alternate dark and light grey
            if (((x & 1) ^ (y & 1)) == 0)
            {
               g.setColor(back0);
            }
            else
            {
               g.setColor(back1);
            }
            g.fillRect(centerx - halfx, centery - halfy, cellWidth, cellHeight);
            double val = data[y][x];

            // red for negative, black otherwise
            if (val < 0)
            {
               g.setColor(neg_color);
            }
            else
            {
               g.setColor(pos_color);
            }

            // The square root makes the dot area proportional to |value|. For example, 0.25 gives
            // a dot half the cell width and a quarter of its area.
            val = Math.sqrt(Math.abs(val)); // vary area, not linear length

            // draw plot
            int dx = (int) (cellWidth * val);
            int dy = (int) (cellHeight * val);
            g.fillOval((centerx - dx / 2), (centery - dy / 2), dx, dy);
            centerx += cellWidth;
         }
         centery += cellHeight;
      }
   }
   
   /** Add number on Hinton dots */
   public void showNumber(FHinton hinton, JLabel[][] num, int count)
   {
      // An odd count adds value labels and an even count removes them. A count of 0 removes every
      // child component.
      if (count % 2 != 0)
      {
         hinton.cellWidth = getWidth() / hinton.ncols;
         hinton.cellHeight = getHeight() / hinton.nrows;
         int halfx = cellWidth / 2;
         int halfy = cellHeight / 2;
         int centery = halfy;
         
         for (int y = 0; y < hinton.nrows; y++)
         {
            int centerx = halfx;
            for (int x = 0; x < hinton.ncols; x++)
            {
               if (count > 1)
                  hinton.remove(num[y][x]);
                  
               // The label is rounded half up to two decimals; for example, 0.456 shows as 0.46.
               BigDecimal tempVal = new BigDecimal(data[y][x]);
               double newVal = tempVal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
               
               double val = Math.sqrt(Math.abs(data[y][x]));
      
               int dx = (int) (hinton.cellWidth * val);
               int dy = (int) (hinton.cellHeight * val);
               
               num[y][x] = new JLabel();
               num[y][x].setForeground(Color.white);
               num[y][x].setText(Double.toString(newVal));
               // Each label's top-left corner sits at the cell centre, in a fixed 30 by 10 box.
               num[y][x].setBounds(centerx, centery, 30, 10);
               hinton.add(num[y][x]);
               centerx += hinton.cellWidth;
            }
            centery += hinton.cellHeight;
         }
      }
      else
      {
         if (count > 0)
         {
            for (int i = 0; i < hinton.nrows; i++)
            {
               for (int j = 0; j < hinton.ncols; j++)
               {
                  hinton.remove(num[i][j]);
               }
            }
         }
         else
         {
            hinton.removeAll();
         }
      }
      // Refreshes the panel after its children change.
      hinton.updateUI();   
   }   

   /** return width */
   public int getWidth()
   {
      // The width comes from dim, which paintData refreshes from getSize. Before the first paint
      // it is the preferred size.
      return dim.width;
   }

   /** return height */
   public int getHeight()
   {
      return dim.height;
   }
}
