package com.ellelia.simulator;

/**
 * interface imposes two-phase stopping:
 * a gentle stop first and a forced stop if gentle stop didn't
 * stop after a given period of time
 * 
 *	Gentle stop signals a stop and returns immediately.
 *	WaitStop blocks the thread until the service is stopped.
 *	ForcedStop forces the stop quickly.
 */
public interface TwoPhaseStoppable {

	/**
	 * send a stop signal to the service and have waitStop() stop blocking
	 */
	public void stopGentle();

	/**
	 * stop the connected service quickly
	 */
	public void stopForced();

	/**
	 * block caller until the service is stopped
	 */
	public void waitStop();
}
