package com.ellelia.swing;

import java.awt.Graphics;

public class GraphicsUtil {

	/**
	 * The right end is rounded using a third of the height. For example, h = 30 gives endWidth =
	 * 10 and arcs 20 pixels across.
	 */
	public static void drawSemiRoundRect(Graphics g, int x, int y, int w, int h) {
		int endWidth = h / 3;
		
		// First, draw the rectangle 
		int[] xPoints = {x + w - endWidth, x, x, x + w - endWidth + 1};
		int[] yPoints = {y, y, y + h, y + h}; 
		g.drawPolyline(xPoints, yPoints, xPoints.length);

		
		// Now, draw the first circular arc
		g.drawArc(x + w - 2 * endWidth, y, 2 * endWidth, 2 * endWidth, 0, 90);
		
		// Now, draw the second circular arc
		g.drawArc(x + 1 + w - 2 * endWidth, y + 2 + endWidth, 2 * endWidth, 2 * endWidth, 270, 90);
		
		// Now, draw a line connecting the 2 arcs
		g.drawLine(x + w, y + endWidth, x + w, y + endWidth * 2);
	}
	
	public static void fillSemiRoundRect(Graphics g, int x, int y, int w, int h) {
		// Uses the same third-of-height end as drawSemiRoundRect, so that a filled shape and its
		// outline match.
		int endWidth = (int) (h / 3.0f);
		
		// First, fill the rectangle 
		g.fillRect(x + 1, y, w - endWidth, h + 1);
		g.fillRect(x + w - endWidth, y + endWidth, endWidth, endWidth + 2);

		// Now, draw the first circular arc
		g.fillArc(x + w - 2 * endWidth, y, 2 * endWidth, 2 * endWidth, 0, 90);
		
		// Now, draw the second circular arc
		g.fillArc(x + 1 + w - 2 * endWidth, y + 2 + endWidth, 2 * endWidth, 2 * endWidth, 270, 90);

	}
}
