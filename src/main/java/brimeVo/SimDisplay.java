package brimeVo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.text.DecimalFormat;

import javax.swing.JComponent;

/** Displays a network diagram for the BrimeVo simulator
 *  Uses preferred size to define the overall space available for drawing
 *  paint() draws the diagram centered within this area.
 *  calculateSize() sets the preferred size as the minimum overall area
 *  needed to hold the diagram without undue scaling.
 * 
 *  For SRN use mostly just needs 'calculateSize()', 'paint()', and 
 *  depending on the activity 'show values'.
 * */

public class SimDisplay extends JComponent {
	
	/*	Change dimensions of boxes:
	 * 		UNIT_WIDTH
	 * 		UNIT_HEIGHT
	 * 		SPACING_WIDTH
	 * 		SPACING_HEIGHT
	 */
	private static final int UNIT_WIDTH = 50;	// Width of a unit in pixels.
	private static final int UNIT_HEIGHT = 35;	// Height of a unit in pixels.

	private static final int SPACING_WIDTH = 20;	// Space between units.
	/**
	 * Extra gap between the bias unit, drawn left of its layer, and the layer's first regular
	 * unit. With the bias present, the whole drawing is shifted right by UNIT_WIDTH +
	 * SPACING_WIDTH_BIAS, which is 80 px.
	 */
	private static final int SPACING_WIDTH_BIAS = 30;
	private static final int SPACING_HEIGHT = 60;
	private static final int SRN_SPACE = 20;		// Padding around the SRN marker.
	
	private static final int BORDER = 30;			// Blank space around edge of pane
	private static final int WEIGHT_BORDER = 35;  	// Blank space around edge of weight scale
	private static final int WEIGHT_SCALE_HEIGHT = 10;	// Height/width in pixels of color scale
	private static final int WEIGHT_SCALE_WIDTH = 5;
	/**
	 * 41 swatches over -WEIGHT_RANGE..WEIGHT_RANGE give 0.1 per swatch. WEIGHT_SCALES - 1 must
	 * stay a multiple of 2 * WEIGHT_RANGE, or the integer tick interval in drawWeightScale stops
	 * landing on swatch centres.
	 */
	private static final int WEIGHT_SCALES = 41;
	private static final int WEIGHT_RANGE = 2;
	private static final int MARKER_SIZE = 3;		// Size of current focus unit marker
	
	
	private static final Color UNIT_COLOR = new Color(0.9f, 0.9f, 0.9f); // Empty unit display
	private static final Color UNIT_FILL_COLOR = new Color(0.0f, 0.8f, 0.0f); // Unit activation fill
	private static final Color WEIGHT_COLOR = new Color(0.9f, 0.9f, 0.9f); // Weight color
	private static final Color MARKER_USE_COLOR = Color.cyan;	// Color of calculation/active marker
	private static final Color MARKER_CALCULATE_COLOR = Color.green;
	private Color[] weightColors;
	
	// Types for focussing mark	
	private static final int CURRENTLY_USED_UNIT = 1;
	private static final int CURRENTLY_CALCULATED_UNIT = 2;
	
	
	private static final int RECENTLY_CALCULATED_UNIT_VALUE = 3;
	private static final int RECENTLY_CALCULATED_UNIT_DELTA = 4;
	private static final int CURRENTLY_USED_WEIGHT = 5;
	private static final int CURRENTLY_CALCULATED_WEIGHT = 6;
	private static final int CURRENTLY_USED_WEIGHT_FORWARD = 7;
	private static final int CURRENTLY_USED_WEIGHT_BACKWARD = 8;

	
	private static boolean showValues = false;	// Flag to show unit activation value numerically.
	
	
	public SimDisplay() {
		setOpaque(true);
		setBackground(Color.white);
		
		calculateSize();
		
		// Color gradient for the weight scale: red (negative) to green (positive)
		float step = (float) (WEIGHT_SCALES - 1);
		// Index 0 is pure red (1,0,0), index 20 is grey (0.5,0.5,0.5) and index 40 is pure green
		// (0,1,0); blue peaks at the middle and falls to 0 at both ends.
		weightColors = new Color[WEIGHT_SCALES];
		for (int i = 0; i < WEIGHT_SCALES; i++) {
			weightColors[i] = new Color(1.0f - (i / step),
									 	0.0f + (i / step),
									 	0.5f - (Math.abs((i - ((WEIGHT_SCALES-1) / 2)) / step)));
		}
	}
	
