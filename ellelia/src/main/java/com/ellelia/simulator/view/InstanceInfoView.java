package com.ellelia.simulator.view;

import com.ellelia.simulator.InstanceInfo;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * View of an instance's host and port.
 */
public class InstanceInfoView extends JPanel
{
	protected InstanceInfo info;

	public InstanceInfoView(InstanceInfo info, Object parent)
	{
		super(new BorderLayout());
		this.info = info;
		add(new JLabel(String.valueOf(info)), BorderLayout.NORTH);
	}
}
