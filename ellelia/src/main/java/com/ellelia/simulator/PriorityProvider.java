package com.ellelia.simulator;

/**
 * PriorityProvider provides clients with means to enqueue/dequeue items
 * in a prioritized queue (PriorityQueue), where priority is represented
 * by a long integer value.
 *
 */

public interface PriorityProvider {
	
	/**
	 * Larger values are dequeued first by PriorityQueue.
	 */
	long getPriority(); 
	
}