	/** Sizes the preferred size based on the current network spec */
	public void calculateSize() {
		// The spec is read only once a network exists; otherwise a 3-layer, 3-unit layout with
		// bias reserves room for a default diagram.
		NetSpec spec = Controller.spec;
		
		// Calculate the minWidth using a minimum of 3 numLayers and maxUnits
		int layers = 3, units = 3;
		boolean bias = true;
		if (Controller.net != null) {
			layers = spec.getNumLayers();
			bias = false;
			for (int i = 0; i < layers; i++) {
				units = Math.max(units, spec.getNumUnits(i));
				bias = bias || spec.getBias(i);
			}
		}
		// Width is based on layer with most units plus bias
		int minWidth = units * UNIT_WIDTH +						// Width of the units themselves
				(units - 1) * SPACING_WIDTH +                   // Width of spacing between units
				(bias ? 1 : 0) * (UNIT_WIDTH + SPACING_WIDTH_BIAS) +	// Bias unit, spacing
				2 * BORDER;                                 // Border width at left/right
	
		// Must be wide enough for the weight scale.
		minWidth = Math.max(minWidth, WEIGHT_SCALE_WIDTH * WEIGHT_SCALES);
		
		// Height is based on numlayers, vertical space, weight scale and borders:
		int minHeight = layers * UNIT_HEIGHT +                   // Height of drawn unit layers
						(layers - 1) * SPACING_HEIGHT +          // Height of spacing between layers
						WEIGHT_BORDER +                          // Space above weight scale
						WEIGHT_SCALE_HEIGHT +                    // Weight scale height.
						2 * BORDER;                              // Border height at top/bottom
	  
		// With the defaults: width 3*50 + 2*20 + 80 + 60 = 330 and height 3*35 + 2*60 + 35 + 10 +
		// 60 = 330.
		Dimension minDim = new Dimension(minWidth, minHeight);
		setPreferredSize(minDim);
		// Makes the enclosing layout re-read the new preferred size.
		revalidate();
	}
	
	/** Draws the actual graphic components of the network into the panel size.
	 *  The panel size is determined by its parents, which is in turn determined
	 *  by the preferred size calculated in calculateSize().
	 * 
	 *  The sections of this method are divided into the several steps for drawing
	 *  the various graphic components of the visualization.
	 */
	@Override
	public void paint(Graphics g) {
		NetSpec spec = Controller.spec;
		g.setColor(Color.white);
		// paint is overridden directly, so the background must be cleared here before drawing.
		g.fillRect(0, 0, getSize().width, getSize().height);
		
		// Drawn before the translate, so the scale is placed from the panel's own edges and stays
		// at the bottom centre.
		drawWeightScale(g);
		// Calculates units, bias, offset size
		int units = 0;	// number of units in any layer
		boolean bias = false; // is bias required?
		for (int i=0; i<spec.getNumLayers(); i++) {
			units = Math.max(units, spec.getNumUnits(i));
			bias = (bias || spec.getBias(i));
		}
	
		// This defines an offset to center our model in the space provided.
		int offsetWidth = getSize().width - getPreferredSize().width;
		int offsetHeight = getSize().height - getPreferredSize().height;
		// Half the spare space on each side centres the diagram. The bias shift lets bias units
		// drawn at x = -80 land inside the left border.
		g.translate(offsetWidth/2 + BORDER + (bias ? 1 : 0) * (UNIT_WIDTH + SPACING_WIDTH_BIAS), 
			    offsetHeight/2 + BORDER);
		
		// Weights go first so the unit boxes cover the line ends. A failure while drawing weights
		// is logged and the units are still drawn.
		try {
			drawWeights(g,spec,units);
		} catch (Exception e) {
			e.printStackTrace();
		}
		drawUnits(g,spec,units);
	}
	
	/**
	 * Allows Controller to call the repaint process specifying that unit values should show.
	 * The repaint comes later, so the values stay on until setShowValues(false).
	 */
	public void repaintWithValues() {
		showValues = true;
		repaint();
	}
	
	private void drawCycles(Graphics g, NetSpec spec) {
		g.setColor(Color.black);
		String str = "(" + spec.getCycles()  + " training steps)";
		FontMetrics fm = this.getFontMetrics(this.getFont());
		g.drawString(str, (getSize().width - 1 - fm.stringWidth(str)) / 2, BORDER * 2 / 3);
	}
	
