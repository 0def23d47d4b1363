package wizard.rule;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * BooleanComponent checks a property that is true or false.
 */
public class BooleanComponent extends ParentComponent {
  private static final int VERSION = 1;

  protected boolean value = true;

  public BooleanComponent() {
  }

  public BooleanComponent(RuleFragment fragment) {
    super(fragment);
  }

  public Object accept(RuleVisitor visitor) {
    return visitor.visit(this);
  }

  public boolean getValue() {
    return value;
  }

  public void setValue(boolean value) {
    this.value = value;
  }

  public String toString() {
    return getName() + " " + value;
  }

  protected void readExternal(RuleFragment f, SerializationInput in) throws IOException {
    int version = in.readByteVersion();
    if (version != VERSION) {
      throw new UnsupportedVersion(version);
    }
    super.readExternal(f, in);
    value = in.readBoolean("value");
  }

  protected void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
    out.writeBoolean(value, "value");
  }

  public boolean isEqualTo(RuleComponent c) {
    RuleDiff.compare(this, c);
    if (!(c instanceof BooleanComponent)) {
      RuleDiff.diff("class type", this, c);
      return false;
    }
    if (value != ((BooleanComponent) c).getValue()) {
      RuleDiff.diff("value", value, ((BooleanComponent) c).getValue());
      return false;
    }
    return super.isEqualTo(c);
  }
}
