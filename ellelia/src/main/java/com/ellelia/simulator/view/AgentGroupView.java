package com.ellelia.simulator.view;

import com.ellelia.simulator.AgentGroup;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * View of a profile.
 */
public class AgentGroupView extends JPanel
{
	protected AgentGroup group;

	public AgentGroupView(AgentGroup group)
	{
		super(new BorderLayout());
		this.group = group;
		add(new JLabel(group.getName()), BorderLayout.NORTH);
	}
}
