/*
 * Stacks the controls of a group's configurations vertically, each stretched to full width, and
 * keeps them in a map by configuration name. apply, setEnabled and updateColumnNames forward to
 * every mapped control in the map's order, not the group's list order.
 */
package com.ellelia.gui;

import com.ellelia.data.DataSourceChangedListener;
import com.ellelia.data.ToolControlDataSourceUser;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

public class ApplyableConfigurationGroupControl extends JPanel implements Applyable, DataSourceChangedListener
{
    /**
     * Name to control; a second configuration with the same name replaces the first entry, so only
     * the later control receives forwarded calls although both are shown.
     */
    private HashMap comps = new HashMap();
	
	public ApplyableConfigurationGroupControl( ApplyableConfigurationGroup group, Branch parentBranch )
	{
	    super(new GridBagLayout());
	    GridBagLayout bag = (GridBagLayout)getLayout();
	    GridBagConstraints c = new GridBagConstraints();
	    c.insets = new Insets(2,2,2,2);
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.anchor = GridBagConstraints.WEST;
	    c.weightx = 1;
	    c.gridwidth = GridBagConstraints.REMAINDER;
	    
	    List<ApplyableConfiguration> configs = group.getConfigs();
			 
	    if(configs != null)
	    {
			Iterator<ApplyableConfiguration> it = configs.iterator();
			while(it.hasNext())
			{
			    ApplyableConfiguration ac = it.next();
			    Component comp = ac.createControl( parentBranch);
			    bag.setConstraints(comp, c);
			    add(comp);
			    comps.put(ac.getName(), comp);
			}
	    }
	}
	
	@Override
	public void apply()
	{
		Iterator it = comps.values().iterator();
		while(it.hasNext())
		{
		    Component comp = (Component)it.next();
		    // Controls that are not Applyable are reported through AppLogger.firewall and skipped.
		    if(comp instanceof Applyable) ((Applyable)comp).apply();
			else AppLogger.firewall( "Expected Applyble");
		}
	}
	
	/**
	 * Looks up by configuration name; null when absent.
	 */
	public Component getApplyableConfigurationControl(Object key){
		return (Component)comps.get(key);
	}

	public void setEnabled(boolean enable) {
		super.setEnabled(enable);

		Collection applyableConfigurationControls = comps.values();

		Iterator it = applyableConfigurationControls.iterator();

		while (it.hasNext()) {
			Component comp = (Component) it.next();
			comp.setEnabled(enable);
		}
	}

	public void updateColumnNames( ToolControlDataSourceUser user )
	{

		Iterator components = comps.values().iterator();
		while(components.hasNext())
		{
			Object comp = components.next();
			// Only controls implementing DataSourceChangedListener receive the update.
			if(comp instanceof DataSourceChangedListener)
			{
				((DataSourceChangedListener) comp).updateColumnNames( user);
			}
		}
	}
}
