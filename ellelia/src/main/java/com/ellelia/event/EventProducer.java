package com.ellelia.event;

import com.ellelia.api.IEvent;

/**
 * Receives events to report.
 */
public interface EventProducer {
  void reportEvent(IEvent event);
}
