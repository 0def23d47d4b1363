package wizard.rule;

import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JDialog;

import wizard.WizardConstants;
import wizard.node.NodeDictionary;
import wizard.rule.gui.FragmentViewer;
import wizard.rule.gui.RuleComponentUI;
import wizard.rule.gui.RuleViewerUI;

/**
 * RuleComponent is the abstract root of the components that make up a Rule.
 *
 */

public abstract class RuleComponent implements Cloneable {
  private static final String NL_NAME = "RuleComponent";
  private static final int VERSION = 5;
  /**
   * The trailing space lets a name be appended directly.
   */
  public static final String couldNotRead = WizardConstants.get("could.not.read")+" ";
  public static final String versionMismatch = WizardConstants.get("version.mismatch");
  public static final String unableToFindProperty = WizardConstants.get("unable.to.find.property");
  public static final String NL_VERSION = "version";

  protected transient RuleFragment fragment;
  protected RuleComponentUI ui;
  protected PropertyComponent parent;
  protected boolean hasBeenAdded;
  protected boolean isValid = true;
  protected boolean isEnabled = true;

  protected RuleComponent() {
    this(null);
  }

  public RuleComponent(RuleFragment fragment) {
    this(fragment, null);
  }

  public RuleComponent(RuleFragment f, PropertyComponent p) {
    fragment = f;
    parent = p;
    ui = null;
    hasBeenAdded = false;
  }

  /**
   * Returns a shallow copy of this RuleComponent without UI and parent.
   * @return Object the cloned object
   */
  public Object clone() {
    // The copy shares every field with the original except ui and parent. Those two are cleared so
    // the copy is detached, while fragment and hasBeenAdded are kept.
    RuleComponent newObject = null;
    try {
      newObject = (RuleComponent) super.clone();
    } catch (CloneNotSupportedException e) {
      AppLogger.logException(e);
    }
    newObject.ui = null;
    newObject.parent = null;
    return newObject;
  }

  /**
   * Get a unique identifier for this RuleComponent.
   */
  public final String getAddress() {
    // Object.toString is used, so a subclass toString never changes the id. For example,
    // "wizard.rule.X@1a2b" gives "1a2b".
    String text = super.toString();
    int index = text.indexOf('@');
    if (index > -1) {
      text = text.substring(index + 1);
    }
    return (text);
  }

  /**
   * Returns true if it is okay to collect this node (build regular expressions,
   * body expressions, etc.). By default, the node is not collectible.
   */
  public boolean isCollectible() {
    return false;
  }

  /**
   * Returns true if child is a legal child for this RuleComponent.
   * By default, no child is legal.
   */
  public boolean isChildLegal(RuleComponent child) {
    return false;
  }

  /**
   * This procedure sets the RuleFragment.
   */
  public final void setRuleFragment(RuleFragment f) {
    fragment = f;
  }

  /**
   * This procedure loads the RuleFragment and the Enabled flag of RuleComponent
   *
   * @param f the rule fragment
   * @param in the input to read from
   * @throws IOException
   */
  protected final void readRuleComponent(RuleFragment f, SerializationInput in) throws IOException {
    // Each case must match what a writer produced. Versions 2 and 4 carry no data, so isEnabled
    // keeps its default true.
    int componentVersion = in.readByteVersion();
    switch (componentVersion) {
      // Version 1 holds a flag that is ignored and, when the second flag is set, a nested
      // component read from the stream.
      case 1:
        in.readBoolean("");
        if (in.readBoolean("ruleComponent")) {
          readFrom(f, parent, in);
        }
        break;
      case 2:
      case 4:
        //do nothing
        break;
      case 3:
        /** version 3 stores information about Property Components */
        if (this instanceof PropertyComponent) {
          ((PropertyComponent)this).addChildComponent(RuleUtil.readRuleComponent(in, f, (PropertyComponent)this));
        } else {
          in.readBoolean("");
        }
        break;
      case 5:
        /** version 5 retrieves the enabled flag */
        boolean b = in.readBoolean("isEnabled");
        // f must be non-null here. The stored flag applies only when the dictionary allows
        // disabling; otherwise the component is always enabled.
        NodeDictionary d = f.getDictionary();
        if (d.getEnableRuleComponentDisabling()) {
          isEnabled = b;
        }
        else {
          isEnabled = true;
        }
        break;
      default:
        throw new UnsupportedVersion(componentVersion);
    }
  }

  /**
   * This procedure writes the RuleFragment.
   */
  protected final void writeRuleComponent(SerializationOutput out)
      throws IOException {
        // Any legacy save mode writes version 4, which stores no enabled flag, so a disabled
        // component reads back as enabled.
        if (Rule.saveAsVersion7 || Rule.saveAsVersion6 || Rule.saveAsVersion5 || Rule.saveAsVersion4 ) {
          //save as version 4
          out.writeByteVersion(4);
        }
        else {
          /**
           * version 5 create a flag to determine whether a RuleComponent is enabled or not.
           */
          out.writeByteVersion(VERSION);
          out.writeBoolean(isEnabled, "isEnabled");

        }
  }

