package wizard.rule;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;

import java.io.IOException;

import wizard.node.ChoiceProperty;

/**
 * ChoiceComponent checks that a property has the chosen value.
 */
public class ChoiceComponent extends ParentComponent {
  private static final int VERSION = 1;

  protected String value = "";

  public ChoiceComponent() {
  }

  public ChoiceComponent(RuleFragment fragment) {
    super(fragment);
  }

  public Object accept(RuleVisitor visitor) {
    return visitor.visit(this);
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  /**
   * The choices: the rule's when it provides them (data-flow states), else those of the
   * dictionary's choice type.
   */
  public String[] getChoices() {
    if (fragment != null && fragment.getRule() instanceof ChoiceProvider) {
      return ((ChoiceProvider) fragment.getRule()).getChoices();
    }
    if (getProperty() instanceof ChoiceProperty && getDictionary() != null) {
      return getDictionary().getChoices(((ChoiceProperty) getProperty()).getChoiceType());
    }
    return new String[0];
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
    value = in.readUTF("value");
  }

  protected void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
    out.writeUTF(value, "value");
  }

  public boolean isEqualTo(RuleComponent c) {
    RuleDiff.compare(this, c);
    if (!(c instanceof ChoiceComponent)) {
      RuleDiff.diff("class type", this, c);
      return false;
    }
    if (!Util.equals(value, ((ChoiceComponent) c).getValue())) {
      RuleDiff.diff("value", value, ((ChoiceComponent) c).getValue());
      return false;
    }
    return super.isEqualTo(c);
  }
}
