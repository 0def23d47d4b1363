package wizard.rule;

/**
 * Visitor over the components of a rule.
 */
public interface RuleVisitor {
  Object visit(OutputComponent c);
  Object visit(CodeComponent c);
  Object visit(BooleanComponent c);
  Object visit(NumberComponent c);
  Object visit(StringComponent c);
  Object visit(ChoiceComponent c);
  Object visit(CollectorComponent c);
  Object visit(CustomComponent c);
  Object visit(SetOpComponent c);
  Object visit(NodeComponent c);
  Object visit(LogicComponent c);
}
