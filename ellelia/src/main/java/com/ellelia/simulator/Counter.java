package com.ellelia.simulator;

/**
 * Counter stores an integer count.  No convenience operations.
 */
class Counter {
	/**
	 * This field is not synchronized, so callers sharing an instance across threads must guard
	 * access themselves.
	 */
	int count;
}