	private void drawWeightScale(Graphics g) {
		int xOffset = (getSize().width - 1 - (WEIGHT_SCALE_WIDTH * WEIGHT_SCALES)) / 2;
		int yOffset = getSize().height - 1 - BORDER - WEIGHT_SCALE_HEIGHT;
		// 4 / 40 = 0.1 weight units per swatch, from -2 to +2.
		double m = (double) (WEIGHT_RANGE * 2) / (double) (WEIGHT_SCALES - 1);
		for (int i = 0; i < WEIGHT_SCALES; i++) {
			g.setColor(getColor(-WEIGHT_RANGE + i * m));
			g.fillRect(xOffset + i * WEIGHT_SCALE_WIDTH, yOffset, WEIGHT_SCALE_WIDTH, WEIGHT_SCALE_HEIGHT);
		}
		
		// Draw the scale itself
		g.setColor(Color.black);
	    // A half-swatch shift puts each tick on a swatch centre.
	    xOffset += WEIGHT_SCALE_WIDTH / 2;
		// 40 / 4 * 5 = 50 px, giving one tick per whole weight value from -2 to 2, every 10
		// swatches.
		int iLine = (WEIGHT_SCALES - 1) / (WEIGHT_RANGE * 2) * WEIGHT_SCALE_WIDTH; // Interval between tick marks
			
		for (int i = 0; i <= WEIGHT_RANGE * 2; i++) {
			g.drawLine(xOffset + i * iLine,
					   yOffset - 4,
					   xOffset + i * iLine,
					   yOffset + WEIGHT_SCALE_HEIGHT + 2);
			
			String str = "" + (-WEIGHT_RANGE + i);
			// Arrows on the end labels show that getColor clamps weights beyond the range to the
			// end colours.
			if (i == 0)
				str = "<< " + str;
			else if (i == WEIGHT_RANGE * 2)
				str += " >>";
			FontMetrics fm = this.getFontMetrics(this.getFont());
			g.drawString(str,
						 xOffset - fm.stringWidth(str) / 2 + i * iLine,
						 yOffset - 6 - fm.getDescent());
		}
		
		String str = "Weight value";
		FontMetrics fm = this.getFontMetrics(this.getFont());
		g.drawString(str, (getSize().width - 1 - fm.stringWidth(str)) / 2, yOffset + WEIGHT_SCALE_HEIGHT + 6 + fm.getAscent());
	}
	
	/** Draws weights between units. 
	 * */
	private void drawWeights(Graphics g,NetSpec spec,int maxUnits) {
		
		for (int layerTo = 0; layerTo < spec.getNumLayers() - 1; layerTo++) {
			int x1 = 0, x2 = 0;
			int y1 = (layerTo + 1) * UNIT_HEIGHT
					 + layerTo * SPACING_HEIGHT - 1,
			y2 = (layerTo + 1) * (UNIT_HEIGHT + SPACING_HEIGHT);
		
			// getSize().height - offsetHeight equals the preferred height, so these y values
			// depend only on the preferred size; the translate in paint does the centring.
			int offsetHeight = getSize().height - getPreferredSize().height;
			// Reflect the coordinate and move
			y1 = getSize().height - offsetHeight - 2 * BORDER - y1 - (UNIT_HEIGHT + SPACING_HEIGHT / 2) + 5;
	        y2 = getSize().height - offsetHeight - 2 * BORDER - y2 - (UNIT_HEIGHT + SPACING_HEIGHT / 2) + 5;
	       
			for (int to = 1; to <= spec.getNumUnits(layerTo + 1); to++) {
	        	// from 0 is the bias slot and to starts at 1; weights are read as (layerTo, to,
	        	// from).
	        	for (int from = 0; from <= spec.getNumUnits(layerTo); from++) {
	        		if (from > 0) {
	        			// These are unit centres, and narrower layers are centred under the widest
	        			// one. With maxUnits 3 and a single unit: (2 * 70 + 50) / 2 = 95, the
	        			// middle box (70..120).
	        			x1 = ((2 * from - 2 + maxUnits - spec.getNumUnits(layerTo)) * (UNIT_WIDTH + SPACING_WIDTH) + UNIT_WIDTH) / 2;
	        			x2 = ((2 * to - 2 + maxUnits - spec.getNumUnits(layerTo + 1)) * (UNIT_WIDTH + SPACING_WIDTH) + UNIT_WIDTH) / 2;
					}
					else if (from == 0 && spec.getBias(layerTo)) {
						// Centre of the bias box, which spans -80..-30.
						x1 = -(UNIT_WIDTH/2 + BORDER);
			 			x2 = ((2 * to - 2 + maxUnits - spec.getNumUnits(layerTo + 1)) * (UNIT_WIDTH + SPACING_WIDTH) + UNIT_WIDTH) / 2;
			 		}
			 			
					drawWeightLine(g,spec,layerTo,to,from,x1,y1,x2,y2);
				}
			}
		}
	}
	
