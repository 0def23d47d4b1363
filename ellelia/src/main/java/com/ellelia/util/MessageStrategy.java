package com.ellelia.util;

/**
 * Receives posted messages; MessageCollector is one implementation that gathers them.
 */
public interface MessageStrategy {
	
	/**
	 * Post of the message.
	 * 
	 * @param error
	 *            Message to post.
	 */
	abstract public void post(Message error);
	
}
