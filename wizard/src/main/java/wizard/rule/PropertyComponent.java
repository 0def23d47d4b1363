package wizard.rule;

import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Vector;

import wizard.WizardConstants;
import wizard.node.Property;

/**
 * A component that stands for a property of its parent's node. It may hold a set component.
 */
public abstract class PropertyComponent extends RuleComponent {
  private static final int VERSION = 1;

  protected Property property;
  /**
   * The name of the property; a component read from a file finds its property by this name
   * through its parent when first asked.
   */
  protected String propertyName;
  protected SetComponent setComponent;

  protected PropertyComponent() {
  }

  public PropertyComponent(RuleFragment fragment) {
    super(fragment);
  }

  public Object clone() {
    PropertyComponent newObject = (PropertyComponent) super.clone();
    if (setComponent != null) {
      newObject.setComponent = (SetComponent) setComponent.clone();
      newObject.setComponent.setParent(newObject);
    }
    return newObject;
  }

  public Property getProperty() {
    if (property == null && propertyName != null && parent != null) {
      property = parent.lookupProperty(propertyName);
    }
    return property;
  }

  public void setProperty(Property p) {
    property = p;
    propertyName = p == null ? null : p.getName();
  }

  public String getPropertyName() {
    return propertyName;
  }

  public String getName() {
    if (propertyName != null) {
      return propertyName;
    }
    return super.getName();
  }

  public SetComponent getSetComponent() {
    return setComponent;
  }

  /**
   * By default no child property is legal.
   */
  public boolean isChildPropertyLegal(Property p) {
    return false;
  }

  /**
   * By default there are no child properties.
   */
  public Property lookupProperty(String s) {
    return null;
  }

  public boolean isChildLegal(RuleComponent child) {
    return child instanceof SetComponent;
  }

  /**
   * Adds a set component; other components are refused.
   */
  public void addChildComponent(RuleComponent c) {
    if (c == null) {
      return;
    }
    if (c instanceof SetComponent) {
      setComponent = (SetComponent) c;
      c.setParent(this);
    } else {
      AppLogger.firewall(WizardConstants.get("illegal.argument"));
    }
  }

  /**
   * Adds a child at the position that removeChild returned.
   */
  public void addChildComponent(RuleComponent c, int index) {
    addChildComponent(c);
  }

  public int removeChild(RuleComponent c) {
    if (c != null && c == setComponent) {
      setComponent = null;
      setDirty();
      return 0;
    }
    return super.removeChild(c);
  }

  public void removeChildren() {
    setComponent = null;
  }

  public boolean hasChildren() {
    return setComponent != null;
  }

  public void collectChildren(Vector x) {
    if (setComponent != null) {
      x.add(setComponent);
    }
  }

  public void collectEnabledChildren(Vector x) {
    if (setComponent != null && setComponent.isEnabled()) {
      x.add(setComponent);
    }
  }

  public boolean hasEnabledChildren() {
    return setComponent != null && setComponent.isEnabled();
  }

  public boolean hasDisabledChildren() {
    return setComponent != null && !setComponent.isEnabled();
  }

  protected void readExternal(RuleFragment f, SerializationInput in) throws IOException {
    int version = in.readByteVersion();
    if (version != VERSION) {
      throw new UnsupportedVersion(version);
    }
    super.readExternal(f, in);
    String name = in.readUTF("property");
    propertyName = name.length() == 0 ? null : name;
    SetComponent sc = (SetComponent) RuleUtil.readRuleComponent(in, f, this);
    if (sc != null) {
      setComponent = sc;
    }
  }

  protected void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
    out.writeUTF(propertyName == null ? "" : propertyName, "property");
    RuleUtil.writeRuleComponent(out, setComponent);
  }

  public boolean isEqualTo(RuleComponent c) {
    RuleDiff.compare(this, c);
    if (!(c instanceof PropertyComponent) || c.getClass() != getClass()) {
      RuleDiff.diff("class type", this, c);
      return false;
    }
    PropertyComponent other = (PropertyComponent) c;
    String otherName = other.getPropertyName();
    if (propertyName == null ? otherName != null : !propertyName.equals(otherName)) {
      RuleDiff.diff("property", propertyName, otherName);
      return false;
    }
    if (!RuleUtil.isEqual(setComponent, other.getSetComponent())) {
      if (setComponent == null || other.getSetComponent() == null) {
        RuleDiff.diff("set", setComponent, other.getSetComponent());
      }
      return false;
    }
    return super.isEqualTo(c);
  }
}
