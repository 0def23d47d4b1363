package com.ellelia.swing;

import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

/**
 * A class that wishes to enable and disable a group of
 * components without losing the state of each component. For example, enabling
 * and disabling the "preferences" dialog or other display without
 * losing the disabled/enabled state of all of it's sub components.
 */
public class ComponentEnabler {

	Component comp;

	/**
	 * Components already disabled when the group is disabled; enabling the group leaves these
	 * disabled.
	 */
	Vector disabledComponents;

	boolean currentState = true;

	/**
	 * Creates a new component enabler.
	 * 
	 * @param comp the component to enable
	 */
	public ComponentEnabler(Component comp) {
		this.comp = comp;
		disabledComponents = new Vector();
	}

	/**
	 * Disabling then enabling records which components start out disabled, while every component
	 * ends in its original state.
	 */
	public void initialize() {
		setEnabled(false);
		setEnabled(true);
	}

	/**
	 * Enables or disables the component controlled by this class.
	 * 
	 * @param enable whether to enable the component
	 */
	public void setEnabled(boolean enable) {

		// A repeated call with the same state is ignored, so a second disable cannot overwrite the
		// list with components this class itself disabled.
		if (currentState != enable) {

			if (enable) {
				setEnabled(comp, enable);
			}
			else {
				disabledComponents.clear();
				setEnabled(comp, enable);
			}

			currentState = enable;
		}
	}

	private void setEnabled(Component c, boolean b) {
		// Children are visited before their parent, so the parent's own prior state is recorded
		// too.
		if (c instanceof Container) {
			Component[] c2 = ((Container) c).getComponents();
			for (int i = 0; i < c2.length; i++) {
				setEnabled(c2[i], b);
			}
		}
		if (!b && !c.isEnabled()) {
			disabledComponents.add(c);
		}
		else if (b && disabledComponents.contains(c)) {
			// skip
		}
		else {
			c.setEnabled(b);
		}
	}
}
