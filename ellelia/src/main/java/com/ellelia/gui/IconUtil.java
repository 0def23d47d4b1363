package com.ellelia.gui;

import com.ellelia.util.AppLogger;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * This class contains static methods for working with ImageIcons
 * and BufferedImages
 */
public class IconUtil {
	/*********************************************************************
	 * Definition of standard colors.
	 *********************************************************************/
	public static float HSB_HIGHLIGHT[] = {1f,0.2f,0.6f};
	public static float HSB_SHADOW[] = {0f,0f,0.4f};
	
	/**
	 * A public static field with this name in a class may contain
	 * the name of the default icon for that class.
	 */
	private static final String NL_DEFAULT_ICON = "DEFAULT_ICON";

	/** A public static field with this name in a class may contain
	 * the full name of the icon for that class.
	 */
	private static final String NL_ICON_FULL_NAME = "ICON_FULL_NAME";


	/** Create a disabled version of a regular icon, with all the colors
	 * converted to light grey-scale from decimal 106 to 191.
	 * The alpha channel is kept.
	 * @param icon The icon to be converted
	 * @return A new icon with a similar shape and size, but in all shades of
	 * grey.
	 */
	public static ImageIcon disable (ImageIcon icon) {
		if (icon == null) return null;
		// The 4-byte ABGR type has an alpha channel, so transparent pixels stay transparent after
		// the grey mapping.
		BufferedImage image = new BufferedImage (icon.getIconWidth(),
			icon.getIconHeight(), BufferedImage.TYPE_4BYTE_ABGR);
		Graphics g = image.getGraphics ();
		g.drawImage (icon.getImage(), 0, 0, new JLabel ());
		int red, green, blue, pix, avg;
		for (int i=0; i<icon.getIconWidth(); i++) {
			for (int j=0; j<icon.getIconHeight(); j++) {
				pix = image.getRGB (i, j);
				blue = (pix & 0x000000ff);
				green = (pix & 0x0000ff00) >> 8;
				red = (pix & 0x00ff0000) >> 16;
				// Two steps: average the three channels, then pull the grey toward the light end.
				// Inputs 0..255 map to 106..191: black gives 318/3 = 106, white gives (255+318)/3
				// = 191, and a mid grey of 120 gives 146.
				avg = (red+green+blue)/3;
				avg = (avg+318)/3;
				// Only the alpha byte of the drawn pixel is kept; all three colour bytes take the
				// same grey.
				pix = (pix & 0xff000000) | ((avg<<16) | (avg<<8) | avg );
				image.setRGB (i, j, pix);
			}
		}
		return new ImageIcon (image);
	}
	
