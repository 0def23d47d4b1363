/*
 * Draws a bar chart of hit counts over time, both as a scrollable Swing component and as a GIF
 * file written once by the constructor when an output folder is given. The constructor averages
 * long inputs down to at most 800 bars, finds the peak count and picks a multiplier, dataScale,
 * that paint and createImage both apply so that small counts get gridlines at finer steps. paint
 * sizes bars to the enclosing viewport through getXScale. createImage widens bars until the image
 * is at least 600 pixels wide and draws text with FontUtil's fixed-width glyphs. The Scrollable
 * methods tie the preferred width to the viewport, so the chart either stretches to fill it or
 * scrolls.
 */
package com.ellelia.gui;

import com.ellelia.util.AppLogger;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JViewport;
import javax.swing.Scrollable;

public class HitsHistogram extends JComponent implements Scrollable {
	public static final String NL_HITS_HISTOGRAM = "HitsHistogram";

	private static final String NL_HITS_HISTOGRAM_GIF = "HitsHistogram.gif";

	Vector data; /* long[] { date, # hits} */

	String dateFormat;

	/**
	 * x0 and y0 are the pixel margins on each side. maxX is the number of bars, never below 1, and
	 * maxY is the largest count. The xScale field is hidden by locals of the same name in paint
	 * and createImage.
	 */
	int x0 = 50, y0 = 50, maxX, maxY, xScale=1, dataScale=1;

	String xTitle, yTitle, dataSource;

	public HitsHistogram(File outDir, boolean allowAWT, MouseListener mouseListener, String dateFormat, Vector values,
			String xTitle, String yTitle, String dataSource) {
		this.dateFormat = dateFormat;
		this.xTitle = xTitle;
		this.yTitle = yTitle;
		this.dataSource = dataSource;
		maxY = 0;
		// Example: with 2000 entries, coef = 2000/800 + 1 = 3. Windows start at 0, 3, …, 1995, and
		// the one at 1998 breaks the loop, so 666 averaged buckets result. Timestamps are averaged
		// too, so each bucket carries its window's mean time.
		if (values.size() > 800) {
			int coef = values.size() / 800 + 1;
			data = new Vector();
			for (int i = 0; i < values.size(); i += coef) {
				long[] bucket = new long[2];
				bucket[0] = 0;
				bucket[1] = 0;
				// The last window is dropped whenever it would run past the final entry. So up to
				// coef - 1 entries at the end are not plotted.
				if (i + coef > values.size()) {
					break;
				}
				for (int j = 0; j < coef; j++) {
					long[] hit = (long[]) values.elementAt(i + j);
					bucket[0] += hit[0];
					bucket[1] += hit[1];
				}
				bucket[0] /= coef;
				bucket[1] /= coef;
				data.add(bucket);
			}
		}
		else {
			// Vector.clone is shallow: the vector is new, but its long[] entries are the caller's.
			data = (Vector) values.clone();
		}
		for (Iterator it = data.iterator(); it.hasNext();) {
			long[] bucket= (long[])it.next();
			maxY = (int) Math.max(maxY, bucket[1]);
		}
		// Example: a peak of 25 gives dataScale 100, a peak of 250 gives 10, and a peak of 4000
		// leaves it at 1.
		if (maxY < 40) {
			dataScale = 100;
		}
		else if (maxY < 400) {
			dataScale = 10;
		}
		// The floor of 1 keeps getXScale's division by maxX defined when there is no data.
		maxX = Math.max(1, data.size());
		if (allowAWT) {
			if (mouseListener != null) {
				addMouseListener(mouseListener);
			}
		}
		if (outDir != null) {
			createImage(new File(outDir, NL_HITS_HISTOGRAM_GIF));
		}
	}
	
