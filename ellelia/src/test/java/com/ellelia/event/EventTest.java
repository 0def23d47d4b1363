package com.ellelia.event;

import java.util.Vector;

import com.ellelia.api.EventSubscriber;
import com.ellelia.api.IEvent;

import junit.framework.TestCase;

public class EventTest extends TestCase {

    public void testSubscriberForwardsToProducer() {
        final Vector<IEvent> reported = new Vector<IEvent>();
        EventSubscriber subscriber = new EventSubscriber() {
            public boolean start() {
                return true;
            }
            public boolean stop() {
                return true;
            }
        };
        subscriber.setEventProducer(new EventProducer() {
            public void reportEvent(IEvent event) {
                reported.add(event);
            }
        });
        com.ellelia.api.Event event = new com.ellelia.api.Event("a<b");
        subscriber.onEvent(event);
        assertEquals(1, reported.size());
        assertSame(event, reported.get(0));
        assertEquals("<event timestamp=\"" + event.getTimestamp() + "\">a&lt;b</event>", event.toString());
        assertTrue(event.toXML().startsWith("<?xml"));
    }
}
