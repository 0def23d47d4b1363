package wizard.rule;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;

import java.io.IOException;
import java.io.StringReader;

import wizard.expr.ExprParserII;

/**
 * NumberComponent checks a number property with an expression over $$, such as "$$>2".
 */
public class NumberComponent extends ParentComponent {
  private static final int VERSION = 1;

  protected String expression = "$$==0";

  public NumberComponent() {
  }

  public NumberComponent(RuleFragment fragment) {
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
   * The parse error of the expression, or null.
   */
  public String getErrorMessage() {
    try {
      new ExprParserII(new StringReader(expression)).Expression();
      return null;
    } catch (Exception e) {
      return e.getMessage();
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
    if (!(c instanceof NumberComponent)) {
      RuleDiff.diff("class type", this, c);
      return false;
    }
    if (!Util.equals(expression, ((NumberComponent) c).getExpression())) {
      RuleDiff.diff("expression", expression, ((NumberComponent) c).getExpression());
      return false;
    }
    return super.isEqualTo(c);
  }
}
