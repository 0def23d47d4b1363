/*
 * Lays out a hot-key setting left to right: a checkbox, a bordered label titled with the current
 * key, and a Define... button. Toggling the checkbox enables or disables the label and the button
 * together through setHotKeyComponentsEnabled. getHotKeyText here returns an empty string, so the
 * label starts blank unless a subclass overrides it.
 */
package com.ellelia.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class HotKeyPanel extends JPanel {
	private static final String NL_ELLIPSIS = "...";

	/**
	 * The checkbox starts selected, so the label and button start enabled.
	 */
	JCheckBox hotKeyCheckBox = new JCheckBox(GuiConstants.get("use.hot.key"), true);

	JLabel hotKeyText;

	JButton hotKeyButton;

	public HotKeyPanel() {
		super(new FlowLayout(FlowLayout.LEFT));
		hotKeyCheckBox.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				setHotKeyComponentsEnabled();
			}
		});
		hotKeyText = new JLabel(getHotKeyText());
		hotKeyText.setPreferredSize(new Dimension(200, 46));
		hotKeyText.setBorder(new TitledBorder(new LineBorder(Color.black),
				GuiConstants.get("current.hot.key")));
		hotKeyButton = new JButton(GuiConstants.get("define") + NL_ELLIPSIS);
		hotKeyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

			}
		});
		this.add(hotKeyCheckBox);
		this.add(hotKeyText);
		this.add(hotKeyButton);
	}

	protected String getHotKeyText() {
		return "";
	}

	/**
	 * Both components follow the checkbox's current state, so calling this again after any change
	 * keeps them in step.
	 */
	protected void setHotKeyComponentsEnabled() {
		boolean enabled = hotKeyCheckBox.isSelected();
		hotKeyText.setEnabled(enabled);
		hotKeyButton.setEnabled(enabled);
	}
}
