package com.ellelia.util;

import java.util.Vector;

/**
 * Holds VectorObservers and tells each of them of a change.
 */
public class VectorObservable {
  private Vector<VectorObserver> _observers = new Vector<VectorObserver>();

  public void addObserver(VectorObserver observer) {
    if (!_observers.contains(observer))
      _observers.addElement(observer);
  }

  public void deleteObserver(VectorObserver observer) {
    _observers.removeElement(observer);
  }

  public void notifyObservers(Object arg) {
    Vector<VectorObserver> observers = new Vector<VectorObserver>(_observers);
    for (VectorObserver observer : observers)
      observer.update(this, arg);
  }
}
