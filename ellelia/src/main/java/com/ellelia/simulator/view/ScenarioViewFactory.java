package com.ellelia.simulator.view;

import com.ellelia.simulator.Scenario;

/**
 * Creates the view of a scenario.
 */
public class ScenarioViewFactory
{
	public ScenarioView createView(Scenario scenario)
	{
		return new StaticScenarioView(scenario);
	}
}