    public void paint(Graphics g) {
		int h = getHeight();
		int w = getWidth();
		g.setColor(Color.white);
		g.fillRect(0, 0, w, h);
		// yScale is the number of scaled units per pixel, rounded up so the tallest bar fits the
		// plot height h - 2*y0. Example: h = 400 gives 300 pixels; with maxY 25 and dataScale 100,
		// (2499)/300 + 1 = 9, so the top bar is 2500/9 = 277 pixels tall.
		int yScale = Math.max(1, (maxY * dataScale-1) / (h - 2 * y0)+1);
		int xScale = getXScale();
		FontMetrics metrics = g.getFontMetrics();
		// Gridline spacing in scaled units is twice the font ascent in pixels times yScale,
		// rounded down to a multiple of 100 with a floor of 100. Labels i/dataScale are therefore
		// whole numbers. Example: ascent 12 and yScale 9 give 216, then 200, so the labels read 0,
		// 2, 4, … when dataScale is 100.
		int dy = Math.max(100, 100*(2 * metrics.getAscent() * yScale / 100));
		for (int i = 0; i <= (h - 2 * y0) * yScale; i += dy) {
			g.setColor(new Color(128, 128, 128));
			g.drawLine(x0, h - y0 - i / yScale, w - x0, h - y0 - i / yScale);
			String s = String.valueOf(i / dataScale);
			g.setColor(Color.black);
			g.drawLine(x0, h - y0 - i / yScale, x0 - 5, h - y0 - i / yScale);
			g
					.drawString(s, x0 - 6 - metrics.stringWidth(s), h - y0 - i / yScale
							+ metrics.getAscent() / 2);
		}
		int xSpace = 60;
		SimpleDateFormat sdf = dateFormat == null ? null : new SimpleDateFormat(dateFormat);
		if (sdf != null) {
			// With a date format, label spacing widens to a sample label's width plus 20, rounded
			// down to a multiple of 10.
			xSpace = Math.max(xSpace, 20 + 10 * (metrics.stringWidth("May 22, 12PM") / 10));
		}
		for (int i = 0; i < maxX && i < data.size(); i++) {
			int x = i * xScale;
			long[] bucket = (long[])data.elementAt(i);
			g.setColor(new Color(0, 0, 192));
			int value=(int) bucket[1]*dataScale / yScale;
			// One-pixel bars are drawn as lines, and wider bars fill a rectangle xScale pixels
			// wide.
			if (xScale == 1) {
				g.drawLine(x + x0, h - y0,
						x + x0, h - y0 - value);
			} else {
				g.fillRect(x + x0, h - y0 - value, xScale, value);
			}
			// d is the number of bars per tick, chosen so labels are at least xSpace pixels apart.
			// Example: xSpace 60 and xScale 4 put a tick and label under every 15th bar.
			int d = (int) Math.ceil((double) xSpace / (double) xScale);
			if (i % d == 0) {
				String t = sdf == null ? String.valueOf(bucket[0]) : sdf.format(new Date(bucket[0]));
				g.setColor(Color.black);
				g.drawLine(x + x0, h - y0, x + x0, h - y0 + 5);
				g.drawString(t, x + x0 - metrics.stringWidth(t) / 2, h - y0 + 6
						+ metrics.getAscent());
			}
		}
		g.setColor(Color.black);
		g.drawLine(x0, y0, x0, h - y0);
		g.drawLine(x0, h - y0, w - x0, h - y0);
		String yTitleLong = yTitle + (dataSource == null ? "" : " (" + dataSource + ")");
		g.drawString(yTitleLong, (w - metrics.stringWidth(yTitleLong)) / 2, y0 - 10);
		g.drawString(xTitle, (w - metrics.stringWidth(xTitle)) / 2, h - y0 + 10
				+ 2 * metrics.getAscent());
	}

