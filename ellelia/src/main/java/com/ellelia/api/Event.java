package com.ellelia.api;

/**
 * The event class defines registered events.
 * The class must always have a constructor that takes an
 * object as its single argument. This object will hold all the attributes
 * of the event.
 * 
 */
public class Event extends com.ellelia.event.Event {

	/**
	 * Creates an event. 
	 * @param eventObject The object that describes this event.
	 *
	 */
	public Event(Object eventObject) {
		// Passes the attribute object unchanged to the base event class.
		super(eventObject);
	}

}