	/**
	 * Tweek the icon with BufferedImage methods, applying a dark wedge with
	 * a white edge in the lower right-hand corner, if the size of the icon
	 * is 16x16 or 32x32.
	 * @param icon The unadorned menu icon.
	 * @return The icon with the badge; the icon itself if it has another size.
	 */
	public static ImageIcon addMenuBadge (ImageIcon icon) {
		if (icon == null) return null;
		int startX;
		int startY;
		int yHeight;
		int xWidth;

		// sanity check for unknown size
		if (icon.getIconWidth() == 16 && icon.getIconHeight() == 16) {
			startX = 8;
			startY = 10;
			yHeight = 6;
			xWidth = 8;
		} else if (icon.getIconWidth() == 32 && icon.getIconHeight() == 32) {
			startX = 20;
			startY = 24;
			yHeight = 8;
			xWidth = 12;
		} else {
			// Any other size, non-square ones included, is logged and the same icon object is
			// returned.
			AppLogger.firewall ("Image has bad size: "
				+ icon.getIconWidth() + "x" + icon.getIconHeight());
			return icon;
		}

		BufferedImage image = new BufferedImage (icon.getIconWidth(),
			icon.getIconHeight(), BufferedImage.TYPE_4BYTE_ABGR);
		Graphics g = image.getGraphics ();
		g.drawImage (icon.getImage(), 0, 0, new JLabel ());
		// The mask keeps only the low (blue) byte of the top-left pixel. The value therefore has a
		// zero alpha byte, and every pixel written with it becomes fully transparent.
		int background = (image.getRGB (0, 0) & 0xff);
		int black = 0xff303030;
		int white = 0xffffffff;
		int square, start, end;
		// paint from top (y=0) to bottom (y=yHeight)
		for (int yOffset=0; yOffset < yHeight; yOffset++) {
			// From row 3 on, the leftmost yOffset-2 columns are skipped and keep the original icon
			// pixels.
			if (yOffset < 3) {
				start = 0;
			} else {
				start = yOffset - 2;
			}
			// width of the dark wedge in this line
			if (yOffset == 0) {
				square = 0;
			} else {
				// The wedge narrows by two per row. In the 16x16 case, row 1 is black at columns
				// 1-5 with background on both sides. Row 2 has background at 0-1, black at 2-4,
				// white at 5-6, and column 7 untouched. Once square goes negative, only background
				// and a shrinking white edge remain.
				square = xWidth - 1 - yOffset*2;
			}
			// paint from left (x=start) to right (x=xWidth) in each line
			for (int xOffset=start; xOffset < xWidth; xOffset++) {
				// top line is all background color
				if (yOffset==0 || xOffset < yOffset) {
					image.setRGB (startX+xOffset, startY+yOffset, background);
				} else if (xOffset < yOffset + square) {
					image.setRGB (startX+xOffset, startY+yOffset, black);
				} else if (yOffset > 1 && xOffset < yOffset + square + 2) {
					image.setRGB (startX+xOffset, startY+yOffset, white);
				} else if (yOffset == 1) {
					image.setRGB (startX+xOffset, startY+yOffset, background);
				}
			}
		}
		return new ImageIcon (image);
		}

	/**
	 * Utility method which creates a little filled circle, to be used
	 * as a checkbox-like mark in the icon area of a menu item.
	 * @param diameter Exterior measurement of diameter.  The circle is
	 * drawn among the first n by n pixels of the icon.
	 * @param foreColor Color of the dot.
	 * @param backColor Color of the outside of the circle.  The 
	 * background of the menu and the background of the dots.
	 * @param outline Boolean.  <code>true</code> means draw a black outline
	 * to make the circle, <code>false</code> means don't.
	 * @return Square image with the dot.
	 */
	public static BufferedImage getDot (int diameter, Color foreColor,
			Color backColor, boolean outline) {
		// TYPE_INT_RGB has no alpha, so the area outside the circle is filled with backColor
		// instead of being left transparent.
		BufferedImage theDot = new BufferedImage (diameter, diameter,
			BufferedImage.TYPE_INT_RGB);
		Graphics2D g = theDot.createGraphics();
		g.setPaint (foreColor);
		g.setBackground (backColor);
		// clearRect uses the colour set by setBackground, so the background must be set before
		// this call.
		g.clearRect (0, 0, diameter, diameter);
		g.fillOval (0, 0, diameter, diameter);
		if (outline) {
			g.setPaint (Color.black);
			g.drawOval (0, 0, diameter, diameter);
		}
		return theDot;
	}
	
	/**
	 * Utility method which creates a little hollow circle, to be used
	 * as a checkbox-like mark in the icon area of a menu item.
	 * @param diameter Exterior measurement of diameter.  The circle is
	 * drawn among the first n by n pixels of the icon.
	 * @param foreColor Color of the circle.
	 * @param backColor Color of the outside of the circle.  The 
	 * background of the menu and the background of the dots.
	 * @return Square image with the circle.
	 */
	public static BufferedImage getCircle (int diameter, Color foreColor,
			Color backColor) {
		// This is the same opaque image as in getDot, but only the outline is drawn, so the inside
		// keeps backColor.
		BufferedImage theDot = new BufferedImage (diameter, diameter,
			BufferedImage.TYPE_INT_RGB);
		Graphics2D g = theDot.createGraphics();
		g.setBackground (backColor);
		g.clearRect (0, 0, diameter, diameter);
		g.setPaint (foreColor);
		g.drawOval (0, 0, diameter, diameter);
		return theDot;
	}