	/** Draws the actual lines between a pair of units */
	private void drawWeightLine(Graphics g, NetSpec spec, int layerTo, int to, int from, 
			int x1, int y1, int x2, int y2)	{
		// The bias slot is drawn only for layers with a bias; in that case x1 and x2 may still
		// hold the previous line's values.
		if (from > 0 || (from == 0 && spec.getBias(layerTo))) {
				// Integer division: a horizontal run under 60 px counts as steep.
				g.setColor(getColor(spec.getWeight(layerTo,to,from)));
				// Thicken steep lines horizontally, flat lines vertically
				if (Math.abs((x2 - x1) / SPACING_HEIGHT) < 1)
					for (int i = 0; i < 2; i++)
						g.drawLine(x1 + i, y1, x2 + i, y2);
				else
					for (int i = 0; i < 2; i++)
						g.drawLine(x1, y1 + i, x2, y2 + i);
		}
	}
	
	/** Draws all the units */
	private void drawUnits(Graphics g,NetSpec spec,int maxUnits) {
		int maxLayers = spec.getNumLayers();
		for (int layer = 0; layer < maxLayers; layer++) {
			// Calculate vertical placing
			int x=0;  // x will represent horiz position of each unit, default 0.

			// Draw the SRN marker around layer 1
            if (layer == 1 && spec.isSrn) {
			    int y = (layer) * UNIT_HEIGHT + layer * SPACING_HEIGHT;
			    // Same placement as the unit rows in drawUnits, pulled up by SRN_SPACE/2 so the
			    // marker pads around the layer-1 boxes.
			    y = getSize().height - (getSize().height - getPreferredSize().height) - 2 * BORDER - y - (UNIT_HEIGHT + SPACING_HEIGHT) - SRN_SPACE/2;
			    // Starts SRN_SPACE/2 left of the first layer-1 unit, whose x is (maxUnits - n) *
			    // 35.
			    x = (maxUnits - spec.getNumUnits(layer)) * (UNIT_WIDTH + SPACING_WIDTH) / 2 - SRN_SPACE/2;
			    drawSrnMarker(g, spec, x, y);
            }

			
 				
			// The +1 covers unit 0, the bias slot, which drawUnitBody skips when the layer has no
			// bias.
			for (int unit = 0; unit < spec.getNumUnits(layer) + 1; unit++) {
				// Calculate vertical offset. (distance btn levels)
				int y = (layer) * UNIT_HEIGHT + layer * SPACING_HEIGHT;
				// Reflected so layer 0 is at the bottom. With a preferred height of 330, layer 0's
				// top is at 175 and layer 1's at 80.
				y = getSize().height - (getSize().height - getPreferredSize().height) - 2 * BORDER - y - (UNIT_HEIGHT + SPACING_HEIGHT);
				// Calculate horizontal placing
				if (unit > 0)
					x = (2 * unit - 2 + maxUnits - spec.getNumUnits(layer)) * (UNIT_WIDTH + SPACING_WIDTH) / 2;
				else if (unit == 0 && spec.getBias(layer))
					x = -(UNIT_WIDTH + BORDER);
				
				drawUnitBody(g,spec,layer,unit,x,y);
			}
		}	
	}
	
