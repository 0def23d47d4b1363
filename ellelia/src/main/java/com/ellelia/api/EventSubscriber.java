package com.ellelia.api;

import com.ellelia.event.EventProducer;

/**
 * Base class for all classes wishing to receive events.  
 */
public abstract class EventSubscriber {

	/**
	 * Null until setEventProducer is called; events arriving before then are dropped.
	 */
	private EventProducer _producer;
	
	public EventSubscriber(){	
		super();
	}
	
	/**
	 * Forwards the specified event to the event producer, if one is set.
	 * @param event The event to forward
	 */
	final public void onEvent(IEvent event){
		if(_producer != null){
			_producer.reportEvent(event);
		}
	}	
	
	/**
	 * Must be implemented by the subscriber as an entry point in 
	 * processing events.
	 * @return boolean Indicates whether the subscriber should be disposed and restarted
	 */
	public abstract boolean start() throws Exception;

	/**
	 * Must be implemented by the subscriber as an exit point on 
	 * processing events.
	 * @return boolean Indicates whether the subscriber should be disposed and restarted
	 */
	public abstract boolean stop() throws Exception;
	
	/**
	 * Final, like onEvent, so subclasses cannot change forwarding; passing null stops it.
	 */
	final public void setEventProducer(EventProducer producer){
		_producer = producer;
	}
	
}
