package com.ellelia.gui;

import com.ellelia.util.AppLogger;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.border.Border;

/**
 * Utility class for handling pop up menus.
 */
public class PopupUtil {
	private static final String NL_ELLIPSIS = "...";

	/**
	 * Check for enough space.
	 * 
	 * @param menu
	 *            The menu
	 * @param screenHt
	 *            screen's height.
	 * @param y
	 *            Vertical position of the menu
	 * @param unitht
	 *            Unit height of menu
	 */
	public static void checkSubMenuHeights(JMenu menu, int screenHt, int y,
	                                      int unitht) {
		int n = menu.getItemCount();
		// htt is the room above y, htb the room below plus one unit; two units of margin are kept.
		// Example: screenHt 1000, y 300, unitht 20 gives htb 720, so 40 items (800) are split at
		// 680.
		int menuht = n * unitht;
		int htt = y;
		int htb = (screenHt - y) + unitht;

		if (htb >= htt) {
			if (menuht > (htb - (2 * unitht))) {
				makeSubMenus(menu, htb - 2 * unitht, unitht);
			}
		} else {
			// When below is the smaller side, split to fit below only if the menu overflows its
			// margin but not htb itself, would fit above, and below exceeds five units; otherwise
			// split to fit above when needed.
			if ((menuht > (htb - (2 * unitht))) && (menuht <= htb)
					&& (menuht < (htt - (2 * unitht))) && (htb > (5 * unitht))) {
				makeSubMenus(menu, htb - 2 * unitht, unitht);
			} else if (menuht > (htt - (2 * unitht))) {
				makeSubMenus(menu, htt - 2 * unitht, unitht);
			}
		}
	}

	/**
	 * Return the space required for a JMenu and all its subcomponents.
	 * 
	 * @param menu
	 *            The menu
	 * @return The size
	 */
	public static int getMaxPreferredWidth(JMenu menu) {
		// Adds the widest nested cascade to the widest item, since a submenu opens beside its
		// parent.
		int wd = menu.getPreferredSize().width;
		int wd2 = 0, w, n = menu.getItemCount();

		for (int i = 0; i < n; i++) {
			Component c = menu.getMenuComponent(i);
			w = c.getPreferredSize().width;

			if (w > wd) {
				wd = w;
			}

			if (c instanceof JMenu) {
				w = getMaxPreferredWidth((JMenu) c);

				if (w > wd2) {
					wd2 = w;
				}
			}
		}

		return wd + wd2;
	}

	/**
	 * Return the space required for a popup menu and all its subcomponents.
	 * 
	 * @param menu
	 *            The menu
	 * @return The size
	 */
	public static int getMaxPreferredWidth(JPopupMenu menu) {
		int wd = menu.getPreferredSize().width;
		int wd2 = 0, w, n = menu.getComponentCount();

		for (int i = 0; i < n; i++) {
			Component c = menu.getComponent(i);

			if (c instanceof JMenu) {
				w = getMaxPreferredWidth((JMenu) c);

				if (w > wd2) {
					wd2 = w;
				}
			}
		}

		return wd + wd2;
	}

	/**
	 * Create "more" subitems in a menu.
	 * 
	 * @param menu
	 *            The menu
	 * @param maxht
	 *            Height allowed
	 * @param unitht
	 *            Unit height of menu
	 */
	public static void makeSubMenus(JMenu menu, int maxht, int unitht) {
		int num = menu.getItemCount();
		int ht = 0;
		JMenu sub = null;
		JMenu firstSub = null;

		for (int i = 0; i < num; i++) {
			Component c = menu.getMenuComponent(i);

			// One unit is kept for the "more" item: with maxht 100 and unitht 20 four items stay,
			// and the fifth opens a submenu.
			if (((ht + unitht) > (maxht - unitht))) {
				ht = 0;
				JMenu newSub = new JMenu(GuiConstants.get("more") + NL_ELLIPSIS);
				newSub.enableInputMethods(false);

				if (sub == null) {
					firstSub = newSub;
				} else {
					// Each new "more" goes at the top of the previous one, giving a chain of
					// nested submenus.
					sub.insert(newSub, 0);
				}

				sub = newSub;
			}

			ht += unitht;

			if (sub != null) {
				// Removing shifts later items down, so i and num step back to visit the same index
				// again.
				menu.remove(i);
				sub.add(c);
				i--;
				num--;
			}
		}

		if (firstSub != null) {
			menu.insert(firstSub, 0);
		}
	}