  /**
   * Fill this RuleComponent from an input stream.
   */
  protected void readExternal(RuleFragment f, SerializationInput in)
      throws IOException {
        readRuleComponent(f, in);
  }

  /**
   * Write this RuleComponent to an output stream.
   */
  protected void writeExternal(SerializationOutput out)
      throws IOException {
           writeRuleComponent(out);
  }

  /**
   * Writes the start of a class and the end of a class around an externalized
   * object.
   */
  public void writeOn(SerializationOutput out) throws IOException {
    // readFrom consumes these in the same order: class start, class name, the subclass fields,
    // then class end.
    out.startClass(this);
    out.writeClassName();
    writeExternal(out);
    out.endClass();
  }

  /**
   * Reads the start of a class to determine the type of object
   * before the class is externalized.
   */
  public static RuleComponent readFrom(RuleFragment f, PropertyComponent parent,
      SerializationInput in) throws IOException {
    in.startClass();
    String className = null;
    try {
      className = in.readClassName();
      // The class is built through its no-argument constructor, so every subclass stored this way
      // needs an accessible one.
      Class<?> toolClass = Class.forName(className);
      RuleComponent comp = (RuleComponent) toolClass.newInstance();
      // Fragment and parent are set before readExternal, which may use them. With a non-null
      // parent, setParent replaces fragment with the parent's fragment.
      comp.setRuleFragment(f);
      comp.setParent(parent);
      comp.readExternal(f, in);
      in.endClass();
      return comp;
    } catch (ClassNotFoundException e) {
      throw new IOException(e.getMessage());
    } catch (IllegalAccessException e) {
      throw new IOException(e.getMessage());
    } catch (InstantiationException e) {
      throw new IOException(e.getMessage());
    }
  }

  /**
   * To be overridden by each rule component, this method allows
   * a rule component to be visited by one of the rule visitor mechanisms.
   */
  public abstract Object accept(RuleVisitor visitor);

  /**
   * getUI() returns the UI representation of this rule component.
   */
  public final RuleComponentUI getUI() {
    return ui;
  }

  /**
   * setUI() sets the UI representation for this rule component.
   */
  public void setUI(RuleComponentUI ui) {
    this.ui = ui;
  }

  /**
   * getParent() returns the parent that hosts this component. A null
   * parent is legal, for the root RuleComponent of a tree. Otherwise,
   * the parent should exist.
   *
   */
  public final PropertyComponent getParent() {
    return parent;
  }

  /**
   * getParentIgnoreLogicComponents() returns the nearest ancestor that
   * is not a LogicComponent.
   *
   */
  public final PropertyComponent getParentIgnoreLogicComponents() {
    PropertyComponent p = parent;
    // Returns null when there is no parent or when every ancestor is a LogicComponent.
    while (p instanceof LogicComponent) {
      p = p.getParent();
    }
    return p;
  }

  /**
   * setParent() establishes this component's parent.
   */
  public final void setParent(PropertyComponent p) {
    parent = p;
    // Passing null leaves both hasBeenAdded and fragment unchanged.
    if (parent != null) {
      hasBeenAdded = true;
    }
    if (parent != null) {
      fragment = parent.getRuleFragment();
    }
  }

  /**
   * This marks only this RuleComponent as dirty.  To mark a Rule Component's
   * parent or fragment dirty, use setDirty(), which calls this method.
   */
  public final void _setDirty() {
    // A component without a UI first gets one from its parent's viewer, then is marked dirty. If
    // the parent has no UI, nothing is created.
    if ((ui == null) && (parent != null)) {
      RuleComponentUI parentUI = parent.getUI();
      if (parentUI != null) {
        RuleViewerUI creator = parentUI.getRuleViewerUI();
        creator.createUI(this);
      }
    }
    if (ui != null) {
      ui.setDirty();
    }
  }

  /**
   * setDirty() marks this component, its parent and its fragment as dirty.
   */
  public final void setDirty() {
    _setDirty();
    // The recursion climbs to the root, marking each ancestor and each ancestor's fragment dirty.
    if (parent != null) {
      parent.setDirty();
    }
    if (fragment != null) {
      fragment.setDirty();
    }
  }

  /**
   * This returns the number of components removed.
   *
   */
  public int remove(RuleComponent c) {
    return removeChild(c);
  }

  /**
   * This procedure returns the number of objects removed.  By default it
   * reports an illegal argument and returns 0.
   *
   */
  public int removeChild(RuleComponent c) {
    // Components without child support log an illegal-argument firewall and report nothing
    // removed.
    AppLogger.firewall(WizardConstants.get("illegal.argument"));
    return 0;
  }

  /**
   * getRuleFragment() returns the RuleFragment of this RuleComponent.
   */
  public RuleFragment getRuleFragment() {
    return fragment;
  }

  /**
   * isValid() returns false if getErrorMessage() returns an error message,
   * otherwise the valid flag.
   */
  public boolean isValid() {
    // A non-null error message takes precedence over the flag set by setValid.
    if (getErrorMessage() != null) {
      return false;
    }
    return isValid;
  }

