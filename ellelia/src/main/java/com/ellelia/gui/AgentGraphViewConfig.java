/*
 * Adapts a scenario's view configuration to graph positions: the graph at position n belongs to
 * the agent whose ID comes from the n-th scheduler's interpolator. Visibility reads and writes go
 * to the scenario's view config, and the enabled state comes from the scenario's instance info.
 * Positions outside the list fall back: not hidden, not enabled, and show or hide does nothing.
 */
package com.ellelia.gui;

import com.ellelia.simulator.InstanceInfo;
import com.ellelia.simulator.SimpleStaticAgentScheduler;
import com.ellelia.simulator.view.AbstractViewConfig;
import com.ellelia.simulator.view.StaticScenarioView;

import java.util.Vector;

public class AgentGraphViewConfig implements LoadGraphViewConfig
{
	private Vector agentIDs;
	private AbstractViewConfig viewConfig;
	private StaticScenarioView scenarioView;
	
	public AgentGraphViewConfig( Vector schedulers, StaticScenarioView view)
	{
		this.scenarioView = view;
		viewConfig = view.getScenario().getConfiguration().getViewConfig();
		init(schedulers);
	}
	
	/**
	 * Later reads cast each stored ID to String.
	 */
	private void init(Vector schedulers)
	{
		agentIDs = new Vector();
		for(int i = 0; i < schedulers.size(); i++)
		{
			SimpleStaticAgentScheduler scheduler = (SimpleStaticAgentScheduler)schedulers.elementAt( i);
			agentIDs.addElement(scheduler.getInterpolator().getID());
		}
	}
	
	@Override
	public boolean isGraphHidden( int graphIndex )
	{
		boolean hidden = false;
		
		int curIndex = 0;
		for(int i = 0; i < agentIDs.size(); i++)
		{
			String profID = (String)agentIDs.elementAt( i);
			if(curIndex == graphIndex)
			{
				hidden = !viewConfig.isAgentGraphVisible( profID);
				break;
			}
			curIndex++;
		}
		return hidden;
	}
	
	@Override
	public boolean isScheduleEnabled(String agentID)
	{
		// An agent with no instance info counts as enabled.
		boolean enabled = true;
		InstanceInfo ii = scenarioView.getScenario().getConfiguration().getInstance( agentID);
		
		if(ii != null)
		{
			enabled = ii.isEnabled();
		}
		
		return enabled;
	}
	
	@Override
	public boolean isScheduleEnabled(int index)
	{
		boolean enabled = false;
		
		int curIndex = 0;
		for(int i = 0; i < agentIDs.size(); i++)
		{
			String agentID = (String)agentIDs.elementAt( i);
			if(curIndex == index)
			{
				enabled = isScheduleEnabled(agentID);
				break;
			}
			curIndex++;
		}
		
		return enabled;
	}

	@Override
	public void hideGraph( int pos )
	{
		showOrHideGraph( pos, true);
	}

	@Override
	public void showGraph( int pos )
	{
		showOrHideGraph( pos, false);
	}
	
	/**
	 * The counter equals the vector index, so pos selects agentIDs.elementAt(pos); hide true hides
	 * that agent's graph.
	 */
	private void showOrHideGraph(int pos, boolean hide)
	{
		int curInd = 0;
		
		for(int i = 0; i < agentIDs.size(); i++)
		{
			String agentID = (String)agentIDs.elementAt( i);
			
			if(pos == curInd)
			{
				viewConfig.configAgentGraph( agentID, hide);
				break;
			}
			curInd++;
		}
	}
}
