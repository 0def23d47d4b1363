/*
 * Builds right-click popup menus with Cut, Copy, Paste and Delete items for a text component,
 * optionally appended below items from a PopupMenuFactory. addMenu installs a mouse listener that
 * builds a fresh menu on each qualifying right click, so each item's enabled state reflects the
 * selection, editability and clipboard contents at that moment. The selected text and clipboard
 * text are captured when the menu is built. Each action runs at once if the component has focus;
 * otherwise it waits for the next focus gain, runs once and removes its own listener.
 */
package com.ellelia.swing;

import com.ellelia.gui.GuiConstants;
import com.ellelia.gui.PopupUtil;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * This class provides cut, copy, paste and delete popup menus for text
 * components.
 * 
 */
public class ClipboardUtil {

	//
	// public methods
	//

	/**
	 * Handy routine to add another menu item to an existing popup menu (or to
	 * create a new one)
	 */
	public static JPopupMenu addCopyMenu(JPopupMenu menu, final JTextComponent text) {
		// With no menu a new one is made; an existing menu gets a separator so the added item
		// stands apart from its items.
		if (menu == null) {
			menu = new JPopupMenu();
		}
		else {
			menu.addSeparator();
		}
		JPopupMenu menu2 = createPopupMenu(text);
		MenuElement[] elements = menu2.getSubElements();
		// With no factory, createPopupMenu adds Cut then Copy first for non-password components,
		// so index 1 is the Copy item.
		menu.add((JMenuItem) elements[1]);
		return menu;
	}

	/**
	 * A utility routine that will add popup menu to specified text component
	 */
	public static void addMenu(final JTextComponent text) {
		addMenu(null, text);
	}

	/**
	 * A utility routine that will add popup menu to specified text component
	 */
	public static void addMenu(final PopupMenuFactory factory, final JTextComponent text) {
		text.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				String str = text.getSelectedText();
				// The menu is offered only when there is something to do: the component is
				// editable, has a selection, or a factory supplies extra items.
				if (SwingUtilities.isRightMouseButton(e) && text.isEnabled() && (text.isEditable() || str != null || factory != null)) {
					JPopupMenu menu = createPopupMenu(factory, text);
					if (menu != null) {
						PopupUtil.show(menu, text, e.getX(), e.getY());
					}
				}
			}
		});
	}

	public static JPopupMenu createPopupMenu(final JTextComponent text) {
		return createPopupMenu(null, text);
	}

	public static JPopupMenu createPopupMenu(final PopupMenuFactory factory, final JTextComponent text) {
		// Each item acts immediately only when the component has focus and otherwise defers to a
		// one-shot focus listener.
		text.requestFocus();
		JPopupMenu menu = factory == null ? new JPopupMenu() : factory.createPopupMenu();
		// The separator is added only when the factory menu already holds items, so a bare
		// clipboard menu does not start with one.
		if (menu.getSubElements().length > 0) {
			menu.addSeparator();
		}
		final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		final String str = text.getSelectedText();

		//
		// "Cut" item
		//
		JMenuItem mi = new JMenuItem(GuiConstants.get("cut"));
		// password fields get no cut or copy items
		if (!(text instanceof JPasswordField)) {
			// Cut needs both a selection and an editable component; a read-only component still
			// gets Copy.
			if (str == null || !text.isEditable()) {
				mi.setEnabled(false);
			}
			else {
				mi.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (text.hasFocus()) {
							StringSelection selection = new StringSelection(str);
							clipboard.setContents(selection, null);
							text.replaceSelection("");
						}
						else {
							// The listener removes itself after the first focus gain, so the
							// deferred cut runs exactly once.
							text.addFocusListener(new FocusAdapter() {
								public synchronized void focusGained(FocusEvent e) {
									StringSelection selection = new StringSelection(str);
									clipboard.setContents(selection, null);
									text.replaceSelection("");
									text.removeFocusListener(this);
								}
							});
						}
					}
				});
			}
			menu.add(mi);

			//
			// "Copy" item
			//
			mi = new JMenuItem(GuiConstants.get("copy"));
			if (str == null) {
				mi.setEnabled(false);
			}
			else {
				mi.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (text.hasFocus()) {
							StringSelection selection = new StringSelection(str);
							clipboard.setContents(selection, null);
						}
						else {
							text.addFocusListener(new FocusAdapter() {
								public synchronized void focusGained(FocusEvent e) {
									StringSelection selection = new StringSelection(str);
									clipboard.setContents(selection, null);
									text.removeFocusListener(this);
								}
							});
						}
					}
				});
			}
			menu.add(mi);
		}

		//
		// "Paste" item
		//
		mi = new JMenuItem(GuiConstants.get("paste"));
		Transferable contents = clipboard.getContents(text);
		if (contents == null) {
			mi.setEnabled(false);
		}
		else {
			String toPaste = null;
			try {
				toPaste = (String) contents.getTransferData(DataFlavor.stringFlavor);
				// JPasswordField is also a JTextField, so both single-line kinds receive cleaned
				// text instead of embedded line breaks.
				if (toPaste != null && text instanceof JTextField && (toPaste.indexOf('\n') >= 0 || toPaste.indexOf('\r') >= 0)) {
					toPaste = cleanup(toPaste);
				}
			}
			catch (IOException e1) {
			}
			catch (UnsupportedFlavorException e2) {
			}
			if (toPaste == null || toPaste.length() == 0 || !text.isEditable()) {
				mi.setEnabled(false);
			}
			else {
				final String pasteString = toPaste;
				mi.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (text.hasFocus()) {
							text.replaceSelection(pasteString);
						}
						else {
							text.addFocusListener(new FocusAdapter() {
								public synchronized void focusGained(FocusEvent e) {
									text.replaceSelection(pasteString);
									text.removeFocusListener(this);
								}
							});
						}
					}
				});
			}
		}
		menu.add(mi);

		//
		// "Delete" item
		//
		mi = new JMenuItem(GuiConstants.get("delete"));
		if (str == null || !text.isEditable()) {
			mi.setEnabled(false);
		}
		else {
			mi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (text.hasFocus()) {
						text.replaceSelection("");
					}
					else {
						text.addFocusListener(new FocusAdapter() {
							public synchronized void focusGained(FocusEvent e) {
								text.replaceSelection("");
								text.removeFocusListener(this);
							}
						});
					}
				}
			});
		}
		menu.add(mi);
		return menu;
	}

	/**
	 * Returns the first line holding any non-whitespace character, or, when every line is blank,
	 * the text before the first line break. Example: "  \nabc\ndef" skips the blank "  " line and
	 * returns "abc"; "  \n \n" returns "  ".
	 */
	static String cleanup(String text) {
		int first = -1;
		for (int start = 0; start < text.length();) {
			boolean sawData = false;
			int j;

			for (j = start; j < text.length(); j++) {
				char c = text.charAt(j);
				// Both '\n' and '\r' end a line, so "\r\n" yields an empty line between them,
				// which is skipped as blank.
				if (c == '\n' || c == '\r') {
					break;
				}
				else if (!Character.isWhitespace(c)) {
					sawData = true;
				}
			}
			if (sawData) {
				// first line that has non-whitespace content
				return text.substring(start, j);
			}
			else if (first < 0) {
				// Remembers where the first blank line ends for the all-blank fallback.
				first = j;
			}
			start = j + 1;
		}
		if (first < 0) {
			// Reached only for an empty string, since any line break sets first.
			return text;
		}
		else {
			return text.substring(0, first);
		}
	}

}
