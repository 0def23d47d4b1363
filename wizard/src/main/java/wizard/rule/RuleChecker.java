package wizard.rule;

/**
 * Checks every component of a rule fragment. Errors of logic components, outputs and sets are
 * non-property errors; errors of the other components are property errors.
 */
public class RuleChecker extends RuleTraversal {
  private String lastNonPropertyErrorMessage = "";
  private String lastPropertyErrorMessage = "";

  public static RuleChecker invoke(RuleFragment fragment) {
    RuleChecker checker = new RuleChecker();
    fragment.accept(checker);
    return checker;
  }

  protected boolean action(RuleComponent c) {
    String message = c.getErrorMessage();
    if (c instanceof SetOpComponent) {
      SetOpComponent op = (SetOpComponent) c;
      boolean valid = op.hasValidOperand();
      op.setOperandValid(valid);
      if (!valid && message == null) {
        message = "Unknown operand " + op.getOperand();
      }
    }
    if (message != null) {
      if (c instanceof LogicComponent || c instanceof OutputComponent || c instanceof SetComponent) {
        lastNonPropertyErrorMessage = message;
      } else {
        lastPropertyErrorMessage = message;
      }
    }
    return true;
  }

  /**
   * The last error of a logic component, output or set; "" when there is none.
   */
  public String getLastNonPropertyErrorMessage() {
    return lastNonPropertyErrorMessage;
  }

  /**
   * The last error of any other component; "" when there is none.
   */
  public String getLastPropertyErrorMessage() {
    return lastPropertyErrorMessage;
  }
}
