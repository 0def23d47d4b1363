package com.ellelia.simulator;

/**
 * Interface allowing use PriorityQueue.apply 
 * in order to apply a certain unit of work 
 * to every element in a PriorityQueue.
 *
 */

public interface PriorityQueueWorker {
	/**
	 * Called once per queued element, in queue order, while the queue's lock is held.
	 */
	void workOn(Object o);
}
