/*
 * Plots the total squared error history from Controller.spec as a graph that is fully redrawn on
 * each paint. paint reserves a left margin for the maximum's label and a bottom strip for index
 * labels, then draws the axes, ticks, labels and one pixel per error value. Once the cycle count
 * exceeds the array length, the x axis slides to span only the latest array-length cycles.
 */
package brimeVo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.text.DecimalFormat;

import javax.swing.JComponent;

/** Displays total squared error in a real time graph */
public class SimErrorDisplay extends JComponent {

	/**
	 * Minimum and preferred size are both fixed at 200 by 100, so the graph keeps that size unless
	 * a layout gives it more room.
	 */
	public SimErrorDisplay() {
		setOpaque(true);
		setMinimumSize(new Dimension(200, 100));
		setPreferredSize(new Dimension(200, 100));
	}

	/** Draws components */
	@Override
	public void paint(Graphics g) {
		DecimalFormat myFormat = new DecimalFormat(); 
		myFormat.setMinimumIntegerDigits(1); 
		myFormat.setMinimumFractionDigits(1); 
		myFormat.setMaximumFractionDigits(1);
		FontMetrics fm = this.getFontMetrics(getFont());
		NetSpec spec = Controller.spec;
		float[] TSQs = spec.getTSQs();
		float maxTSQ = spec.getMaxTSQ();
		int cycles = spec.getCycles();
		int w, h, x0, y0, xmax, ymax;
		int start_index, max_index, end_index;
		
		w = getSize().width;
		h = getSize().height;
		// The left margin is the formatted maximum's width plus three pixels, so the y label fits
		// left of the axis.
		x0 = 3 + fm.stringWidth(myFormat.format(maxTSQ));
		y0 = h - 4 - fm.getAscent();
		xmax = w - 1 - x0 - 10;
		ymax = y0 - 10;

		// If < 1 epoch of data.
		start_index = 0;
		max_index = cycles;
		end_index = TSQs.length;
		
		// If > 1 epoch of data.
		if (end_index < cycles) {
			// With 100 stored values and 250 cycles, start_index becomes 150 and end_index 250.
			start_index += (cycles - end_index);
			end_index = cycles;
		}
		
		
		g.setColor(getBackground());
		g.fillRect(0, 0, w, h);
		g.setColor(Color.black);
		
		// Draw axes.
		g.drawLine(x0, 0, x0  , y0);
		g.drawLine(x0, 0, x0-3, 3);
		g.drawLine(x0, 0, x0+3, 3);
		g.drawLine(x0-3, y0 - ymax,		// Draw yaxis mark (max) 
				   x0+3, y0 - ymax);
		g.drawString(myFormat.format(maxTSQ), 0, y0-ymax+fm.getAscent()/2);
		
		g.drawLine(x0,   y0, w - 1, y0  ); // Draw OX axis
		g.drawLine(w - 1,y0, w - 4, y0 - 3);
		g.drawLine(w - 1,y0, w - 4, y0 + 3);
		int dx = xmax / 5;
		for (int i = 1; i <= 5; i++)  // draw OX marks
			g.drawLine(x0 + i * dx, y0 - 3, x0 + i * dx, y0 + 3);
		
		// With no minimum fraction digits, the whole-number index labels print without a decimal
		// part.
		myFormat.setMinimumFractionDigits(0);
		
		String str = myFormat.format(start_index);
		int strx = x0 - fm.stringWidth(str) / 2;
		// Keeps the start label from running past the left edge.
		strx = strx < 0 ? 0 : strx;
		g.drawString(str, strx, y0 + fm.getAscent() + 3);
		
		str = myFormat.format(end_index);
		strx = x0 + xmax - fm.stringWidth(str) / 2;
		strx = strx > w - fm.stringWidth(str) ? w - fm.stringWidth(str) : strx;
		g.drawString(str, strx, y0 + fm.getAscent() + 3);
		
		// The bracketed count shows mid-axis only when it differs from both end labels, e.g. 40
		// cycles and 100 values give 0, 100 and (40).
		if (max_index != start_index && max_index != end_index) {
			str = "(" + myFormat.format(max_index) + ")";
			strx = x0 + (xmax - fm.stringWidth(str)) / 2; 
			g.drawString(str, strx, y0 + fm.getAscent() + 3);
		}

		// Draw points.
		if (spec.isSrn) g.setColor(Color.blue);
		else g.setColor(Color.red);
		for (int i = start_index; i < max_index; i++) {
			// x scales by array length, not cycle count, and the modulo reads the array as a ring:
			// cycle 150 of 100 values reads slot 50.
			int px = x0 + (i-start_index) * xmax / TSQs.length;
			int py = y0 - (int) (TSQs[i%TSQs.length] * ymax / maxTSQ);
			g.drawLine(px, py, px, py);
		}
	}
}