  /**
   * setValid() sets the valid flag.
   */
  public void setValid(boolean v) {
    isValid = v;
  }

  /**
   * getErrorMessage() returns null if this component is valid.  Otherwise
   * it returns an error message.
   */
  public String getErrorMessage() {
    return null;
  }

  /**
   * getName() returns the name of the rule component.  This can be overridden
   * by subclasses.
   */
  public String getName() {
    return NL_NAME;
  }

  /**
   * This procedure returns the index of this RuleComponent relative to its
   * parent.
   */
  public int getIndex() {
    // Returns -1 for the root, or when the parent is not a LogicComponent.
    if (parent instanceof LogicComponent) {
      return ((LogicComponent) parent).indexOf(this);
    } else {
      return -1;
    }
  }

  /**
   * updateName() updates the name of this rule component.  By default,
   * does nothing.
   */
  public void updateName() {
  }

  /**
   * createDialog() creates a dialog for this component.  This returns null
   * for most components.  Those that support dialogs override this
   * method to bring up the appropriate dialog.
   *
   */
  public JDialog createDialog(FragmentViewer viewer) {
    return null;
  }

  /**
   * setHasBeenAdded() specifies whether the rule component has been assigned
   * to one or more rule trees.
   */
  public void setHasBeenAdded(boolean value) {
    hasBeenAdded = value;
  }

  /**
   * getHasBeenAdded() returns true if the component has had a parent
   * at some point.
   */
  public boolean getHasBeenAdded() {
    return hasBeenAdded;
  }

  /**
   * getDictionary() returns the dictionary that defines the domain of
   * this rule component.
   */
  public NodeDictionary getDictionary() {
    if (fragment != null) {
      return fragment.getDictionary();
    }
    return null;
  }

  /**
   * isHeadNode() returns true if this is the top node of the rule
   * fragment.
   */
  public boolean isHeadNode() {
    if (fragment == null) {
      return false;
    }
    if (fragment.getHead() == this) {
      return true;
    }
    return false;
  }

  /**
   * Get a unique identifier for this RuleComponent.
   */
  public String address() {

    // get a pointer address from the Object super class
    String text = super.toString();

    // chop off everything before the @ sign
    int idx = text.indexOf('@');
    // Unlike getAddress, this keeps the '@'. For example, "wizard.rule.X@1a2b" gives "@1a2b".
    if (idx > -1) {
      return (text.substring(idx));
    } else {
      return text;
    }
  }

  /**
   * Return true if this rule component has side effects.  By default,
   * returns false.
   */
  public boolean hasSideEffects() {
    return false;
  }

  /**
   * Remove all children.
   */
  public abstract void removeChildren();

  /**
   * Returns true if the RuleComponent has children.
   */
  public abstract boolean hasChildren();

  /**
   * Add all children to x.
   */
  public abstract void collectChildren(Vector<RuleComponent> x);

  /**
   * Some rule components cannot be deleted. Currently, the only special case is
   * the head node.
   */
  public boolean isDeletable() {
    // Only the head node of its fragment is undeletable; a component with no fragment is
    // deletable.
    return !isHeadNode();
  }

  /**
   * This returns the declared (enabled) state for this rule component.
   */
  public boolean isEnabled() {
    return (isEnabled);
  }

  /**
   * This procedure sets the enabled state for this rule component.
   */
  public void setEnabled(boolean b) {
    isEnabled = b;
  }

  /**
   * This returns true if this rule component has an enabled parent.
   */
  public boolean hasEnabledParent() {
    if (parent != null) {
      return parent.isEnabled();
    }
    // The root has no parent and so reports false.
    return (false);
  }

  /**
   * This collects enabled children of this rule component.
   */
  public abstract void collectEnabledChildren(Vector<RuleComponent> x);

  /**
   * Returns true if the RuleComponent has enabled children.
   */
  public abstract boolean hasEnabledChildren();

  /**
   * Returns true if the RuleComponent has disabled children.
   */
  public abstract boolean hasDisabledChildren();

  /**
   * Disable all children (set enabled flag to false).
   */
  protected void disableChildren() {
    // Descent stops at a component whose direct children are all disabled, so nothing below it is
    // changed.
    if (hasEnabledChildren()) {
      Vector<RuleComponent> children = new Vector<RuleComponent>();
      collectChildren(children);
      Iterator<RuleComponent> iter = children.iterator();
      while (iter.hasNext()) {
        RuleComponent child = iter.next();
        child.setEnabled(false);
        child.disableChildren();
      }
    }
  }

  /**
   * Returns true if the RuleComponent c is equal to this RuleComponent.
   */
  public boolean isEqualTo(RuleComponent c) {
    // Only the enabled flag is compared here. A mismatch is reported through RuleDiff.diff before
    // false is returned.
    RuleDiff.compare(this, c);
    if (isEnabled != c.isEnabled()) {
      RuleDiff.diff("enabled", isEnabled, c.isEnabled());
      return false;
    }
    return true;
  }
}
