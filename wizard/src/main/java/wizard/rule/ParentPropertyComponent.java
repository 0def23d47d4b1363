package wizard.rule;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Vector;

/**
 * A property component that may hold an output.
 */
public abstract class ParentPropertyComponent extends PropertyComponent {
  private static final int VERSION = 1;

  protected OutputComponent output;

  protected ParentPropertyComponent() {
  }

  public ParentPropertyComponent(RuleFragment fragment) {
    super(fragment);
  }

  public Object clone() {
    ParentPropertyComponent newObject = (ParentPropertyComponent) super.clone();
    if (output != null) {
      newObject.output = (OutputComponent) output.clone();
      newObject.output.setParent(newObject);
    }
    return newObject;
  }

  public OutputComponent getOutput() {
    return output;
  }

  public boolean isChildLegal(RuleComponent child) {
    return child instanceof OutputComponent || super.isChildLegal(child);
  }

  /**
   * An output becomes the output; a trigger output (type 2) is left to SetComponent.
   */
  public void addChildComponent(RuleComponent c) {
    if (c instanceof OutputComponent) {
      if (((OutputComponent) c).getType() != 2) {
        output = (OutputComponent) c;
        c.setParent(this);
      }
      return;
    }
    super.addChildComponent(c);
  }

  /**
   * For an output, index 2 is the trigger slot of SetComponent and is left to it.
   */
  public void addChildComponent(RuleComponent c, int index) {
    if (c instanceof OutputComponent) {
      if (index != 2) {
        output = (OutputComponent) c;
        c.setParent(this);
      }
      return;
    }
    super.addChildComponent(c, index);
  }

  /**
   * Removing the output returns 1, the output slot.
   */
  public int removeChild(RuleComponent c) {
    if (c != null && c == output) {
      output = null;
      setDirty();
      return 1;
    }
    return super.removeChild(c);
  }

  public void removeChildren() {
    output = null;
    super.removeChildren();
  }

  public boolean hasChildren() {
    return output != null || super.hasChildren();
  }

  public void collectChildren(Vector x) {
    super.collectChildren(x);
    if (output != null) {
      x.add(output);
    }
  }

  public void collectEnabledChildren(Vector x) {
    super.collectEnabledChildren(x);
    if (output != null && output.isEnabled()) {
      x.add(output);
    }
  }

  public boolean hasEnabledChildren() {
    return (output != null && output.isEnabled()) || super.hasEnabledChildren();
  }

  public boolean hasDisabledChildren() {
    return (output != null && !output.isEnabled()) || super.hasDisabledChildren();
  }

  protected void readExternal(RuleFragment f, SerializationInput in) throws IOException {
    int version = in.readByteVersion();
    if (version != VERSION) {
      throw new UnsupportedVersion(version);
    }
    super.readExternal(f, in);
    OutputComponent oc = (OutputComponent) RuleUtil.readRuleComponent(in, f, this);
    if (oc != null) {
      output = oc;
    }
  }

  protected void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
    RuleUtil.writeRuleComponent(out, output);
  }

  public boolean isEqualTo(RuleComponent c) {
    RuleDiff.compare(this, c);
    if (!(c instanceof ParentPropertyComponent)) {
      RuleDiff.diff("class type", this, c);
      return false;
    }
    OutputComponent otherOutput = ((ParentPropertyComponent) c).getOutput();
    if (!RuleUtil.isEqual(output, otherOutput)) {
      if (output == null || otherOutput == null) {
        RuleDiff.diff("output", output, otherOutput);
      }
      return false;
    }
    return super.isEqualTo(c);
  }
}
