package com.ellelia.db;

import com.ellelia.gui.Applyable;
import com.ellelia.property.PropertyInstanceControl;
import com.ellelia.property.PropertyUser;

import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * Puts a PropertyInstanceControl in a single-cell grid so it fills this panel, and forwards the
 * property calls to it.
 */
public class DbPropertyAwarePanel extends JPanel implements Applyable {

	private PropertyInstanceControl accountPropertyPanel;

	public DbPropertyAwarePanel(PropertyInstanceControl control) {
		setLayout(new GridLayout(1,1));
		accountPropertyPanel = control;
		add(accountPropertyPanel);
	}

	public DbAccount getAccount(){
		// Requires the wrapped control's inner control to be a DbAccountPanel. Any other type
		// throws ClassCastException.
		return ((DbAccountPanel) accountPropertyPanel.getControl()).getAccount();
	}

	/**
	 * Update the property user.
	 */
	public void updatePropertyUser(PropertyUser user) {
		accountPropertyPanel.updatePropertyUser(user);
	}

	/**
	 * Apply any changes to the DataBase Account Panel
	 */
	public void apply() {
		accountPropertyPanel.apply();
	}

	/**
	 * Return the share mode for the data object.
	 */
	public int getShareMode(){
		return accountPropertyPanel.getShareMode();
	}

	/**
	 * Return the name of the property whose object
	 * value is being shown.
	 */
	public String getPropertyName(){
		return accountPropertyPanel.getPropertyName();
	}

	/**
	 * Get the property user.
	 */
	public PropertyUser getPropertyUser(){
		return accountPropertyPanel.getPropertyUser();
	}

}
