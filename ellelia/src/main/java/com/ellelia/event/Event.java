package com.ellelia.event;

import com.ellelia.api.IEvent;
import com.ellelia.util.StringUtil;

/**
 * An event: an object describing what happened, the time it happened, and optionally the
 * names of the classes it comes from and goes to.
 */
public class Event implements IEvent {
  private Object _eventObject;
  private long _timestamp;
  private String _source;
  private String _destination;

  public Event(Object eventObject) {
    _eventObject = eventObject;
    _timestamp = System.currentTimeMillis();
  }

  public long getTimestamp() {
    return _timestamp;
  }

  public void setTimestamp(long timestamp) {
    _timestamp = timestamp;
  }

  public Object getEventObject() {
    return _eventObject;
  }

  /**
   * @return the simple class name of the event object
   */
  public String getLabel() {
    return _eventObject == null ? null : _eventObject.getClass().getSimpleName();
  }

  public String getSource() {
    return _source;
  }

  public void setSource(String source) {
    _source = source;
  }

  public String getDestination() {
    return _destination;
  }

  public void setDestination(String destination) {
    _destination = destination;
  }

  public String toXML() {
    return toXML(true);
  }

  public String toXML(boolean generateHeader) {
    StringBuilder b = new StringBuilder();
    if (generateHeader)
      b.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    b.append('<').append(NL_XML_EVENT_ELEM).append(' ').append(NL_XML_TIMESTAMP_ATTR);
    b.append("=\"").append(_timestamp).append("\">");
    b.append(StringUtil.toXML(String.valueOf(_eventObject), false, false));
    b.append("</").append(NL_XML_EVENT_ELEM).append('>');
    return b.toString();
  }

  public String toString() {
    return toXML(false);
  }
}
