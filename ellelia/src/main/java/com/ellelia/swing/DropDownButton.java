/*
 * Shows a button whose rightmost 16 pixels, marked by a small painted arrow, open a popup of named
 * actions, while presses elsewhere act as a normal button. A popup listener keeps isMenuVisible in
 * step with the menu, and processMouseEvent uses that flag to toggle the menu or close it on the
 * next press.
 */
package com.ellelia.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A button, which has drop-down menu.
 */
public class DropDownButton extends JButton {

	/**
	 * Copies the value a JComboBox stores under this client key, so Swing's popup handling treats
	 * presses on this button as it does on a combo box and leaves closing the open menu to
	 * processMouseEvent.
	 */
	private static final String NL_DO_NOT_CANCEL_POPUP = "doNotCancelPopup";
	private static final int ICON_SIZE = 19;

	private JPopupMenu menu;
	private boolean isMenuVisible = false;

	public DropDownButton(String text) {
		super(text);
		setRequestFocusEnabled(false);
		setFocusable(false);
		setIcon(createArrowIcon());
		// Trims 2 pixels from the top and bottom margins and sets a 4-pixel right margin around
		// the text and arrow.
		setMargin(new Insets(getMargin().top-2, getMargin().left, getMargin().bottom-2, 4));
		setHorizontalTextPosition(SwingConstants.LEFT);
		setIconTextGap(8);
		menu = new JPopupMenu();
		menu.addPopupMenuListener(new PopupMenuListener(){
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				isMenuVisible = true;
			}
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				isMenuVisible = false;
			}
			
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
		putClientProperty(NL_DO_NOT_CANCEL_POPUP,
				new JComboBox<>().getClientProperty(NL_DO_NOT_CANCEL_POPUP));
	}

	private Icon createArrowIcon() {
		BufferedImage image = new BufferedImage(6, ICON_SIZE, BufferedImage.TYPE_4BYTE_ABGR);
		Graphics g = image.getGraphics();
		g.setColor(Color.BLACK);
		// A downward triangle 6 pixels wide spanning rows 9 to 12 of the 19-pixel-high transparent
		// image.
		int x[] = {0, 6, 3};
		int y[] = {9, 9, 12};
		g.fillPolygon(x, y, 3);
		return new ImageIcon(image);
	}

	@Override
	protected void processMouseEvent(MouseEvent e) {
		// A press within 16 pixels of the right edge is a drop-down press; for a width of 80, x =
		// 70 gives 10, which qualifies.
		boolean inHorizontalBoundary = getWidth()-e.getPoint().x < 16;
		if (inHorizontalBoundary && e.getID() == MouseEvent.MOUSE_PRESSED) {
			processDropDownEvent(e);
		} else if (isMenuVisible && e.getID() == MouseEvent.MOUSE_PRESSED) {
			menu.setVisible(false);
		} else {
			super.processMouseEvent(e);
		}
	}

	private void processDropDownEvent(MouseEvent e) {
		if (isMenuVisible) {
			menu.setVisible(false);
		} else {
			if (isEnabled()) {
				Component c = ((Component)e.getSource());
				int x = 5;
				int y = c.getHeight();
				Dimension screenSize = menu.getToolkit().getScreenSize();
				// If the menu bottom plus a 50-pixel margin would pass the screen bottom, the menu
				// opens above instead: at screen y 1000 with a 200-pixel menu on a 1080 screen,
				// 1250 exceeds 1080, so y becomes -200.
				if (c.getLocationOnScreen().y+menu.getPreferredSize().height+50 > screenSize.height) {
					y = -menu.getPreferredSize().height;
				}
				menu.show(c, x, y);
			}
		}
	}
	public void addNamedActionListener(NamedActionListener nal) {
		JMenuItem menuItem = new JMenuItem(nal.getName());
		menuItem.addActionListener(nal);
		menu.add(menuItem);
	}

	/**
	 * A null vector is ignored and entries that are not NamedActionListener are skipped.
	 */
	public void addNamedActionListeners(Vector actionListeners) {
		if (actionListeners != null) {
			for (Iterator iterator = actionListeners.iterator(); iterator
					.hasNext();) {
				Object l = iterator.next();
				if (l instanceof NamedActionListener) {
					NamedActionListener nal = (NamedActionListener) l;
					addNamedActionListener(nal);
				}
			}
		}
	}
}