	/**
	 * Shorten text in submenus.
	 * 
	 * @param menu
	 *            The menu
	 * @param screenWd
	 *            The screen width
	 * @param ox
	 *            Horizontal menu origin
	 * @param x
	 *            Horizontal menu position
	 */
	public static void setSubMenuText(JPopupMenu menu, int screenWd, int ox,
	                                  int x) {
		int menuWd = menu.getPreferredSize().width;
		// Room for a cascading submenu right (wdr) and left (wdl) of the popup, each less a
		// 40-pixel margin.
		int wdr = screenWd - ox - x - menuWd - 40;
		int wdl = 0;

		if ((ox + x) < (screenWd - menuWd)) {
			wdl = (ox + x) - 40;
		} else {
			wdl = (screenWd - menuWd) - 40;
		}

		FontMetrics metrics = menu.getFontMetrics(menu.getFont());
		int n = menu.getComponentCount();

		for (int i = 0; i < n; i++) {
			Component c = menu.getComponent(i);

			if (c instanceof JMenuItem) {
				if (c instanceof JMenu) {
					int m = ((JMenu) c).getItemCount();
					for (int j = 0; j < m; j++) {
						Component c1 = ((JMenu) c).getMenuComponent(j);

						if (c1 instanceof JMenuItem) {
							String str = ((JMenuItem) c1).getText();
							int strWd = metrics.stringWidth(str);

							// Submenu text is cut only when it fits on neither side, and then to
							// the wider side.
							if ((strWd > wdr) && (strWd >= wdl)) {
								if (wdr >= wdl) {
									str = shortenString((JMenuItem) c1, str,
									                    wdr);
									((JMenuItem) c1).setText(str);
								} else {
									str = shortenString((JMenuItem) c1, str,
									                    wdl);
									((JMenuItem) c1).setText(str);
								}
							}
						}
					}
				}

				if (menuWd >= screenWd) {
					String str = ((JMenuItem) c).getText();
					if (wdr >= wdl) {
						str = shortenString((JMenuItem) c, str, wdr);
						((JMenuItem) c).setText(str);
					} else {
						str = shortenString((JMenuItem) c, str, wdl);
						((JMenuItem) c).setText(str);
					}
				}
			}
		}
	}

	private static String shortenString(JMenuItem item, String str, int width) {
		FontMetrics metrics = item.getFontMetrics(item.getFont());
		int strWidth = metrics.stringWidth(str);

		// A string exactly width wide skips the loop but still loses three chars to the ellipsis;
		// trimmed text shorter than three chars is cut to empty before the ellipsis.
		if (strWidth < width) {
			return str;
		}

		while ((strWidth > width) && (str.length() > 0)) {
			str = str.substring(0, str.length() - 1);
			strWidth = metrics.stringWidth(str);
		}

		str = str.substring(0, Math.max(0, str.length() - 3));
		str = str.concat(NL_ELLIPSIS);
		return str;
	}

	/**
	 * Show the popup menu in the specified component. This is just like
	 * JPopupMenu's show method but allows the menu to span multiple monitors.
	 * 
	 * @param menu
	 *            The menu to show
	 * @param invoker
	 *            the component in whose space the menu should appear
	 * @param x
	 *            the horizontal position
	 * @param y
	 *            the vertical position
	 */
	public static void show(JPopupMenu menu, Component invoker, int x, int y) {
		show(menu, invoker, x, y, false, false);
	}

