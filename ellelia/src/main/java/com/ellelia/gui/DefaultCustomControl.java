package com.ellelia.gui;

import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.util.DefaultCustomObject;
import com.ellelia.util.UtilConstants;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Default Custom control contains a label and choice that allows to pick
 * between using default or custom control
 */
public class DefaultCustomControl extends JPanel implements Applyable {
	private static final String STR_CUSTOM = UtilConstants.get("custom");
	private static final String STR_DEFAULT = UtilConstants.get("default");

	protected JComboBox<String> defaultCustomBox;
	protected JLabel defaultCustomLabel;

	/**
	 * Field initializers run after super(new GridBagLayout()), so getLayout() returns that layout
	 * here. Every constructor must hand a GridBagLayout to super, or this cast fails.
	 */
	protected GridBagLayout bag = (GridBagLayout) getLayout();
	/**
	 * This one constraints object is reused for the label and the box. Each add sets weightx and
	 * gridwidth first, and GridBagLayout.setConstraints keeps its own copy, so later changes do
	 * not affect components already added.
	 */
	protected GridBagConstraints c = new GridBagConstraints();

	private DisableableTitledBorder border;

	protected DefaultCustomObject defaultCustom;

	/**
	 * Constructs default custom control
	 *
	 * @param aDefaultCustom
	 *            object that stores default custom info
	 */
	public DefaultCustomControl(DefaultCustomObject aDefaultCustom) {
		this(aDefaultCustom, null);
	}

	/**
	 * Constructs default custom control
	 *
	 * @param aDefaultCustom
	 *            object that stores default custom info
	 * @param labelName
	 *            name of the label
	 */
	public DefaultCustomControl(DefaultCustomObject aDefaultCustom, String labelName) {
		this(aDefaultCustom, labelName, null, true);
	}

	/**
	 * Constructs default custom control
	 *
	 * @param aDefaultCustom
	 *            object that stores default custom info
	 * @param labelName
	 *            name of the label
	 * @param aBorderName
	 *            title of the border, or null for no border
	 * @param showList
	 *            whether to include the default/custom choice box
	 */
	public DefaultCustomControl(DefaultCustomObject aDefaultCustom, String labelName, String aBorderName,
			boolean showList) {
		super(new GridBagLayout());
		defaultCustom = aDefaultCustom;
		c.insets = new Insets(2, 2, 2, 2);
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;

		if (aBorderName != null) {
			border = new DisableableTitledBorder(aBorderName);
			setBorder(border);
		}
		if (labelName != null) {
			defaultCustomLabel = new JLabel(labelName);
			c.weightx = 0;
			c.gridwidth = 1;
			bag.setConstraints(defaultCustomLabel, c);
			add(defaultCustomLabel);
		}
		if (showList) {
			String[] options = new String[] { STR_DEFAULT, STR_CUSTOM };
			defaultCustomBox = new JComboBox<String>(options);
			c.weightx = 0;
			c.gridwidth = 1;
			// aDefaultCustom is dereferenced here, so it must be non-null whenever showList is
			// true.
			if (aDefaultCustom.getUseDefault()) {
				defaultCustomBox.setSelectedItem(STR_DEFAULT);
			} else {
				defaultCustomBox.setSelectedItem(STR_CUSTOM);
			}
			bag.setConstraints(defaultCustomBox, c);
			add(defaultCustomBox);
		}
	}

	/**
	 * Check whether default is selected
	 *
	 * @return true if selected, false otherwise
	 */
	protected boolean isDefaultControl() {
		// Without a choice box this reports custom (false), which matches what apply() stores.
		boolean ret = false;
		String option;
		if (defaultCustomBox != null) {
			option = (String) defaultCustomBox.getSelectedItem();
			ret = option.equals(STR_DEFAULT);
		}
		return ret;
	}

	/**
	 * @see com.ellelia.gui.Applyable#apply()
	 */
	@Override
	public void apply() {
		String option;
		if (defaultCustomBox != null) {
			option = (String) defaultCustomBox.getSelectedItem();
			defaultCustom.setUseDefault(option.equals(STR_DEFAULT) ? true : false);
		} else {
			// With no choice box the stored setting is always custom.
			defaultCustom.setUseDefault(false);
		}

	}

	/**
	 * Returns the label and the box in that order. Either entry may be null when its component was
	 * not created.
	 */
	protected Vector getAllComponents() {
		Vector ret;
		ret = new Vector();
		ret.add(defaultCustomLabel);
		ret.add(defaultCustomBox);
		return ret;
	}

	/**
	 * Used by enclosing object to add components
	 *
	 * @param container
	 *            the enclosing object to add the components
	 * @param containerConstraints
	 *            the enclosing object constraints for adding the component
	 * @param containerLayout
	 *            the enclosing object layout
	 */
	public void addComponents(Container container, GridBagConstraints containerConstraints,
			GridBagLayout containerLayout) {
		Component comp;
		Vector components = getAllComponents();
		for (int i = 0; i < components.size(); i++) {
			comp = (Component) components.get(i);
			if (comp != null) {
				// The entry in the last slot ends the row and takes the spare width. Every earlier
				// entry takes one cell with no extra width.
				if (i == components.size() - 1) {
					// containerConstraints is changed in place and keeps the values set for the
					// last component after this call.
					containerConstraints.weightx = 1.0;
					containerConstraints.gridwidth = GridBagConstraints.REMAINDER;
				} else {
					containerConstraints.weightx = 0;
					containerConstraints.gridwidth = 1;
				}
				containerLayout.setConstraints(comp, containerConstraints);
				// An AWT component has a single parent, so adding it to container takes it out of
				// this panel.
				container.add(comp);
			}
		}
	}

	/**
	 * Enables or disables the option box, label and border
	 *
	 * @see java.awt.Component#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		if (defaultCustomBox != null) {
			defaultCustomBox.setEnabled(b);
		}
		if (defaultCustomLabel != null) {
			defaultCustomLabel.setEnabled(b);
		}
		if (border != null) {
			border.setEnabled(this, b);
		}
	}

	/**
	 * Adds the listener to the option box of this panel
	 */
	public void addActionListener(ActionListener listener) {
		// Does nothing when the panel was built without the choice box.
		if (defaultCustomBox != null) {
			defaultCustomBox.addActionListener(listener);
		}
	}

}
