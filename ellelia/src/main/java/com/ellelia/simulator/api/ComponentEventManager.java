package com.ellelia.simulator.api;

import java.util.Collection;
import java.util.Vector;

/**
 * Collects the events components post during a run; the engine reads and resets them.
 */
public class ComponentEventManager
{
	protected Engine engine;
	protected Vector<ComponentEvent> events = new Vector<ComponentEvent>();

	public ComponentEventManager(Engine engine)
	{
		this.engine = engine;
	}

	public synchronized void postEvent(ComponentEvent event)
	{
		events.add(event);
	}

	public synchronized Collection<ComponentEvent> getEvents()
	{
		return new Vector<ComponentEvent>(events);
	}

	public synchronized void reset()
	{
		events.clear();
	}
}
