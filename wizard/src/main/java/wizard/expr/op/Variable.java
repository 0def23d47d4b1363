package wizard.expr.op;

import wizard.expr.ExprVisitor;

/**
 * The value under test, written $$.
 */
public class Variable extends Value {

	public String toString() {
		return "$$";
	}

	public void accept(ExprVisitor visitor) {
		visitor.visit(this);
	}
}
