/*
 * Property editor control that shows a DbAccountPanel for the property's DbAccount data object
 * below the base control's rows, and on apply stores the panel's account back into the property.
 * It acts as a Branch by asking for the nearest enclosing Branch. The panel is only built in
 * create, so present, apply and setEnabled rely on create having run first.
 */
package com.ellelia.db;

import com.ellelia.property.Property;
import com.ellelia.property.PropertyControl;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;

import java.awt.GridBagConstraints;

public class DbAccountPropertyControl extends PropertyControl implements Branch {
	private DbAccountPanel panel;

	public DbAccountPropertyControl(Property property) {
		super(property, false);
	}

	@Override
	protected void create() {
		super.create();
		panel = new DbAccountPanel(
				(DbAccount)property.getDataObject(),
				false);
	}

	@Override
	protected void init() {
		super.init();
	}

	@Override
	protected int present() {
		int row = super.present();

		// BOTH lets the account panel stretch in both directions inside its cell.
		c.fill = GridBagConstraints.BOTH;
		SwingUtil.addComponent(this, panel, bag, c, ++row, 0, 0, 0);

		return row;
	}

	@Override
	public void apply() {
		super.apply();

		property.setDataObject(panel.getAccount());
	}

	// impl Branch
	@Override
	public Branch getParentBranch() {
		return BranchUtil.getBranch(getParent(), Branch.class);
	}

	// overrides
	@Override
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		panel.setEnabled(enable);
	}
}
