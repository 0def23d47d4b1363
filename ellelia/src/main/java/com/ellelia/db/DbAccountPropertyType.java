/*
 * Registers database accounts as a property type with a localized name and description. New
 * properties are DbAccountProperty instances named with that string, and their editor is a
 * DbAccountPropertyControl inside a scroll pane, so a tall account panel can scroll.
 */
package com.ellelia.db;

import com.ellelia.gui.GuiConstants;
import com.ellelia.property.Property;
import com.ellelia.property.PropertyType;

import java.awt.Component;

import javax.swing.JScrollPane;

public class DbAccountPropertyType extends PropertyType {
	private static final String STR_DATABASE_ACCOUNTS = GuiConstants.get("database.account");
	private static final String STR_DATABASE_ACCOUNTS_DESCRIPTION = GuiConstants.get("database.account.description");

	public DbAccountPropertyType() {
		super(STR_DATABASE_ACCOUNTS,
				STR_DATABASE_ACCOUNTS_DESCRIPTION);
	}

	@Override
	public Property createNewProperty() {
		return new DbAccountProperty(STR_DATABASE_ACCOUNTS);
	}

	@Override
	public Component createControl(Property property) {
		return new JScrollPane(new DbAccountPropertyControl(property));
	}
}
