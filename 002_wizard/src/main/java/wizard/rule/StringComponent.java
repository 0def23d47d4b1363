package wizard.rule;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;

import java.io.IOException;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * StringComponent checks a text property with a regular expression.
 */
public class StringComponent extends ParentComponent {
  private static final int VERSION = 1;

  protected String expression = "";

  public StringComponent() {
  }

  public StringComponent(RuleFragment fragment) {
    super(fragment);
  }

  public Object accept(RuleVisitor visitor) {
    return visitor.visit(this);
  }

  public String getExpression() {
    return expression;
  }

  public void setExpression(String value) {
    expression = value;
  }

  /**
   * The syntax error of the regular expression, or null.
   */
  public String getErrorMessage() {
    try {
      Pattern.compile(expression);
      return null;
    } catch (PatternSyntaxException e) {
      return e.getDescription();
    }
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
    if (!(c instanceof StringComponent)) {
      RuleDiff.diff("class type", this, c);
      return false;
    }
    if (!Util.equals(expression, ((StringComponent) c).getExpression())) {
      RuleDiff.diff("expression", expression, ((StringComponent) c).getExpression());
      return false;
    }
    return super.isEqualTo(c);
  }
}
