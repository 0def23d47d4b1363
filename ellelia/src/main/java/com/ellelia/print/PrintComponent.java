/*
 * Captures a component as an off-screen image when constructed and prints that image, split into
 * page-sized tiles where it is too large. Before painting, each component in the tree whose
 * background equals the system text colour is switched to white and recorded, then reset after the
 * paint. drawPage scales the image down to the imageable width but never enlarges it. On the first
 * page drawn for a new book it counts the tiles across and down and appends the extra pages. Each
 * page index then picks one tile, running down a column before moving right.
 */
package com.ellelia.print;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
* Prints any component.
*
*/
public class PrintComponent extends PrintUtil {
	private Vector whiteComponents;
	
	Component component;
	BufferedImage bi;
	int yp = 1, xp = 1;

	public PrintComponent(Component c) {
		component = c;
		// A component with zero width or height makes the BufferedImage constructor throw
		// IllegalArgumentException, so the component must already be laid out.
		bi = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
		Graphics g = bi.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, c.getWidth(), c.getHeight());
		whiteComponents = new Vector();
		// Backgrounds are whitened before paint and reset right after, so only the captured image
		// shows white and the live component returns to SystemColor.text.
		doWhiteBackground(component);
		component.paint(g);
		revertBackground();
	}

	protected void drawPage(Graphics g, int pageIndex) throws InterruptedException {
		g.setFont(font);
		int top = (int) format.getImageableY();
		int left = (int) format.getImageableX();
		int height = (int) format.getImageableHeight();
		int width = (int) format.getImageableWidth();
		int bottom = top + height;
		int x = left + inset;
		int y = top;
		if (drawHeader) {
			y = doDrawHeader(g, pageIndex, left, top, width, x, y);
		}
		// The space below the header is half its height again; with no header y equals top, so
		// topY equals top.
		int topY = top + 3 * (y - top) / 2;

		// Example: a width of 500 and a component 1000 wide gives coef 0.5 and w 500; a component
		// 300 wide gives coef 1, so it is printed at its own size.
		double coef = Math.min((double) 1, (double) width / component.getWidth());
		int w = (int) (coef * component.getWidth());
		int h = (int) (coef * component.getHeight());
		JLabel l = new JLabel(new ImageIcon(bi.getScaledInstance(w, h, Image.SCALE_SMOOTH)));
		l.setSize(new Dimension(w, h));

		if (newBook) {
			// Ceiling division: an image 1500 high with 600 usable per page gives 1 + 1499 / 600 =
			// 3 pages down.
			xp = 1 + (l.getWidth() - 1) / width;
			yp = 1 + (l.getHeight() - 1) / (bottom - topY);
			book.append(this, format, yp * xp - 1);
			newBook = false;
		}

		// With yp 3, page 4 gives column 4 / 3 = 1 and row 4 % 3 = 1, so both offsets are one
		// tile.
		int xtr = width * (pageIndex / yp);
		int ytr = (bottom - topY) * (pageIndex % yp);

		// The translation puts the tile's corner at (left, topY), and the clip keeps drawing
		// inside that one tile.
		g.translate(left - xtr, topY - ytr);
		g.setClip(xtr, ytr, width, bottom - topY);
		l.paint(g);
		g.setColor(Color.white);
		g.fillRect(0, l.getHeight(), l.getWidth(), height);
		g.fillRect(l.getWidth(), 0, width, l.getHeight());
		g.fillRect(l.getWidth(), l.getHeight(), width, height);
	}

	private void revertBackground() {
		for (Enumeration en = whiteComponents.elements(); en.hasMoreElements();) {
			Component c = (Component) en.nextElement();
			c.setBackground(SystemColor.text);
		}
	}

	/**
	 * Walks the tree depth first and records each changed component so revertBackground can reset
	 * it.
	 */
	private void doWhiteBackground(Component c) {
		if (c.getBackground().getRGB() == SystemColor.text.getRGB()) {
			c.setBackground(Color.white);
			whiteComponents.addElement(c);
		}
		if (c instanceof Container) {
			Container co = (Container) c;
			for (int i = 0; i < co.getComponentCount(); i++) {
				doWhiteBackground(co.getComponent(i));
			}
		}
	}

}
