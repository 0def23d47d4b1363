/*
 * Draws a tilted pie chart of several series sampled at one time value. setValues reads one value
 * per series (the first point's y when t is 0, otherwise getValueAt interpolates), rescale turns
 * those values into integer degree sweeps stored in data, and paint draws those sweeps. Hidden
 * series, set through updateHiddenData, count as zero degrees, so they take effect only on the
 * next setValues. Each series in points must hold at least one GraphPoint, because setValues reads
 * element 0 when t is 0.
 */
package com.ellelia.gui;

import com.ellelia.util.GraphPoint;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * A generic Pie chart class, built by extending JComponent.
 */
public class PieChart extends JComponent {
	private static final String STR_ALL_PROFILES_DISABLED = GuiConstants.get("all.profiles.disabled");
	/**
	 * Sweep angles in whole degrees; truncation can leave the total a little under 360.
	 */
	int[] data = null; // one entry per series in "points"
	boolean[] hiddenData = null; // one entry per series in "points"
	Vector[] points; // Time/Y data
	String time = null;
	boolean displayTime;

	public PieChart(Vector[] points, boolean displayTime) {
		this.points = points;
		hiddenData = new boolean[points.length];
		this.displayTime = displayTime;
		setValues(0.0);
		setPreferredSize(new Dimension(150, 150));
	}

	public void setPoints(Vector[] points) {
		this.points = points;
	}

	public void updateHiddenData(int i, boolean hidden) {
		if (hiddenData != null)
			hiddenData[i] = hidden;
	}

	public void setValues(double t) {
		double d[] = new double[points.length];
		// A time of exactly 0 skips interpolation and clears the time caption.
		if (Double.compare(t, 0.0) == 0) {
			for (int j = 0; j < points.length; j++) {
				d[j] = ((GraphPoint) points[j].elementAt(0)).y;
				time = null;
			}
		} else {
			for (int j = 0; j < points.length; j++) {
				d[j] = getValueAt(j, t);
				if (displayTime) {
					time = TimeChooser.getTimeString((int) t);
				}
			}
		}

		rescale(d);
		repaint();
	}

	void rescale(double[] d) {
		if (d == null || d.length == 0) {
			return;
		}

		double total = 0.0;
		int totalHidden = 0;
		for (int j = 0; j < points.length; j++) {
			if (hiddenData != null && hiddenData[j]) {
				totalHidden++;
			} else {
				total += d[j];
			}
		}
		// data is sized from d, but both loops use points.length; setValues always builds d with
		// that same length.
		data = new int[d.length];
		for (int j = 0; j < points.length; j++) {
			if (hiddenData != null && hiddenData[j]) {
				data[j] = 0;
			} else {
				Double totalD = new Double(total);
				Double zeroD = new Double(0);

				// With a zero visible total, visible slices share the circle equally, e.g. 4
				// series with 1 hidden gives 120 each; otherwise values 1, 1, 2 give 90, 90, 180.
				data[j] = totalD.equals(zeroD)
						? 360
								/ (d.length - totalHidden)
						: ((int) (d[j] * 360.0 / total));
			}
		}
	}

