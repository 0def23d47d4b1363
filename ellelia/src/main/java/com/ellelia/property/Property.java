/*
 * Base class for named properties that sit in a branch tree, sort and compare equal by name, and
 * serialize in a versioned form. writeOn writes a version byte, the concrete class name and then
 * writeExternal's data. readFrom reads them back in the same order: it creates that class through
 * its no-argument constructor, sets the parent branch and lets readExternal read the name.
 * Subclasses supply the data control.
 */
package com.ellelia.property;

import com.ellelia.app.App;
import com.ellelia.gui.ControlFactory;
import com.ellelia.gui.GuiConstants;
import com.ellelia.gui.ReferenceableObject;
import com.ellelia.util.Branch;
import com.ellelia.util.NamedObject;
import com.ellelia.util.ReadyProvider;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.IOException;

import javax.swing.JOptionPane;

public abstract class Property implements NamedObject, ReadyProvider, ReferenceableObject,
    RelocatableBranch, Comparable, PropertyDataUser, ControlFactory {
  private static final byte VERSION = 1;

  protected static final String STR_UNTITLED = GuiConstants.get("untitled");
  protected static final String STR_YOU_ABOUT_DELETE = GuiConstants
      .get("you.are.about.to.delete.one.or.more.properties");
  protected static final String STR_CONFIRM = GuiConstants.get("do.you.wish.to.continue");

  private static final String NL_WEBTOOL_DB_DBACCOUNTPROPERTY = "webtool.db.DbAccountProperty";
  private static final String NL_COM_PARASOFT_DB_DBACCOUNTPROPERTY = "com.ellelia.db.DbAccountProperty";

  private PropertyType type = null;
  /**
   * Read by PropertyControl.unlock, which keeps the editor disabled while this is true.
   */
  private boolean referenced = false;

  /**
   * Transient and not written by writeOn; readFrom restores it from its argument.
   */
  private transient Branch parent;
  private String name;

  public Property() {
  }

  protected Property(PropertyType type, String name) {
    setType(type);
    setName(name);
  }

  public String getName() {
    return name;
  }

  /**
   * A null name is stored as "", so a name set here is never null.
   */
  public void setName(String name) {
    if (name == null) {
      this.name = "";
    } else {
      this.name = name;
    }
  }

  public PropertyType getType() {
    return type;
  }

  protected void setType(PropertyType type) {
    this.type = type;
  }

  /**
   * False only for a property made by the no-argument constructor whose name has not yet been set
   * or read.
   */
  public boolean isReady() {
    if (name != null) {
      return true;
    }
    return false;
  }

  public boolean getIsReferenced() {
    return referenced;
  }

  public void setIsReferenced(boolean isReferenced) {
    referenced = isReferenced;
  }

  public void setParentBranch(Branch parentBranch) {
    parent = parentBranch;
  }

  public Branch getParentBranch() {
    return parent;
  }

  /**
   * Identical objects give 0. Null, or an object whose class is not this class or a subclass of
   * it, gives -1. Otherwise names are compared with String ordering.
   */
  public int compareTo(Object o) {
    if (this == o)
      return 0;
    if (o == null || !getClass().isAssignableFrom(o.getClass()))
      return -1;
    Property another = (Property) o;
    return getName().compareTo(another.getName());
  }

  /**
   * Follows compareTo, so two properties of the same class with equal names are equal.
   */
  public boolean equals(Object o) {
    if (compareTo(o) == 0) {
      return true;
    }
    return false;
  }

  public String toString() {
    return getName();
  }

  public abstract Component createDataControl();

  /**
   * Returns true only when the user picks Yes in the confirmation dialog over the application
   * console.
   */
  public static boolean shouldDeleteProperty() {
    if (JOptionPane.showConfirmDialog(App.getAppConsole(), STR_YOU_ABOUT_DELETE + "\n"
        + STR_CONFIRM, STR_CONFIRM, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
      return true;
    } else
      return false;
  }

  public static Property readFrom(SerializationInput io, Branch parentBranch) throws IOException,
      ClassNotFoundException {
    io.startClass();
    int version = io.readByteVersion();
    if (version != VERSION) {
      throw new UnsupportedVersion(version);
    }
    String className = io.readClassName();
    Property property;
    try {
      // maps the old class name to its current one
      if (NL_WEBTOOL_DB_DBACCOUNTPROPERTY.equals(className)) {
        className = NL_COM_PARASOFT_DB_DBACCOUNTPROPERTY;
      }
      // The named class needs a public no-argument constructor; instantiation and access failures
      // are rethrown as IOException carrying the message.
      Class cls = Class.forName(className);
      property = (Property) cls.newInstance();
      property.setParentBranch(parentBranch);
    } catch (InstantiationException e) {
      throw new IOException(e.getMessage());
    } catch (IllegalAccessException e) {
      throw new IOException(e.getMessage());
    }
    // The parent is set before readExternal runs, so subclass reading code can already reach the
    // branch.
    property.readExternal(io);
    io.endClass();
    return property;
  }

  public void writeOn(SerializationOutput io) throws IOException {
    io.startClass(this);
    io.writeByteVersion(VERSION);
    io.writeClassName();
    writeExternal(io);
    io.endClass();
  }

  protected void readExternal(SerializationInput io) throws IOException, ClassNotFoundException {
    int version = io.readByteVersion();
    // Only version 1 is accepted; the switch leaves room for older layouts.
    if (version > VERSION || version < VERSION)
      throw new UnsupportedVersion(version);

    switch (version) {
    case 1:
      name = io.readUTF("name");
      break;
    default:
      throw new UnsupportedVersion(version);
    }
  }

  protected void writeExternal(SerializationOutput io) throws IOException {
    // This inner version byte is separate from the one writeOn writes, so each subclass layer can
    // carry its own version.
    io.writeByteVersion(VERSION);
    io.writeUTF(name, "name");
  }
}