	/**
	 * Renders the same chart pixel by pixel into a fixed 400-pixel-high RGB buffer and encodes it
	 * as GIF. Bar width grows until the image is at least 600 pixels wide: with 120 bars, xScale 4
	 * gives 580 and xScale 5 gives 700.
	 */
	void createImage(File output) {
		int xScale = 1;
		int w = 2 * x0 + maxX;
		while (w < 600) {
			xScale++;
			w = 2 * x0 + maxX * xScale;
		}
		int h = 400;
		// Colours are packed RGB ints as setRGB expects for TYPE_INT_RGB; blue 192 sets the blue
		// channel alone.
		final int black = 0;
		final int blue = 192;
		final int gray = 8422784;
		final int white = (255 << 16) + (255 << 8) + 255;
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < w; i++) {
			for (int j = 0; j < h; j++) {
				image.setRGB(i, j, white);
			}
		}
		int yScale = Math.max(1, (maxY * dataScale-1) / (h - 2 * y0)+1);
		// A fixed 34 takes the place of paint's twice-ascent term, because there is no Graphics
		// font here.
		int dy = Math.max(100, 100*(34 * yScale / 100));
		for (int i = 0; i <= (h - 2 * y0) * yScale; i += dy) {
			for (int j = x0; j < w - x0; j++) {
				image.setRGB(j, h - y0 - i / yScale, gray);
			}
			for (int j = x0 - 5; j < x0; j++) {
				image.setRGB(j, h - y0 - i / yScale, black);
			}
			String s = String.valueOf(i / dataScale);
			// Labels are right-aligned at x0 - 6 by character count times FontUtil's fixed glyph
			// width.
			FontUtil.drawString(image, s, x0 - 6 - s.length() * FontUtil.width(), h - y0 - i
					/ yScale + FontUtil.height() / 2);
		}
		SimpleDateFormat sdf = dateFormat == null ? null : new SimpleDateFormat(dateFormat);
		int xSpace = sdf == null ? 60 : 15 * FontUtil.width();
		for (int i = 0; i < maxX && i < data.size(); i++) {
			int x = i * xScale;
			long[] bucket = (long[])data.elementAt(i);
			int value = (int) bucket[1] * dataScale / yScale;
			for (int j = h - y0 - value; j < h - y0; j++) {
				for (int k = 0; k < xScale; k++) {
					image.setRGB(x + x0 + k, j, blue);
				}
			}
			int d = (int) Math.ceil((double) xSpace / (double) xScale);
			if (i % d == 0) {
				String t = sdf == null ? String.valueOf(bucket[0]) : sdf.format(new Date(bucket[0]));
				for (int j = h - y0; j < h - y0 + 5; j++) {
					image.setRGB(x + x0, j, black);
				}
				FontUtil.drawString(image, t, x + x0 - t.length() * FontUtil.width() / 2, h - y0
						+ 6 + FontUtil.height());
			}
		}
		for (int j = y0; j < h - y0; j++) {
			image.setRGB(x0, j, black);
		}
		for (int i = x0; i < w - x0; i++) {
			image.setRGB(i, h - y0, black);
		}
		String yTitleLong = yTitle + (dataSource == null ? "" : " (" + dataSource + ")");
		FontUtil.drawString(image, yTitleLong, (w - yTitleLong.length() * FontUtil.width()) / 2, y0
				- 10);
		FontUtil.drawString(image, xTitle, (w - xTitle.length() * FontUtil.width()) / 2, h - y0 + 10
				+ 2 * FontUtil.height());
		// Encoding and I/O failures are logged, not thrown, so the component stays usable. The
		// finally block closes the stream even when Write89 fails.
		try {
			GIFEncoder gif = new GIFEncoder(image);
			FileOutputStream out = new FileOutputStream(output);
			try {
				gif.Write89(out, 0);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			AppLogger.logException(e);
		} catch (java.awt.AWTException e) {
			AppLogger.logException(e);
		}
	}

	/**
	 * Returns the whole pixels per bar that fit the visible viewport width minus the margins,
	 * never below 1, and 1 outside a viewport. Example: 700 visible pixels and 100 bars give (700
	 * - 100)/100 = 6.
	 */
	int getXScale() {
        Container c = getParent();
        if (c instanceof JViewport) {
            int w = ((JViewport)c).getVisibleRect().width;
            return (Math.max(1, (w-2*x0)/maxX));
        }
        return 1;
	}
    
	int getPreferredWidth() {
		return 2 * x0 + maxX * getXScale();
	}

    public Dimension getPreferredSize() {
		return new Dimension(getPreferredWidth(), 400);
	}

    /**
     * Keeps the current height and asks only for the chart's preferred width.
     */
    public Dimension getPreferredScrollableViewportSize() {
        Dimension d = getSize();
        d.width = getPreferredWidth();
        return d;
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect,
        int orientation, int direction) {
        return 10;
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect,
        int orientation, int direction) {
        return 20;
    }

    /**
     * Tracks the viewport width only when the viewport is wider than the chart needs, so the chart
     * stretches; otherwise it scrolls horizontally.
     */
    public boolean getScrollableTracksViewportWidth() {
        Container c = getParent();
        if (c instanceof JViewport) {
            if (((JViewport)c).getVisibleRect().width>getPreferredWidth()) {
            	return true;
            } else {
            	return false;
            }
        }
        return true;
    }

    public boolean getScrollableTracksViewportHeight() {
        Container c = getParent();
        if (c instanceof JViewport) {
            // 400 matches the preferred height, so the chart tracks the viewport height once the
            // viewport can show it whole.
            if (((JViewport)c).getVisibleRect().height>=400) {
            	return true;
            } else {
            	return false;
            }
        }
        return true;
    }

    /**
     * Adds a save-graph item to the given menu, or to a new menu when given null, and returns that
     * menu. Save errors are logged.
     */
    public JPopupMenu doSaveGraphPopup(JPopupMenu menu)
    {
        if (menu == null) {
            menu = new JPopupMenu();
        }
        JMenuItem item = new JMenuItem(GuiConstants.get("save.graph"));
        item.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                try {
                    ImageUtil.saveGIF(HitsHistogram.this);
                }
                catch (java.awt.AWTException err) {
                    AppLogger.logException(err);
                }
                catch (IOException err) {
                    AppLogger.logException(err);
                }
            }
        });
        menu.add(item);
        return menu;
    }
}
