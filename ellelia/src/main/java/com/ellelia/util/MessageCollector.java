/*
 * Gathers posted messages into a set while counting every post, so getCount exceeds size when
 * equal messages are posted twice. post and reset are synchronized, and reset zeroes both.
 */
package com.ellelia.util;

import java.util.HashSet;
import java.util.Set;

public class MessageCollector implements MessageStrategy  {
	private	int ct = 0;
	private final Set<Message> messages = new HashSet<Message>();

	public MessageCollector() {
	}

	public final synchronized void post(Message m) {
		ct++;
		messages.add(m);
	}
	
	public final synchronized void reset() {
		ct = 0;
		messages.clear();
	}
	
	public int getCount() {
		return ct;
	}
	public int size() {
		return messages.size();
	}
	
	/**
	 * Returns the live set rather than a copy, and access through it does not take this object's
	 * lock.
	 */
	public Set<Message> getMessages(){
		return this.messages;
	}
	
	public synchronized String getMessagesAsString(){
		StringBuffer result = new StringBuffer();
		for (Message m : messages) {
			result.append( m.toString() + "\n");
		}
		return result.toString();
	}
}