	/** Draws the number on the unit if active */
	private void addUnitValues(Graphics g, NetSpec spec, int layer, int unit, int x, int y) {
		FontMetrics fm = this.getFontMetrics(getFont());
		DecimalFormat myFormat = new DecimalFormat(); 
		myFormat.setMinimumIntegerDigits(1); 
		myFormat.setMinimumFractionDigits(3); 
		myFormat.setMaximumFractionDigits(3);
		String str = myFormat.format(spec.getUnitValue(layer,unit));                
		// Always three decimals, e.g. 0.5 gives "0.500", centred in the upper half of the box.
		g.drawString(str, x + (UNIT_WIDTH - fm.stringWidth(str)) / 2, y + (UNIT_HEIGHT / 2 + fm.getAscent()) / 2);
	}	

	/** Draws a line (in color) around the layer 1 units when using SRN.
	 *  The starting x and y are the top left corner of the first unit in question*/
	private void drawSrnMarker(Graphics g, NetSpec spec, int xStart, int yStart) {
		
	    int inUnits = spec.getNumUnits(1);

		int w = inUnits * UNIT_WIDTH+ (inUnits-1) * SPACING_WIDTH + SRN_SPACE;
		int h = UNIT_HEIGHT + SRN_SPACE;
	    g.setColor(Color.blue);
	    // The outer blue rect extends 6 px past the white one on every side, leaving a 6 px blue
	    // ring.
	    g.fillRoundRect(xStart-SRN_SPACE*3/10,yStart-SRN_SPACE*3/10, w+SRN_SPACE*6/10,h+SRN_SPACE*6/10,SRN_SPACE*3/2,SRN_SPACE*3/2);
	    g.setColor(Color.white);
	    g.fillRoundRect(xStart,yStart,w,h,SRN_SPACE*3/2,SRN_SPACE*3/2);
	}
	
	
	/** Draws the actual rounded boxes for the given unit */
	private void drawUnitBody(Graphics g, NetSpec spec, int layer, int unit, int x, int y) {
		FontMetrics fm = this.getFontMetrics(getFont());
		DecimalFormat myFormat = new DecimalFormat(); 
		myFormat.setMinimumIntegerDigits(1); 
		myFormat.setMinimumFractionDigits(3); 
		myFormat.setMaximumFractionDigits(3);
		
		if (unit > 0 || (unit == 0 && spec.getBias(layer))) {
			g.setColor(UNIT_COLOR);
			// Fills are 1 px larger than the outline, so the outline drawn below covers their
			// edges.
			g.fillRoundRect(x, y, UNIT_WIDTH+1, UNIT_HEIGHT+1, 4, 4);
			
			if (Controller.testingOne || showValues) {
				g.setColor(UNIT_FILL_COLOR);
				// Fills from the bottom in proportion to activation: 0.4 gives offsetY 21, so the
				// green part is about 15 px tall.
				int offsetY = (int) (UNIT_HEIGHT * (1 - spec.getUnitValue(layer, unit)));
				g.fillRoundRect(x, y + offsetY, UNIT_WIDTH+1, UNIT_HEIGHT+1-offsetY, 4, 4);
				g.setColor(Color.black);
				addUnitValues(g,spec,layer,unit,x,y);
			} else {
				g.setColor(Color.black);
			}

			g.drawRoundRect(x, y, UNIT_WIDTH, UNIT_HEIGHT, 4, 4);

			// A bias unit shows "BIAS" in its lower half and its value in the upper half.
			if (unit == 0) {
				String str = "BIAS";
				g.drawString(str, x + (UNIT_WIDTH - fm.stringWidth(str)) / 2, y + (UNIT_HEIGHT * 3 / 2 + fm.getAscent()) / 2);
				str = myFormat.format(spec.getUnitValue(layer, unit));
				g.drawString(str, x + (UNIT_WIDTH - fm.stringWidth(str)) / 2, y + (UNIT_HEIGHT / 2 + fm.getAscent()) / 2);
			}
		}
	}
	
	/** Returns a color for a given weight value */
	private Color getColor(double d) {
		// Clamps to ±2, then maps to swatch 0..40. For example, 0.5 gives (2.5 * 40) / 4 = 25, and
		// anything above 2 gives 40.
		double temp = Math.min(d, WEIGHT_RANGE);
		temp = Math.max(temp, -WEIGHT_RANGE);
		temp = (temp + WEIGHT_RANGE) * (WEIGHT_SCALES-1) / (WEIGHT_RANGE * 2);
		return weightColors[(int)temp];
	}
	
	
	/** Sets whether values will show in the unit boxes */
	public void setShowValues(boolean showValues) {
		SimDisplay.showValues = showValues;
	}
}