	/** Fetch the name of the icon.
	 *
	 * @see #getDefaultIconName
	 * 
	 * @param cl class whose public static field is read; its superclasses
	 * are searched if the field is missing or null.
	 * @param fieldName The name of the field
	 * @return The value of the field; null if none is found
	 */
	private static String getIconName (Class cl, String fieldName) {
		// Class.getField sees only public fields. A field that exists but holds null sends the
		// lookup on to the superclass, and the recursion ends after Object, whose superclass is
		// null. The field value must be a String, or the cast throws ClassCastException to the
		// caller.
		String ret = null;
		try {
			Field field = cl.getField (fieldName);
			// Field found
			ret = (String)field.get (null);
		} catch (NoSuchFieldException e) {
			// No problem, this field is optional
		} catch (SecurityException e) {
			AppLogger.logException (e);
		} catch (IllegalAccessException e) {
			AppLogger.logException (e);
		}

		if (ret == null && cl.getSuperclass () != null) {
			ret = getIconName (cl.getSuperclass (), fieldName);
		}
	
		return ret;
	}

	/** Fetch the name of the default icon.
	 *
	 * <p>This interface lets the user fetch the name of the default icon for the given class.
	 *
	 * @param cl class whose field is read.
	 * @return The name of the icon - the default icon
	 * @see #NL_DEFAULT_ICON
	 */
	public static String getDefaultIconName (Class cl) {
		return getIconName (cl, NL_DEFAULT_ICON);
	}

	/** Fetch the name of the icon.
	 *
	 * <p>This interface lets the user fetch the full name of the icon for the given class.
	 *
	 * @param cl class whose field is read.
	 * @return The name of the icon - the full name
	 * @see #NL_ICON_FULL_NAME
	 */
	public static String getIconFullName (Class cl) {
		return getIconName (cl, NL_ICON_FULL_NAME);
	}

	
	
	/**
	 * Utility method which adds a little dot at the left side of an image,
	 * to be used as a checkbox-like mark in a menu item.
	 * @param diameter Exterior measurement of diameter.  The circle is
	 * drawn among the first n by n pixels of the icon area.
	 * @param foreColor Color of the dot.
	 * @param backColor Color of the outside of the circle.  The 
	 * background of the menu and the background of the dots.
	 * @param outline Boolean.  <code>true</code> means draw a black outline
	 * to make the circle, <code>false</code> means don't.
	 * @param iconToDot This icon is inserted at x=diameter+2.
	 * @return Image with a little dot at the left side.
	 */
	public static ImageIcon dottedImage (int diameter, Color foreColor,
			Color backColor, boolean outline, ImageIcon iconToDot) {
		// This centres the mark vertically: a 16-pixel icon with diameter 8 gives 4. A mark taller
		// than the icon is pinned to the top and logged.
		int yOffset = (iconToDot.getIconHeight() - diameter) / 2;
		if (yOffset < 0) {
			yOffset = 0;
			AppLogger.firewall ("Image shorter than expected: "
				+ diameter + " vs " + iconToDot.getIconHeight());

		}
		// The mark column is diameter+2 wide, which leaves a 2-pixel gap before the icon drawn at
		// x = diameter+2.
		BufferedImage image = new BufferedImage (diameter+2+iconToDot.getIconWidth(),
			iconToDot.getIconHeight(), BufferedImage.TYPE_4BYTE_ABGR);
		Graphics g = image.getGraphics ();
		g.drawImage (iconToDot.getImage(), diameter+2, 0, new JLabel ());
		Graphics2D g2 = image.createGraphics ();
		g2.setPaint (foreColor);
		g2.setBackground (backColor);
		// Only the mark column is cleared, so the icon to its right is not painted over.
		g2.clearRect (0, 0, diameter+2, iconToDot.getIconHeight());
		g2.fillOval (0, yOffset, diameter, diameter);
		if (outline) {
			g2.setPaint (Color.black);
			g2.drawOval (0, yOffset, diameter, diameter);
		}
		return new ImageIcon (image);

	}
	
