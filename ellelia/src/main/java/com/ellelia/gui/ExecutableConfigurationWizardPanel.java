package com.ellelia.gui;

import com.ellelia.preferences.AppPreferenceProvider;

import java.awt.BorderLayout;

/**
 * <code>ExecutableConfigurationWizardPanel</code> is a class that contains a panel for 
 * holding <code>ExecutableConfiguration</code>.
 * @see ExecutableConfiguration
 */
public class ExecutableConfigurationWizardPanel extends WizardPanel
  implements ExecutableConfigurationProvider
{
	/**
	 * NL strings.
	 */
	private static final String STR_TOOL_DESCRIPTION = GuiConstants.get("tool.description");
	
	private ApplyableConfigurationPanel configPanel;
  private DescriptionsPanel descriptionsPanel;

	public ExecutableConfigurationWizardPanel( ExecutableConfigurationWizardState state )
	{
		super(  new BorderLayout() );

    configPanel = new ApplyableConfigurationPanel(
      state.getExecutableConfigurations(), null, false, true
    );

    configPanel.addTreeSelectionListener(
      new WizardChangeTreeSelectionListener(state)
    );

    add( configPanel, BorderLayout.CENTER );
    descriptionsPanel = new DescriptionsPanel (STR_TOOL_DESCRIPTION);
    // descriptionsPanel is always created, so stateChanged can use it without a null check. The
    // listener is registered only when the panel is shown.
    if (getShowPanel ())
    {
      state.addChangeListener( this );
      add(descriptionsPanel, BorderLayout.SOUTH);
    }
	}
	
  /**
   * Returns the currently selected configuration in the <code>ApplyableConfigurationPanel</code> tree.
   */
	public ExecutableConfiguration getSelectedConfiguration()
	{
		ExecutableConfiguration ret = null;
		if( configPanel != null )
    {
      Object selected = configPanel.getSelected();
      // Only a list configuration yields a result. Any other selection gives null, which keeps
      // canFinish false.
      if(selected instanceof ExecutableListConfiguration)
      {
        ret = ((ExecutableListConfiguration)selected).getSelected();
      }
		}
		return ret;
	}
	
	/**
	 * Nothing to apply here. The state's finish executes the selected configuration.
	 */
	public void apply()
	{
	}

  /**
   * Checks the value of the user preferences for showing tool descriptions.
   * @return true if tool descriptions should be displayed.
   */
  private boolean getShowPanel ()
  {
    return AppPreferenceProvider.getMiscPreferenceProvider().getShowToolDescriptions();
  }

  /**
   * Updates the description panel when the selected <code>ExecutableConfiguration</code> 
   * in the <code>configPanel</code> tree changes.
   */
  @Override
  public void stateChanged(WizardChangeEvent e)
  {
    ExecutableConfiguration ret = null;
    ApplyableConfiguration selected = configPanel.getSelected();
    // If the selection is not a list configuration, the description is left unchanged.
    if (configPanel != null && selected instanceof ExecutableListConfiguration)
    {
      ret = ((ExecutableListConfiguration)selected).getSelected();
      if (ret != null)
      {
        descriptionsPanel.updateDescription(ret.getDetailedDescription());
      }
      else
      {
        // Passed when the list has nothing selected.
        descriptionsPanel.updateDescription (null);
      }
    }
  }
}
