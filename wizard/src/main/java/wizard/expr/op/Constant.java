package wizard.expr.op;

import wizard.expr.ExprVisitor;

/**
 * A number as written in the expression.
 */
public class Constant extends Value {

	protected String value;

	public Constant(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public String toString() {
		return value;
	}

	public void accept(ExprVisitor visitor) {
		visitor.visit(this);
	}
}
