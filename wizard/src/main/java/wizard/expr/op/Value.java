package wizard.expr.op;

import wizard.expr.ExprVisitor;

/**
 * A node of a number expression tree.
 */
public abstract class Value {

	public abstract void accept(ExprVisitor visitor);
}
