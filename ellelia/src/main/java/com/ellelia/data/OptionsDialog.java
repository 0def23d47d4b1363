package com.ellelia.data;

import com.ellelia.app.App;
import com.ellelia.gui.GuiConstants;
import com.ellelia.gui.OkCancelDialog;

import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;

/******************************************************************************
 * Dialog for editing the options of a data source.
 */
class OptionsDialog
	extends OkCancelDialog
{
	private static final String STR_DATA_SOURCE_OPTIONS
		= GuiConstants.get("data.source.options");

	private DataSourceOptionsPanel optionsPanel;

	/**************************************************************************
	 * Constructs and shows dialog.
	 */
	OptionsDialog(DataSource dataSource)
	{
		// The application console owns the dialog.
		super(App.getAppConsole(), STR_DATA_SOURCE_OPTIONS);

		((JComponent) getContentPane())
			.setBorder(new EmptyBorder(4, 4, 4, 4));

		optionsPanel = new DataSourceOptionsPanel(dataSource);
		getContentPane().add("Center", optionsPanel);
		// Constructing the dialog shows it, so the panel must be added before this call.
		display();
	}

	/**************************************************************************
	 * Called when OK button is pressed.
	 */
	protected void onOk()
	{
		// Changes are applied before the dialog closes. Cancel skips apply entirely.
		apply();
		close();
	}

	/**************************************************************************
	 * Called when panel state should apply to the observed data source.
	 */
	protected void apply()
	{
		optionsPanel.apply();
	}
}
