/*
 * Modal dialog that captures a key combination for a HotKey. The constructor copies the key's
 * current code and modifiers, stacks the instruction label, the key label, the explanation and the
 * buttons top to bottom, and then shows itself. Because the dialog is modal, that call blocks
 * until it is closed. Each key press on the dialog or on either button overwrites the pending code
 * and modifiers and refreshes the label. Only OK writes them back to the HotKey; Cancel discards
 * them.
 */
package com.ellelia.gui;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class HotKeyDialog extends JDialog {
	protected HotKey key;
	protected int keyCode;
	protected int modifiers;

	protected KeyListener keyListener;
	protected JLabel hotKeyText;

	public HotKeyDialog(Frame owner, HotKey aKey) {
		super(owner, true);
		this.key = aKey;
		this.keyCode = key.getKeyCode();
		this.modifiers = key.getKeyModifiers();
		keyListener = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				keyCode = e.getKeyCode();
				modifiers = e.getModifiers();
				hotKeyText.setText(getHotKeyText());
			}
		};
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		addInstructions();
		addHotKeyText();
		addExplanation();
		addButtons();
		// The listener writes to hotKeyText, so it is added after the label exists. addButtons
		// also gives the buttons the same listener, so presses are caught while a button has
		// focus.
		this.addKeyListener(keyListener);
		this.pack();
		this.setVisible(true);
	}

	protected void addButtons() {
		JButton cancel = new JButton(GuiConstants.get("cancel"));
		JButton ok = new JButton(GuiConstants.get("ok"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				HotKeyDialog.this.setVisible(false);
				HotKeyDialog.this.dispose();
			}
		});
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				HotKeyDialog.this.setVisible(false);
				HotKeyDialog.this.dispose();
				// The key is updated after dispose, because the constructor's blocking setVisible
				// call returns once the dialog closes.
				key.setKey(keyCode, modifiers);
			}
		});
		cancel.addKeyListener(keyListener);
		ok.addKeyListener(keyListener);
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(cancel);
		buttonPanel.add(ok);
		this.getContentPane().add(buttonPanel);
	}

	protected void addExplanation() {
		JLabel explanation = new JLabel(GuiConstants.get("this.key.combination.will.select.the.tool")
				+ " \"" + GuiConstants.get("fubar") + "\".");
		this.getContentPane().add(explanation);
	}

	protected void addHotKeyText() {
		this.hotKeyText = new JLabel(getHotKeyText());
		hotKeyText.setBorder(new LineBorder(Color.black));
		this.getContentPane().add(hotKeyText);
	}

	protected void addInstructions() {
		JLabel instructions = new JLabel(GuiConstants.get("press.any.combination.of.keys.to.define.the.hot.key")
				+ ":");
		this.getContentPane().add(instructions);
	}

	/**
	 * Gives the modifier text, then " + ", then the key text; with no modifiers held, only the key
	 * text.
	 */
	protected String getHotKeyText() {
		String text = "";
		if (modifiers != 0) {
			text += KeyEvent.getKeyModifiersText(modifiers) + " + ";
		}
		text += KeyEvent.getKeyText(keyCode);
		return text;
	}
}
