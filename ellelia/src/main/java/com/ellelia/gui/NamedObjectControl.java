/*
 * Base panel for editing a named object. Subclasses supply the name, its setter and the object. An
 * optional UniqueNameProvider adjusts the name to avoid clashes. applyName pushes the current name
 * to each registered listener, and textChanged triggers applyName on every text edit. close drops
 * all listeners, so applyName does nothing until a listener is added again.
 */
package com.ellelia.gui;

import com.ellelia.util.NameProvider;
import com.ellelia.util.NamedObject;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UniqueNameProvider;

import java.awt.LayoutManager;
import java.util.Iterator;
import java.util.Vector;

/**
 * NamedObjectControl is a Control that also makes sure
 * that the user input on a name component is always unique
 * Implement the getNamedObject method in your subclass!
 */
public abstract class NamedObjectControl extends GradientPanel
  implements Closeable, NameProvider, NameChanger, TextFieldListener {

  protected UniqueNameProvider nameProvider = null;
  protected Vector nameChangeListeners;

  public NamedObjectControl() {
    super();
  }

  public NamedObjectControl(LayoutManager lo) {
    super(lo);
  }

  // *******************
  // Name related Stuff
  // *******************

  protected String getUniqueName(String desiredName, NamedObject ignoring) {
    // With no provider, the desired name is returned unchanged and uniqueness is not enforced.
    return (null == nameProvider) ? desiredName :
      nameProvider.getUniqueName(desiredName, ignoring);
  }

  public void checkUniqueName() {
    // A null name counts as empty, and the trimmed text is what gets checked. setName runs only
    // when the result differs from the untrimmed current name, so " a " with no provider becomes
    // "a".
    String str = (null != getName()) ? getName().trim() : "";
    String name = getUniqueName(str, getNamedObject());
    if (!StringUtil.equals((null != getName()) ? getName() : "", name)) {
      setName(name);
    }
  }

  public abstract NamedObject getNamedObject();

  public UniqueNameProvider getUniqueNameProvider() {
    return nameProvider;
  }

  public void setUniqueNameProvider(UniqueNameProvider provider) {
    nameProvider = provider;
  }

  public abstract String getName();
  public abstract void setName(String s);

  /**
   * Registers a listener that is told about the name when it is applied.
   */
  public void addNameChangeListener(NameChangeListener listener) {
    if(nameChangeListeners == null) {
      nameChangeListeners = new Vector();
    }
    nameChangeListeners.add(listener);
  }

  /**
   * The name is read once, and listeners are called in the order they were registered.
   */
  public final void applyName() {
    if(nameChangeListeners != null) {
      Iterator it = nameChangeListeners.iterator();
      String newName = getName();
      while(it.hasNext()) {
        NameChangeListener li = (NameChangeListener) it.next();
        li.nameChanged(newName);
      }
    }
  }

  public void textChanged() {
    applyName();
  }

  public void close() {
    // A later addNameChangeListener creates a fresh list, so listeners registered before close are
    // not called again.
    nameChangeListeners = null;
  }

  public String getCloseableName() {
    return getName();
  }
}
