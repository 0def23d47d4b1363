package com.ellelia.api;

/**
 * The IEvent interface defines information related to a particular
 * event instance.
 * 
 */
public interface IEvent
{
    /**
     * Gets the timestamp when this event was triggered.
     * @return	The timestamp
     * @see #setTimestamp(long)
     */
    public long getTimestamp();
    
    /**
     * Sets a time stamp of when the event occurred
     * @param timestamp	The time stamp
     * @see #getTimestamp()
     */
    public void setTimestamp( long timestamp );
    
	/**
	 * Redeclared from Object. Every class already inherits it, so this adds no requirement for
	 * implementers. The result need not match toXML, which gives the XML form with or without a
	 * document header.
	 */
	public String toString();

	/**
	 * Get the user defined event object
	 * @return Object returns an object that completely describes the user event
	 */
	public Object getEventObject();

	/**
	 * Grab the label of the event.
	 * @return String The label of the event
	 */
	public String getLabel();

	/**
	 * The fully qualified name of the class that is the source of this event.
	 * 
	 * @return String The fully qualified name of the publishing class
	 */
	public String getSource();

	/**
	 * The fully qualified name of the class that requests that this event be fired.
	 * 
	 * @return String The fully qualified name of the requesting class
	 */
	public String getDestination();

	/**
	 * Get the XML version of this event including the header
	 * @return The XML content
	 */
	public String toXML();

	/**
	 * Get the XML version of this event
	 * @param generateHeader Whether or not to generate an XML doc header
	 * @return The XML content
	 */
	public String toXML( boolean generateHeader );
	
	/** The event element */
	static public final String NL_XML_EVENT_ELEM = "event";
	
	/** The timestamp attribute of an event */
	static public final String NL_XML_TIMESTAMP_ATTR = "timestamp";
}
