package wizard.rule;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;

import java.io.IOException;

/**
 * A property component that checks its property with an expression: the number and string
 * components.
 */
public abstract class ExpressionComponent extends ParentComponent {
  private static final int VERSION = 1;

  protected String expression;

  protected ExpressionComponent() {
  }

  protected ExpressionComponent(RuleFragment fragment) {
    super(fragment);
  }

  public String getExpression() {
    return expression;
  }

  public void setExpression(String value) {
    expression = value;
  }

  public String toString() {
    return getName() + " " + expression;
  }

  protected void readExternal(RuleFragment f, SerializationInput in) throws IOException {
    int version = in.readByteVersion();
    if (version != VERSION) {
      throw new UnsupportedVersion(version);
    }
    super.readExternal(f, in);
    expression = in.readUTF("expression");
  }

  protected void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
    out.writeUTF(expression, "expression");
  }

  public boolean isEqualTo(RuleComponent c) {
    RuleDiff.compare(this, c);
    if (!getClass().isInstance(c)) {
      RuleDiff.diff("class type", this, c);
      return false;
    }
    if (!Util.equals(expression, ((ExpressionComponent) c).getExpression())) {
      RuleDiff.diff("expression", expression, ((ExpressionComponent) c).getExpression());
      return false;
    }
    return super.isEqualTo(c);
  }
}
