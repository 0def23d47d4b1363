package com.ellelia.simulator.view;

import com.ellelia.simulator.Scenario;

import java.awt.BorderLayout;

import javax.swing.JLabel;

/**
 * View of a scenario with static schedules.
 */
public class StaticScenarioView extends ScenarioView
{
	protected Scenario scenario;

	public StaticScenarioView(Scenario scenario)
	{
		this.scenario = scenario;
		add(new JLabel(scenario.getName() + " (" + scenario.getDurationSec() + " s)"), BorderLayout.NORTH);
	}

	public Scenario getScenario()
	{
		return scenario;
	}
}
