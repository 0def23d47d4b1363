/*
 * Bundles several configurations under one name, which also serves as its key, and shows them
 * together in one group control. It reports no child configurations, so a tree node for it has no
 * children.
 */
package com.ellelia.gui;

import com.ellelia.util.Branch;
import com.ellelia.util.ParasoftExternalizable;

import java.awt.Component;
import java.util.List;
import java.util.Vector;

public class ApplyableConfigurationGroup implements ApplyableConfiguration
{
	private List<ApplyableConfiguration> configs;
	private String name;
	
	public ApplyableConfigurationGroup(List<ApplyableConfiguration> configs, String name)
	{
		this.configs = configs;
		this.name = name;
	}
	
	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public Object getKey()
	{
		return getName();
	}

	@Override
	public Vector getApplyableConfigurations()
	{
		return null;
	}

	@Override
	public Component createControl( Branch parent )
	{
		return new ApplyableConfigurationGroupControl( this, parent);
	}
	
	public List<ApplyableConfiguration> getConfigs() { return configs; }

	/**
	 * Joins each member's externalizables in list order; a null list gives an empty result.
	 */
	@Override
	public List<ParasoftExternalizable> getExternalizables()
	{
		List<ParasoftExternalizable> list = new Vector<ParasoftExternalizable>();
		if(configs != null)
		{
			for(ApplyableConfiguration ac : configs)
			{
				list.addAll( ac.getExternalizables());
			}
		}
		else
			return list;
		return list;
	}
}
