package com.ellelia.simulator.view;

import com.ellelia.simulator.observer.Dependency;
import com.ellelia.simulator.observer.Dependent;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * View of a scenario; shows the run time while the scenario runs and tells its dependents of
 * changes.
 */
public abstract class ScenarioView extends JPanel implements Dependency
{
	protected Vector<Dependent> dependents = new Vector<Dependent>();
	protected JLabel status = new JLabel(" ");
	protected boolean active;

	protected ScenarioView()
	{
		super(new BorderLayout());
		add(status, BorderLayout.SOUTH);
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public void addDependent(Dependent dependent)
	{
		dependents.add(dependent);
	}

	protected void fireChanged(Object arg)
	{
		for (Dependent d : new Vector<Dependent>(dependents)) {
			d.dependencyChanged(this, arg);
		}
	}

	public void runTimePing(long runTime)
	{
		status.setText(ResourceBundleManager.getString("running") + ": " + runTime);
	}

	public void runTimeStop()
	{
		status.setText(ResourceBundleManager.getString("ready"));
	}
}
