package com.ellelia.gui;

import com.ellelia.util.Branch;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.StringUtil;

import java.awt.Component;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * <code>ExecutableListConfiguration</code> is a <code>ApplyableConfiguration</code> that
 * contains more than one configurable item.
 * @see ApplyableConfiguration, ExecutableConfiguration
 */
public class ExecutableListConfiguration extends WizardChangeListenerCollection
  implements
    ApplyableConfiguration
{
  private   String                   name;
  private   Map                      configLists;
  private ExecutableConfigurationProvider provider;
	/**
	 * Sorts by name with String.compareTo, case-sensitive. Elements must be
	 * ExecutableConfiguration with non-null names.
	 */
	private static Comparator comparator = new Comparator()
	{
		public int compare(Object o1, Object o2)
		{
			return ((ExecutableConfiguration)o1).getName().compareTo(((ExecutableConfiguration)o2).getName());
		}
	};

  public ExecutableListConfiguration()
  {
    this(""); //$NON-NLS-1$
  }

  public ExecutableListConfiguration(String name)
  {
    this.name = name;
    // LinkedHashMap keeps types in first-added order, which is the order getTypes returns.
    configLists = new LinkedHashMap();
  }

  public String getName()
  {
    return name;
  }

  public Object getKey()
  {
    // The identity hash separates lists sharing a name. For example, "Tests" with hash 12345 gives
    // "Tests12345".
    return getName() + System.identityHashCode(this);
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public Vector getApplyableConfigurations()
  {
    // Always null, so the wizard state's listener registration does not descend past this list.
    return null;
  }

  /**
   * Sets the container responsible for holding the configurations.
   */
  public void setExecutableConfigurationProvider(ExecutableConfigurationProvider provider)
  {
    this.provider = provider;
  }

  /**
   * Returns the <code>Component</code> that should be gathered by the container.
   */
  public Component createControl( Branch context )
  {
		// The panel is created lazily, once. If a non-panel provider was set earlier, no panel is
		// made and null is returned.
		if( provider == null )
			provider = new ExecutableListPanel( this );
		if( provider instanceof ExecutableListPanel )
			return( ( ExecutableListPanel ) provider).getComponent();
		return null;
  }

	/**
	 * Returns the number of configuration types.
	 */
  public int getNumLists()
  {
    return configLists.size();
  }

	/**
	 * Returns an iterator over the configuration types.
	 */
  public Iterator getTypes()
  {
    return configLists.keySet().iterator();
  }

	/**
	 * Filters the <code>ExecutableConfiguration</code> for this type looking for preferred
	 * configurations.
	 */
  public Vector getPreferredConfigurations(String type)
  {
    Vector ret = new Vector();
    Iterator it = getConfigurationsFor(type).iterator();
    while(it.hasNext())
    {
      ExecutableConfiguration config =
        (ExecutableConfiguration) it.next();
      if(config.isPreferred())
      {
        ret.add(config);
      }
    }
		Collections.sort(ret, comparator);
    return ret;
  }

	/**
	 * Returns the <code>ExecutableConfiguration</code>s for this type.
	 */
  public Vector getConfigurations(String type)
  {
    Vector ret = getConfigurationsFor(type);
		// Sorts the stored vector in place, which also reorders the list kept in configLists.
		Collections.sort(ret, comparator);
    return ret;
  }

	/**
	 * Returns the <code>ExecutableConfiguration</code> categories for this type.
	 */
  public List getCategories(String type)
  {
    Vector ret = new Vector();
    Iterator it = getConfigurationsFor(type).iterator();
    while(it.hasNext())
    {
      ExecutableConfiguration config =
        (ExecutableConfiguration) it.next();
      if(config.getCategory() != null)
      {
        // Categories are kept in first-seen order, without duplicates, skipping null, and are not
        // sorted.
        if(!ret.contains(config.getCategory()))
        {
          ret.add(config.getCategory());
        }
      }
    }
    return ret;
  }

	/**
	 * Returns the <code>ExecutableConfiguration</code>s with the given category for this type.
	 */
  public List getConfigurations(String type, String category)
  {
		Vector ret = new Vector();
    Iterator it = getConfigurationsFor(type).iterator();
    while(it.hasNext())
    {
      ExecutableConfiguration config =
        (ExecutableConfiguration) it.next();
      if(StringUtil.equals(config.getCategory(), category))
      {
        ret.add(config);
      }
    }
		Collections.sort(ret, comparator);
    return ret;
  }

	/**
	 * Adds a configuration for this type to the vector of same typed configurations.
	 */
  public void addConfiguration( String type, WizardDescriptionProvider provider )
  {
    // Anything added here must be an ExecutableConfiguration, since every getter casts to it.
    Vector configList = (Vector) configLists.get( type );
    if( configList == null )
    {
      configList = new Vector();
      configLists.put( type, configList );
    }
    configList.add( provider );
  }
	
	/**
	 * Returns the selected <code>ExecutableConfiguration</code>.
	 */
	public ExecutableConfiguration getSelected()
	{
		ExecutableConfiguration ret = null;
		if( provider != null )
			ret = provider.getSelectedConfiguration();
		return ret;
	}

	/**
	 * Returns the <code>ExecutableConfiguration</code>s for this type.
	 */	
  private Vector getConfigurationsFor(String type)
  {
    Vector v = (Vector) configLists.get(type);
    if(v == null)
    {
      // A fresh empty vector, not stored in the map, so sorting it changes nothing.
      v = new Vector();
    }
    return v;
  }
	
  public List<ParasoftExternalizable> getExternalizables()
  {
    return null;
  }
}
