package com.ellelia.simulator;

import com.ellelia.simulator.observer.MethodObserver;

/**
 * SimulatorObserver is the abstraction of what can observe simulator's
 * state and events:
 * <ul>
 * <li>whether the simulator was started/stopped
 * <li>whether a simulator instance was started/stopped
 * <li>method call enter/exit events
 * </ul>
 * 
 * Note: besides SimulatorListeners, this abstraction is also used for obtaining
 * interactive debugging - when an exception occurs in the implementation code.
 * When used in simulator listeners, the MethodObserver.exit/abort methods
 * should not throw exceptions.
 */
public interface SimulatorObserver extends MethodObserver {

	/**
	 * The simulator's state has changed 
	 */
	void simulatorStateChanged(int newState);	
	
	/**
	 * Just like simulatorStateChanged(int), but reports which instance has changed.
	 * @param instInfo
	 */
	void instanceStateChanged(InstanceInfo instInfo);
}
