/*
 * Walks a rule's component tree depth first, calling action on each component before its children,
 * and halts the whole walk once action returns false. The shared keepTraversing flag carries that
 * decision: each visit stores the result of action in it, and every later step checks it first, so
 * the stop spreads up through all enclosing calls. The flag stays false after a stop, so reset
 * must be called before the same instance is reused. Subclasses override action; the default
 * visits every component.
 */
package wizard.rule;

import java.util.Enumeration;

/**
 * Implementation of the Visitor pattern. It traverses through all components of the rule.
 * This class is designed to be inherited from and the
 * action() method of this class should be overriden.
 */

public class RuleTraversal implements RuleVisitor {
	
	/**
	 * Example: if action returns false on a NodeComponent's logic component, visitParentComponent
	 * skips the node's property and output, and the callers further up skip the rest of the tree.
	 */
	protected boolean keepTraversing = true;
	
	protected boolean action(RuleComponent c) {
		return true;
	}
	
	public void reset() {
		keepTraversing = true;
	}
	
	/**
	 * Output, code and custom components have no children, so only action runs.
	 */
	public Object visit(OutputComponent c) {
		keepTraversing = action(c);
		return null;
	}

	public Object visit(CodeComponent c) {
		keepTraversing = action(c);
		return null;
	}

	public Object visit(BooleanComponent c) {
		keepTraversing = action(c);
		if (keepTraversing)
			visitParentComponent(c);
		return null;
	}

	public Object visit(NumberComponent c) {
		keepTraversing = action(c);
		if (keepTraversing)
			visitParentComponent(c);
		return null;
	}

	public Object visit(StringComponent c) {
		keepTraversing = action(c);
		if (keepTraversing)
			visitParentComponent(c);
		return null;
	}

	public Object visit(ChoiceComponent c) {
		keepTraversing = action(c);
		if (keepTraversing)
			visitParentComponent(c);
		return null;
	}

	public Object visit(CollectorComponent c) {
		keepTraversing = action(c);
		if (keepTraversing)
			visitSetComponent(c);
		return null;
	}

	public Object visit(CustomComponent c) {
		keepTraversing = action(c);
		return null;
	}

	public Object visit(SetOpComponent c) {
		keepTraversing = action(c);
		if (keepTraversing)
			visitSetComponent(c);
		return null;
	}

	public Object visit(NodeComponent c) {
		keepTraversing = action(c);
		if (keepTraversing)
			visitParentComponent(c);
		return null;
	}
	
	public Object visit(LogicComponent c) {
		keepTraversing = action(c);
		if (keepTraversing) {
			if (c.conditions != null) {
				// Each condition's value dispatches back here through accept; the check inside the
				// loop stops the remaining conditions once one of them ends the walk.
				for (Enumeration enumr = c.conditions.elements(); enumr.hasMoreElements(); ) {
					Query q = (Query)enumr.nextElement();
					if (keepTraversing)
						q.value.accept(this);
				}
			}
			if (keepTraversing)
				visitParentPropertyComponent(c);
		}
		return null;
	}
	
	/**
	 * The parent parts come first, then the trigger output, so action sees the trigger output
	 * after the logic, set component and output.
	 */
	protected Object visitSetComponent(SetComponent c) {
		if (keepTraversing)
			visitParentComponent(c);
		// 2 selects the trigger output
		if (keepTraversing && c.getOutput(2) != null)
			visit(c.getOutput(2));
		return null;
	}
	
	protected Object visitParentComponent(ParentComponent c) {
		if (keepTraversing && c.getLogicComponent() != null)
			visit(c.getLogicComponent());
		if (keepTraversing)
			visitParentPropertyComponent(c);
		return null;
	}
	
	protected Object visitParentPropertyComponent(ParentPropertyComponent pp) {
		if (keepTraversing)
			visitPropertyComponent(pp);
		if (keepTraversing && pp.output != null)
			visit(pp.output);
		return null;
	}
	
	protected Object visitPropertyComponent(PropertyComponent pc) {
		// Only SetOpComponent and CollectorComponent are descended into; any other set component,
		// or null, is skipped.
		SetComponent sc = pc.getSetComponent();
		if (keepTraversing) {
			if (sc instanceof SetOpComponent)
				visit((SetOpComponent)sc);
			else if (sc instanceof CollectorComponent)
				visit((CollectorComponent)sc);
		}
		return null;
	}
}
