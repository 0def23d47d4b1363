/*
 * Wizard state that holds a name, a description and a vector of configurations, and finishes by
 * executing whichever configuration its container reports as selected. The constructor walks the
 * vector and subscribes this state to change events from each ExecutableListConfiguration it
 * finds. createContainer sets the provider that canFinish and finish query, so until it has run,
 * canFinish returns false and finish does nothing.
 */
package com.ellelia.gui;

import com.ellelia.gui.wizard.WizardContainer;
import com.ellelia.gui.wizard.WizardContainerFactory;
import com.ellelia.util.AppLogger;

import java.util.Iterator;
import java.util.Vector;

/**
 * <code>ExecutableConfigurationWizardState</code> is a <code>WizardModelState</code> 
 * responsible for building the <code>ApplyableConfigurationPanel</code> for the user
 * to configure.
 * @see ApplyableConfigurationPanel, ExecutableListConfiguration
 */
public class ExecutableConfigurationWizardState extends WizardModelState
{
  private String                 name;
  private String                 description;
  private Vector                 executableConfigurations;
  private ExecutableConfigurationProvider provider;

  public ExecutableConfigurationWizardState(String name, String description, Vector applyableConfigurations)
  {
    this.name                   = name;
    this.description            = description;
    this.executableConfigurations = applyableConfigurations;
    registerListeners(applyableConfigurations);
  }

  public String getName()
  {
    return name;
  }

  public String getDescription()
  {
    return description;
  }

  protected void setDescription( String description )
  {
    this.description = description;
  }

  public Vector getExecutableConfigurations()
  {
    return executableConfigurations;
  }

  public void setExecutableConfigurations( Vector applyableConfigurations )
  {
    // Only the constructor registers listeners, so list configurations in a vector passed here are
    // not subscribed.
    this.executableConfigurations = applyableConfigurations;
  }

	/**
	 * There is a next state only while this state is not the current one.
	 */
  public boolean hasNext()
  {
    // Returns true whenever the wizard model's current state is some other state; getNext always
    // returns null.
    if( getWizardModel().getCurrentState() != this )
    {
      return true;
    }
    return false;
  }

  public WizardModelState getNext()
  {
    return null;
  }

  public boolean canFinish()
  {
    // Needs both a provider and a selected configuration, so finishing stays unavailable until the
    // container exists and an item is selected.
    if( provider != null && provider.getSelectedConfiguration() != null )
    {
      return true;
    }
    return false;
  }

  public void finish()
  {
		if( provider != null )
    {
			ExecutableConfiguration ec = provider.getSelectedConfiguration();
			if( ec != null )
	      ec.execute();
		}
  }
	
  public WizardContainer createContainer( WizardContainerFactory factory )
  {
		// The provider is built once and cached, and later calls return it without using the
		// factory. If super returns another kind of container, it is logged and null is returned;
		// provider stays null, so the next call tries again.
		if( provider == null )
		{
			WizardContainer container = super.createContainer( factory );
			if( container instanceof ExecutableConfigurationProvider )
				provider = ( ExecutableConfigurationProvider )container;
			else
				AppLogger.firewall( "Expected ExecutableConfigurationProvider but got: " + container );
		}
		return provider;
  }

  private void registerListeners(Vector v)
  {
    if(v != null)
    {
      Iterator it = v.iterator();
      while(it.hasNext())
      {
        Object obj = it.next();
        if(obj instanceof ExecutableListConfiguration)
        {
          ExecutableListConfiguration config =
            (ExecutableListConfiguration) obj;

          /* Listen for changes on the config list */
          config.addChangeListener(this);

          // Recurses into nested configurations; a null vector ends that branch at the check
          // above.
          registerListeners(config.getApplyableConfigurations());
        }
      }
    }
  }
        

  /**
   * @return The help context ID for this state.
   */
  public String getHelpContextId ()
  {
    return "add_test_context_id";
  }
}
