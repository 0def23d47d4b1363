package com.ellelia.gui;

import com.ellelia.util.AppLogger;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerListener;
import java.util.EventListener;

/**
 * Attaches listeners through a container tree using the subclass hooks. A container already
 * holding containerListener is skipped.
 */
public abstract class ContainerListenerHandler {
  protected ContainerListener containerListener;

  public ContainerListenerHandler(ContainerListener containerListener) {
    this.containerListener = containerListener;
  }

  /**
   * Recursively adds ContainerListeners to all containers.
   * @param c A top level component containing containers that
   *          require ContainerListeners.
   */
  public void addListenersRecursively(Container c) {
    for (int i = 0; i < c.getComponentCount(); i++) {
      Component comp = c.getComponent(i);
      if (comp instanceof Container) {
        Container inner = (Container) comp;
        // Non-empty containers are recursed into, and that call adds their own listeners last.
        // Empty ones are handled here. Plain Components never receive listeners.
        if (inner.getComponentCount() > 0) {
          // It's a container and has children
          addListenersRecursively(inner);
        } else if (!hasDuplicateListeners(inner) && exceptionCheck(inner)) {
          addListeners(inner);
        }
      }
    }
    // The given container itself needs the listeners as well.
    if (!hasDuplicateListeners(c) && exceptionCheck(c)) {
      addListeners(c);
    }
  }

  /**
   * Exception conditions under which no listeners should be added.
   * @param c Container under consideration for adding listeners.
   * @return Boolean value indicating whether listeners should or should not be added.
   */
  protected abstract boolean exceptionCheck(Container c);

  /**
   * Add the ContainerListener, and any other listeners.
   * @param c Container to add listeners to.
   */
  protected abstract void addListeners(Container c);

  /**
   * Checks to see if this the container already has a ContainerListener.
   * @param c Container in question.
   * @return Boolean value - true if duplicates exist, false otherwise.
   */
  protected boolean hasDuplicateListeners(Container c) {
    // Matches by identity, not equals. With no listener set, the problem is reported and true is
    // returned, so nothing gets added.
    if (containerListener != null) {
      EventListener[] existingListeners = c.getListeners(ContainerListener.class);
      for (int i = 0; i < existingListeners.length; i++) {
        if (existingListeners[i] == containerListener) {
          return true;
        }
      }
      return false;
    } else {
      AppLogger.firewall("ContainerListener was not set. It cannot be null!");
      return true;
    }
  }
}
