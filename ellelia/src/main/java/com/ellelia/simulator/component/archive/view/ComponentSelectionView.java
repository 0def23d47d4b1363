/*
 * A wizard page for choosing between a built-in component, picked from a combo of names supplied
 * by the state, and a local archive. Both radio buttons and the combo share one action handler. It
 * enables the combo only while built-in is selected and notifies the wizard listeners, which
 * include the state. apply writes the radio choice back to the state. It also writes the combo's
 * name, but only when built-in is chosen.
 */
package com.ellelia.simulator.component.archive.view;

import com.ellelia.gui.WizardPanel;
import com.ellelia.gui.wizard.WizardContainer;
import com.ellelia.simulator.component.archive.ComponentArchiveSelectionState;
import com.ellelia.simulator.view.ResourceBundleManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class ComponentSelectionView extends WizardPanel implements WizardContainer, ActionListener {

	private static final String STR_ARCHIVE_SELECTION = ResourceBundleManager.getString("archive.selection");
	private static final String STR_LOCAL = ResourceBundleManager.getString("local");
	private static final String STR_BUILTIN = ResourceBundleManager.getString("builtin");

	private JRadioButton builtInRadio = null;
	private JComboBox builtInCombo = null;
	private ComponentArchiveSelectionState state;

	public ComponentSelectionView(ComponentArchiveSelectionState state) {
		this.state = state;
		addChangeListener(state);
		init();
	}

	private void init() {
		setBorder(new TitledBorder(STR_ARCHIVE_SELECTION));
		final JRadioButton localRadio = new JRadioButton(STR_LOCAL);
		builtInRadio = new JRadioButton(STR_BUILTIN);
		localRadio.addActionListener(this);
		builtInRadio.addActionListener(this);

		ButtonGroup radioGroup = new ButtonGroup();
		radioGroup.add(localRadio);
		radioGroup.add(builtInRadio);
		// The initial radio choice mirrors the state's built-in flag, and the button group keeps
		// exactly one selected.
		localRadio.setSelected(!state.getUseBuiltIn());
		builtInRadio.setSelected(state.getUseBuiltIn());

		builtInCombo = new JComboBox();
		// Borrows a text field's border so the combo matches the look of text inputs.
		builtInCombo.setBorder(new JTextField().getBorder());
		String[] names = state.getComponentNames();
		for (int i = 0; i < names.length; i++) {
			builtInCombo.addItem(names[i]);
		}
		builtInCombo.addActionListener(this);
		builtInCombo.setEnabled(builtInRadio.isSelected());
		// force selection
		state.setSelectedComponent((String)builtInCombo.getSelectedItem());

		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0; c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		add(builtInRadio, c); c.gridx++;
		add(builtInCombo, c); c.gridy++; 
		// The local radio sits alone on the second row and spans the remaining columns.
		c.gridx = 0; c.gridwidth = GridBagConstraints.REMAINDER;
		add(localRadio, c);
	}
	
	public void apply() {
		state.setUseBuiltIn(builtInRadio.isSelected());
		// When local is chosen, the state's previously selected component is left as it was.
		if (builtInRadio.isSelected())
			state.setSelectedComponent((String)builtInCombo.getSelectedItem());
	}
	
	public void actionPerformed(ActionEvent e) {
		boolean enabled = builtInRadio.isSelected();
		builtInCombo.setEnabled(enabled);
		alertListeners(true);
	}
}
