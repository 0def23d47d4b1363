/*
 * Swing form for editing a DbAccount's connection settings: labeled text fields for driver, URL
 * and username, a password field, and a close-connection checkbox. init builds the rows once from
 * the account's local DbConfigSettings, so the fields show the values present at construction.
 * apply pushes the field contents back through the account's setters. setEnabled switches all
 * labels, fields and the checkbox together.
 */
package com.ellelia.db;

import com.ellelia.gui.Applyable;
import com.ellelia.gui.GuiConstants;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class DbConfigSettingsPanel extends JPanel implements Applyable {
    private static final String STR_DRIVER = GuiConstants.get("driver");
    private static final String STR_URL = GuiConstants.get("url");
    private static final String STR_USERNAME = GuiConstants.get("username");
    private static final String STR_PASSWORD = GuiConstants.get("password");
	private static final String STR_CLOSE_CONNECTION = GuiConstants.get("close.connection");

    private JLabel driver;
    private JLabel url;
    private JLabel username;
    private JLabel password;
	private JTextField driverField;
    private JTextField urlField;
    private JTextField usernameField;
    private JPasswordField passwordField;
	private JCheckBox closeConnectionBox;
	private DbAccount account;

	public DbConfigSettingsPanel(DbAccount account) {
		this.account = account;
		init();
	}

	private void init() {
		GridBagLayout bag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		setLayout( bag );
		// One constraints object is reused for every component, so each row resets weightx and
		// gridwidth; otherwise a label would inherit the previous field's settings.
		c.insets = new Insets( 4, 4, 4, 4 );
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;

		DbConfigSettings local = account.getLocalDbConfigSettings();

		// driver
		driver = new JLabel( STR_DRIVER );
		// A label takes one column and gets no extra width.
		c.weightx = 0.0;
		c.gridwidth = 1;
		bag.setConstraints( driver, c );
		add( driver );

		driverField = new JTextField(local.getDriver(), 15);
		c.weightx = 1.0;
		// REMAINDER ends the row after the field, and weightx 1.0 gives the field the extra width,
		// so each label and field pair forms one row.
		c.gridwidth = GridBagConstraints.REMAINDER;
		bag.setConstraints( driverField, c );
		add( driverField );

		// URL
		url = new JLabel( STR_URL );
		c.weightx = 0.0;
		c.gridwidth = 1;
		bag.setConstraints( url, c );
		add( url );

		urlField = new JTextField(local.getUrl(), 15);
		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		bag.setConstraints( urlField, c );
		add( urlField );

		// username
		username = new JLabel( STR_USERNAME );
		c.weightx = 0.0;
		c.gridwidth = 1;
		bag.setConstraints( username, c );
		add( username );

		usernameField = new JTextField(local.getUsername(), 15);
		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		bag.setConstraints( usernameField, c );
		add( usernameField );

		// password
		password = new JLabel( STR_PASSWORD );
		c.weightx = 0.0;
		c.gridwidth = 1;
		bag.setConstraints( password, c );
		add( password );

		// JPasswordField masks the shown password.
		passwordField = new JPasswordField(local.getPassword(), 15);
		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		bag.setConstraints( passwordField, c );
		add( passwordField );

		// close connection
		closeConnectionBox = new JCheckBox(STR_CLOSE_CONNECTION, local.getCloseConnection());
		// The checkbox keeps gridwidth REMAINDER from the password row, so it takes a row of its
		// own.
		c.weightx = 0.0;
		bag.setConstraints( closeConnectionBox, c );
		add( closeConnectionBox );
	}

	public void apply() {
		// Values are passed on as typed, empty strings included; nothing is checked here.
		account.setDriver(driverField.getText());
		account.setURL(urlField.getText());
		account.setUsername(usernameField.getText());
		// getPassword returns a char array, turned into a String for the account setter.
		account.setPassword(new String(passwordField.getPassword()));
		account.setCloseConnection(closeConnectionBox.isSelected());
	}

	@Override
	public void setEnabled( boolean enabled ) {
        driver.setEnabled(enabled);
        url.setEnabled(enabled);
        username.setEnabled(enabled);
        password.setEnabled(enabled);
		closeConnectionBox.setEnabled(enabled);

	    driverField.setEnabled(enabled);
	    urlField.setEnabled(enabled);
	    usernameField.setEnabled(enabled);
	    passwordField.setEnabled(enabled);
		closeConnectionBox.setEnabled(enabled);
	}
}
