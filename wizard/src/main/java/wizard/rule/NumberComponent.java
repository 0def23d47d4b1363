package wizard.rule;

import java.io.StringReader;

import wizard.expr.ExprParserII;

/**
 * NumberComponent checks a number property with an expression over $$, such as "$$>2".
 */
public class NumberComponent extends ExpressionComponent {
  public NumberComponent() {
    expression = "$$==0";
  }

  public NumberComponent(RuleFragment fragment) {
    super(fragment);
    expression = "$$==0";
  }

  public Object accept(RuleVisitor visitor) {
    return visitor.visit(this);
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
}
