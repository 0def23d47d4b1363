package wizard.rule;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * StringComponent checks a text property with a regular expression.
 */
public class StringComponent extends ExpressionComponent {
  public StringComponent() {
    expression = "";
  }

  public StringComponent(RuleFragment fragment) {
    super(fragment);
    expression = "";
  }

  public Object accept(RuleVisitor visitor) {
    return visitor.visit(this);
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
}