	/**
	 * Utility method which adds a little hollow circle at the left side
	 * of an image.
	 * @param diameter Exterior measurement of diameter.  The circle is
	 * drawn among the first n by n pixels of the icon area.
	 * @param foreColor Color of the circle.
	 * @param backColor Color of the outside of the circle.  The 
	 * background of the menu and the background of the dots.
	 * @param iconToDot This icon is inserted at x=diameter+2.
	 * @return Image with a little circle at the left side.
	 */
	public static ImageIcon circledImage (int diameter, Color foreColor,
			Color backColor, ImageIcon iconToDot) {
		// Same layout as dottedImage: vertical centring, clamping at 0, and a 2-pixel gap before
		// the icon.
		int yOffset = (iconToDot.getIconHeight() - diameter) / 2;
		if (yOffset < 0) {
			yOffset = 0;
			AppLogger.firewall ("Image shorter than expected: "
				+ diameter + " vs " + iconToDot.getIconHeight());

		}
		BufferedImage image = new BufferedImage (
			diameter+2+iconToDot.getIconWidth(),
			iconToDot.getIconHeight(), BufferedImage.TYPE_4BYTE_ABGR);
		Graphics g = image.getGraphics ();
		g.drawImage (iconToDot.getImage(), diameter+2, 0, new JLabel ());
		Graphics2D g2 = image.createGraphics();
		// drawOval neeeds to use a foreColor
		g2.setBackground (backColor);
		g2.clearRect (0, 0, diameter+2, iconToDot.getIconHeight());
		g2.setPaint (foreColor);
		g2.drawOval (0, 0+yOffset, diameter, diameter);
		return new ImageIcon (image);

	}

	/**
	 * Utility method which returns a square of the given
	 * number of pixels in the background color of a normal icon.
	 * @param diameter Pixels to a side
	 * @return Square image filled with the background color.
	 */
	public static ImageIcon emptySquare (int diameter) {
		BufferedImage image = new BufferedImage (diameter,
			diameter, BufferedImage.TYPE_4BYTE_ABGR);
		// A new image has every pixel zero, so this reads 0 and the loop writes fully transparent
		// pixels.
		int background = (image.getRGB (0, 0) & 0xff);
		// paint every pixel of the square
		for (int xOffset=0; xOffset < diameter; xOffset++) {
			for (int yOffset=0; yOffset < diameter; yOffset++) {
				image.setRGB (xOffset, yOffset, background);
			}
		}
		return new ImageIcon (image);
	}

	/**
	 * Utility method which creates a black arrow pointing right, centered
	 * in a square box.
	 * @param diameter Count of pixels to a side of the box.
	 * @param arrowHeight Width of the arrow in pixels; its height is
	 * twice this minus one.
	 * @return Image with a little arrow in the middle.
	 */
	public static ImageIcon arrow (int diameter, int arrowHeight) {
		BufferedImage image = new BufferedImage (diameter,
			diameter, BufferedImage.TYPE_4BYTE_ABGR);
		int foreground = 0xff000000;
		int arrowBit, columnHeight;
		// Example: diameter 16 and arrowHeight 5 give arrowBit 5. Columns 5..9 are 9, 7, 5, 3 and
		// 1 pixels tall; the first spans rows 3..11, and the one-pixel tip sits at row 7.
		// arrowHeight*2-1 must not exceed diameter, or yStart goes negative and setRGB throws.
		arrowBit = (diameter - arrowHeight) / 2;
		// paint columns from left to right, each two pixels shorter
		columnHeight = arrowHeight*2 - 1;
		for (int xOffset=arrowBit; xOffset < arrowBit + arrowHeight; xOffset++) {
			int yStart = (diameter - columnHeight)/2;
			for (int yOffset=yStart; yOffset < yStart+columnHeight; yOffset++) {
				image.setRGB (xOffset, yOffset, foreground);
			}
			columnHeight -= 2;
		}
		return new ImageIcon (image);
	}
	
}
