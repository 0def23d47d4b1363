/*
 * A bounded priority queue of PriorityProvider items kept sorted from highest to lowest priority,
 * so the head at index 0 is always the next item out. All public methods synchronize on the queue
 * itself. enqueue blocks while the queue is full and dequeue blocks while it is empty, each
 * re-checking every 100 ms because nothing calls notify. attemptDequeue and getHead return null
 * instead of waiting.
 */
package com.ellelia.simulator;

import com.ellelia.simulator.logger.Log;
import com.ellelia.util.SortableVector;
import com.ellelia.util.Sorter;

import java.io.PrintStream;
import java.util.Iterator;

/**
 * PriorityQueue is a thread-safe queue
 * where elements are enqueued with the accompanying
 * priority, and the element with the highest priority
 * is always removed from the queue as a result 
 * of dequeue() operation.
 *
 */

public class PriorityQueue {
	/**
	 * Maximum number of items; enqueue waits until size drops below this.
	 */
	protected int sizeLim = ControlLimits.WAITING_AGENTS_QUEUE_SIZE;
	protected SortableVector queue;
	
	/**
	 * Reverses natural order so higher priorities sort first; for priorities 7 and 3 it returns
	 * -1, placing 7 ahead of 3.
	 */
	protected Sorter sorter = new Sorter() {
		public int compare(Object o1, Object o2) {
			PriorityProvider pp1 = (PriorityProvider)o1;
			PriorityProvider pp2 = (PriorityProvider)o2;
			if ((pp1.getPriority() - pp2.getPriority()) > 0)
				return -1;
			if ((pp1.getPriority() - pp2.getPriority()) < 0)
				return 1;
			return 0;
		}
	};
	
	public PriorityQueue() {
		queue = new SortableVector();
	}
	
	/**
	 * wait releases the monitor, letting dequeue callers make room; an interrupt during the wait
	 * ends the call with InterruptedException and nothing inserted.
	 */
	public synchronized void enqueue(PriorityProvider pp) throws InterruptedException {
		boolean done = false;
		while (!done) {
			if (queue.size() < sizeLim) {
				queue.insert(sorter, pp);
				done = true;
			} else {
				this.wait(100);		
			}
		}
	}
	
	public synchronized PriorityProvider dequeue() throws InterruptedException {
		boolean done = false;
		PriorityProvider pp = null;
		while (!done) {
			if (queue.size() > 0) {
				pp = (PriorityProvider)queue.elementAt(0);
				queue.remove(0);
				done = true;
			} else {
				this.wait(100);		
			}
		}
		return pp;
	}
	
	/**
	 * Non-blocking form of dequeue that returns null on an empty queue.
	 */
	public synchronized PriorityProvider attemptDequeue() throws InterruptedException {
		PriorityProvider pp = null;
		if (queue.size() > 0) {
			pp = (PriorityProvider)queue.elementAt(0);
			queue.remove(0);
		}
		return pp;
	}
	
	public synchronized PriorityProvider getHead() throws InterruptedException {
		if (queue.size() > 0)
			return (PriorityProvider)queue.elementAt(0);
		else
			return null;
	}

	/**
	 * Returns the lowest-priority item, or null when the queue is empty.
	 */
	public synchronized PriorityProvider getTail() {
		if (queue.size() > 0)
			return (PriorityProvider)queue.elementAt(queue.size() - 1);
		else
			return null;
	}

	public synchronized int size() {
		return queue.size();
	}
	
	public synchronized void empty() {
		queue.removeAllElements();
	}
	
	/**
	 * Checks that priorities never increase from head to tail, and logs only the first
	 * out-of-order pair found.
	 */
	protected boolean checkQueue() {
		for (int i = 0; i < queue.size()-1; i++) {
			PriorityProvider pp0 = (PriorityProvider)queue.elementAt(i);
			PriorityProvider pp1 = (PriorityProvider)queue.elementAt(i+1);
			if (pp0.getPriority() < pp1.getPriority()) {
				String NL_ERROR = 
					"PriorityQueue failure: " + pp0.getPriority() + 
					"<" + pp1.getPriority();
				Log.exception().error(NL_ERROR);
				return false;
			}
		}
		return true;
	}
	
	public synchronized void printQueue(PrintStream out) {
		for (int i = 0; i < queue.size(); i++) {
			out.print(String.valueOf(((PriorityProvider)queue.elementAt(i)).getPriority()));
			if (i < queue.size()-1)
				out.print(", ");
		}
		out.println();
	}
	
	/**
	 * Visits items from head to tail while holding the lock, so other threads' queue calls wait
	 * until every item has been processed.
	 */
	public synchronized void apply(PriorityQueueWorker w) {
		Iterator iter = queue.iterator();
		while (iter.hasNext()) {
			Object o = iter.next();
			w.workOn(o);
		}
	}
}