	/**
	 * Show the popup menu in the specified component. This is just like
	 * JPopupMenu's show method but allows the menu to span multiple monitors.
	 * 
	 * @param menu
	 *            The menu to show
	 * @param invoker
	 *            the component in whose space the menu should appear
	 * @param x
	 *            the horizontal position
	 * @param y
	 *            the vertical position
	 * @param checkHorizontal
	 *            for JMenu's, check the horizontal boundaries of the screen
	 */
	public static void show(JPopupMenu menu, Component invoker, int x, int y,
	                       boolean checkHorizontal, boolean checkVertical) {
		boolean lastWasSeparator = false;
		for (int i = 0; i < menu.getComponentCount(); i++) {
			Component c = menu.getComponent(i);

			if (c instanceof JSeparator) {
				// Leading, trailing and doubled separators are logged and removed; i steps back
				// after removal.
				if ((i == 0) || (i == menu.getComponentCount() - 1)
						|| lastWasSeparator) {
					if (i == 0) {
						AppLogger.firewall("Menu started with separator");
					} else if (i == menu.getComponentCount() - 1) {
						AppLogger.firewall("Menu ended with separator");
					} else {
						AppLogger.firewall("Menu contained adjacent separators");
					}

					menu.remove(i);
					i--;
				}

				lastWasSeparator = true;
			} else {
				lastWasSeparator = false;
			}
		}

		if (menu.getComponentCount() == 0) {
			return;
		}

		int ox, oy;
		if (invoker != null) {
			// getLocationOnScreen needs the invoker showing on screen.
			Point p = invoker.getLocationOnScreen();
			ox = p.x;
			oy = p.y;
		} else {
			ox = 0;
			oy = 0;
		}

		int leftEdge = 0;
		Dimension screenSize = menu.getToolkit().getScreenSize();
		int screenHeight = screenSize.height;
		int screenWidth = screenSize.width;
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice[] gds;

		// With several monitors, take the left edge from the first device when
		// it lies left of zero, and add the widths of the other devices.
		if ((ge != null)
				&& (((gds = ge.getScreenDevices()) != null) && (gds.length > 1))) {
			GraphicsConfiguration gc = gds[0].getDefaultConfiguration();

			if (gc != null) {
				if (gc.getBounds() != null) {
					if (gc.getBounds().x < 0) {
						leftEdge = gc.getBounds().x;
					}
				}
			}

			for (int i = 1; i < gds.length; i++) {
				GraphicsDevice gd = gds[i];
				gc = gd.getDefaultConfiguration();

				if (gc != null) {
					if (gc.getBounds() != null) {
						Dimension dualSize = gc.getBounds().getSize();
						if (dualSize != null) {
							if (dualSize.width > 0) {
								screenWidth += dualSize.width;
							}
						}
					}
				}
			}
		}

		Dimension mSize = menu.getPreferredSize();
		// Shift up by the overflow: screen 1000, oy + y 900, menu 200 moves y up 100.
		int diff = screenHeight - (oy + y + mSize.height);
		if (diff < 0) {
			y += diff;
		}

		Border border = menu.getBorder();
		int topInset;
		if (border != null) {
			topInset = border.getBorderInsets(menu).top;
		} else {
			topInset = 0;
		}
		int j = 0;
		/*
		 * The menu may use the screen height minus five item heights; taller
		 * menus get split into "more" submenus.
		 */
		int unitht = menu.getComponent(0).getPreferredSize().height;

		int maxht = screenHeight - 5 * unitht;

		if (mSize.height > maxht) {
			/*
			 * The menu is too tall for the screen: move the overflowing items
			 * into nested "more" submenus and place the menu near the top of
			 * the screen.
			 */
			int num = menu.getComponentCount();
			int ht = 0;

			JMenu sub = null;
			JMenu firstSub = null;

			for (int i = 0; i < num; i++) {
				Component c = menu.getComponent(i);
				c.enableInputMethods(false);

				if (ht + unitht > maxht) {
					// This block creates a submenu so that the menu fits on
					// the screen.
					JMenu newSub = new JMenu(GuiConstants.get("more") + NL_ELLIPSIS);
					newSub.enableInputMethods(false);

					if (sub == null) {
						firstSub = newSub;
					} else {
						sub.insert(newSub, 0);
					}

					sub = newSub;
					j++;
					// Each deeper submenu starts with the top insets of all levels above it.
					ht = j * topInset;
				}

				// Separators count at their own height, not a full item's.
				if (c instanceof JPopupMenu.Separator) {
					ht += ((JPopupMenu.Separator) c).getPreferredSize().height;
				} else {
					ht += unitht;
				}

				if (sub != null) {
					menu.remove(i);
					sub.add(c);
					i--;
					num--;
				}

				/*
				 * For submenus, check whether enough vertical space is
				 * available and split them into "more" submenus if it isn't.
				 */
				if (checkVertical && c instanceof JMenu) {
					checkSubMenuHeights((JMenu) c, screenHeight, ht + 3 * unitht, unitht);
				}
			}

			if (firstSub != null) {
				menu.insert(firstSub, 0);
			}

			// Move the menu near the top of the screen
			y = -oy + 2 * unitht;
		}

		if (checkHorizontal) {
			setSubMenuText(menu, screenWidth, ox, x);
			diff = screenWidth - (ox + x + mSize.width);
		} else {
			// Without the horizontal check, the whole cascade width plus 20 pixels must fit.
			diff = screenWidth - (ox + x + getMaxPreferredWidth(menu)) - 20;
		}

		if (diff < 0) {
			x += diff;
		}

		// Clamps to screen x 0, not to leftEdge.
		if ((x + ox) < leftEdge) {
			x = -ox;
		}

		menu.show(invoker, x, y);
	}
}
