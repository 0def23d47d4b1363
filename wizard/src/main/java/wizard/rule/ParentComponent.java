package wizard.rule;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Vector;

/**
 * A property component whose conditions are held by a logic component.
 */
public abstract class ParentComponent extends ParentPropertyComponent {
  private static final int VERSION = 1;

  protected LogicComponent logicComponent;

  protected ParentComponent() {
  }

  protected ParentComponent(RuleFragment fragment) {
    super(fragment);
  }

  public Object clone() {
    ParentComponent newObject = (ParentComponent) super.clone();
    if (logicComponent != null) {
      newObject.logicComponent = (LogicComponent) logicComponent.clone();
      newObject.logicComponent.setParent(newObject);
    }
    return newObject;
  }

  public LogicComponent getLogicComponent() {
    return logicComponent;
  }

  public boolean isChildLegal(RuleComponent child) {
    return child instanceof PropertyComponent || super.isChildLegal(child);
  }

  /**
   * A logic component becomes the logic component when there is none; any other property
   * component (not a set) becomes a condition of the logic component, made on demand.
   */
  public void addChildComponent(RuleComponent c) {
    if (!addCondition(c, -1)) {
      super.addChildComponent(c);
    }
  }

  public void addChildComponent(RuleComponent c, int index) {
    if (!addCondition(c, index)) {
      super.addChildComponent(c, index);
    }
  }

  private boolean addCondition(RuleComponent c, int index) {
    if (!(c instanceof PropertyComponent) || c instanceof SetComponent) {
      return false;
    }
    if (c instanceof LogicComponent && logicComponent == null) {
      logicComponent = (LogicComponent) c;
      c.setParent(this);
      return true;
    }
    if (logicComponent == null) {
      logicComponent = new LogicComponent(fragment);
      logicComponent.setParent(this);
    }
    logicComponent.addChildComponent(c, index);
    return true;
  }

  /**
   * Removing the logic component returns 0.
   */
  public int removeChild(RuleComponent c) {
    if (c != null && c == logicComponent) {
      logicComponent = null;
      setDirty();
      return 0;
    }
    return super.removeChild(c);
  }

  public void removeChildren() {
    logicComponent = null;
    super.removeChildren();
  }

  public boolean hasChildren() {
    return logicComponent != null || super.hasChildren();
  }

  public void collectChildren(Vector x) {
    if (logicComponent != null) {
      x.add(logicComponent);
    }
    super.collectChildren(x);
  }

  public void collectEnabledChildren(Vector x) {
    if (logicComponent != null && logicComponent.isEnabled()) {
      x.add(logicComponent);
    }
    super.collectEnabledChildren(x);
  }

  public boolean hasEnabledChildren() {
    return (logicComponent != null && logicComponent.isEnabled()) || super.hasEnabledChildren();
  }

  public boolean hasDisabledChildren() {
    return (logicComponent != null && !logicComponent.isEnabled()) || super.hasDisabledChildren();
  }

  protected final void readParentComponent(RuleFragment f, SerializationInput in) throws IOException {
    int version = in.readByteVersion();
    if (version != VERSION) {
      throw new UnsupportedVersion(version);
    }
    super.readExternal(f, in);
    LogicComponent lc = (LogicComponent) RuleUtil.readRuleComponent(in, f, this);
    if (lc != null) {
      logicComponent = lc;
    }
  }

  protected void readExternal(RuleFragment f, SerializationInput in) throws IOException {
    readParentComponent(f, in);
  }

  protected void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
    RuleUtil.writeRuleComponent(out, logicComponent);
  }

  public boolean isEqualTo(RuleComponent c) {
    RuleDiff.compare(this, c);
    if (!(c instanceof ParentComponent)) {
      RuleDiff.diff("class type", this, c);
      return false;
    }
    LogicComponent other = ((ParentComponent) c).getLogicComponent();
    if (!RuleUtil.isEqual(logicComponent, other)) {
      if (logicComponent == null || other == null) {
        RuleDiff.diff("logic", logicComponent, other);
      }
      return false;
    }
    return super.isEqualTo(c);
  }
}
