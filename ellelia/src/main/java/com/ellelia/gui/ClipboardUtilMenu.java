/*
 * Popup menu with helpers that append cut, copy, paste and delete items with text from
 * GuiConstants. Each helper attaches the given listener and an enabled flag, and items appear in
 * the order the helpers are called. The one-argument forms always add the item enabled. Copy,
 * paste and delete also get a mnemonic and a Ctrl accelerator.
 */
package com.ellelia.gui;

import java.awt.Event;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class ClipboardUtilMenu extends JPopupMenu
{
    /**
     * Read once when the class initializes, so every menu instance shares the same labels.
     */
    private static final String STR_CUT      = GuiConstants.get("cut");
    private static final String STR_COPY     = GuiConstants.get("copy");
    private static final String STR_PASTE    = GuiConstants.get("paste");
    private static final String STR_DELETE   = GuiConstants.get("delete");


    public ClipboardUtilMenu()
    {
        super();
    }

    public ClipboardUtilMenu(String label)
    {
        super(label);
    }

    public void addCutUtilItem(ActionListener listener)
    {
        addCutUtilItem(listener, true);
    }

    public void addCutUtilItem(ActionListener listener, boolean enabled)
    {
        // Unlike the other items, cut gets no mnemonic or accelerator.
        JMenuItem cut = new JMenuItem(STR_CUT);
        cut.addActionListener(listener);
        cut.setEnabled(enabled);
        add(cut);
    }

    public void addCopyUtilItem(ActionListener listener)
    {
        addCopyUtilItem(listener, true);
    }

    public void addCopyUtilItem(ActionListener listener, boolean enabled)
    {
        JMenuItem copy = new JMenuItem(STR_COPY);
        copy.setMnemonic('c');
        // Ctrl+C accelerator, matching the usual copy shortcut.
        copy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Event.CTRL_MASK));
        copy.addActionListener(listener);
        copy.setEnabled(enabled);
        add(copy);
    }

    public void addPasteUtilItem(ActionListener listener)
    {
        addPasteUtilItem(listener, true);
    }

    public void addPasteUtilItem(ActionListener listener, boolean enabled)
    {
        JMenuItem paste = new JMenuItem(STR_PASTE);
        paste.setMnemonic('v');
        paste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, Event.CTRL_MASK));
        paste.addActionListener(listener);
        paste.setEnabled(enabled);
        add(paste);
    }

    public void addDeleteUtilItem(ActionListener listener)
    {
        addDeleteUtilItem(listener, true);
    }

    public void addDeleteUtilItem(ActionListener listener, boolean enabled)
    {
        JMenuItem delete = new JMenuItem(STR_DELETE);
        delete.setMnemonic('d');
        // Ctrl+D accelerator with mnemonic 'd'.
        delete.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, Event.CTRL_MASK));
        delete.addActionListener(listener);
        delete.setEnabled(enabled);
        add(delete);
    }

}