	@Override
	public void paint(Graphics g) {
		if (data == null || data.length == 0) {
			return;
		}

		FontMetrics metrics = g.getFontMetrics();
		int h = metrics.getHeight();
		int width = getWidth();
		int height = getHeight() - h;

		g.setColor(SystemColor.window);
		g.fillRect(0, 0, width, height + h);

		// Determine the pie's position and size
		int x = width > height ? 5 + (width - height) / 2 : 5;
		int y = height > width ? (5 + h + (height - width) / 2) : (5 + h);
		// dy is dx minus two text heights, so the pie is drawn as a flattened ellipse below a
		// caption row.
		int dx = Math.min(width, height) - 10;
		int dy = dx - 2 * h;

		// First pass: draw 3D effect
		int start = 0;
		for (int i = 0; i < data.length; i++) {
			if (data[i] > 0) {
				g.setColor(getColor(i).darker());

				for (int j = 0; j <= h; j++) {
					// The extent data[i] + e equals 360 - start, so each arc runs to the end of
					// the circle and later slices overdraw it; e.g. start 90, sweep 120 gives
					// extent 270.
					int e = 360 - (start + data[i]);
					// Drawing h + 1 arcs, each one pixel lower, gives the rim its thickness.
					g.drawArc(x, y + j, dx, dy, start, data[i] + e);
				}

				start += data[i];
			}
		}

		// second pass; draw the top of the pie
		start = 0;

		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		for (int i = 0; i < data.length; i++) {
			if (data[i] > 0) {
				g.setColor(getColor(i));

				int e = 360 - (start + data[i]);
				g.fillArc(x, y, dx, dy, start, data[i] + e);
				g.setColor(getColor(i).brighter());
				// The brighter outline follows only this slice's own sweep.
				g.drawArc(x, y, dx, dy, start, data[i]);

				g.setColor(getColor(i));
				start += data[i];
			}
		}

		// start stays 0 only when no slice has a positive sweep, for example when every series is
		// hidden.
		if (start == 0) {
			g.setColor(SystemColor.textText);
			g.drawString(STR_ALL_PROFILES_DISABLED, (width
					- metrics.stringWidth(STR_ALL_PROFILES_DISABLED)) / 2, metrics
					.getAscent());
		}

		// Background-coloured lines and offset half-ellipse arcs cover the outer pixels along the
		// sides, top and bottom of the pie.
		g.setColor(SystemColor.window);
		g.drawLine(x - 1, y, x - 1, height);
		g.drawLine(x + dx, y, x + dx, height);
		for (int i = 0; i < 4; i++) {
			g.drawArc(x, y - i, dx, dy, 0, 180);
			g.drawArc(x, y + h + i, dx, dy, 180, 180);
		}

		// final pass: Draw the Time String
		g.setColor(SystemColor.textText);
		if (time != null && start > 0) {
			g.drawString(time, (width - metrics.stringWidth(time)) / 2, metrics
					.getAscent());
		}
	}

	Color getColor(int i) {
		int n = data.length;

		if (n == 0 || i < 0 || i > n) {
			return Color.black;
		}

		float h = (float) i / n;
		// Hue spreads evenly by index; brightness is 0.8 at h = 0.5 and 0.7 at h = 0.
		float b = 0.8f - (0.4f * (h - 0.5f) * (h - 0.5f));

		return Color.getHSBColor(h, 1.0f, b);
	}

	/**
	 * Linear interpolation between neighbouring points: (0,10) and (10,30) at t = 5 give slope 2,
	 * intercept 10, result 20. Before the first x it returns the first y, after the last x the
	 * last y, at a repeated x the larger y, and 0.0 for an empty series.
	 */
	double getValueAt(int j, double t) {
		for (int i = 0; i < points[j].size(); i++) {
			GraphPoint gp0 = (GraphPoint) points[j].elementAt(i);
			GraphPoint gp1 = null;
			if ((i < points[j].size() - 1)) {
				gp1 = (GraphPoint) points[j].elementAt(i + 1);
			}

			double p[] = new double[4];
			p[0] = gp0.x;
			p[1] = gp0.y;
			p[2] = gp1 == null ? p[0] : gp1.x;
			p[3] = gp1 == null ? p[1] : gp1.y;
			if (i == 0 && t < p[0]) {
				return p[1];
			} else if (Double.compare(t, p[0]) == 0) {
				if (Double.compare(t, p[2]) == 0) {
					return Math.max(p[1], p[3]);
				} else {
					return p[1];
				}
			} else if (Double.compare(t, p[2]) == 0) {
				return p[3];
			} else if (p[0] < t && t < p[2]) {
				double a = (p[3] - p[1]) / (p[2] - p[0]);
				double b = p[1] - a * p[0];
				return a * t + b;
			} else if (i == points[j].size() - 1 && t > p[2]) {
				return p[3];
			}
		}

		return 0.0;
	}
}
