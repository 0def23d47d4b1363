package wizard.expr.op;

import wizard.expr.ExprVisitor;

/**
 * A name used as a value.
 */
public class VariableReference extends Value {

	protected String name;

	public VariableReference(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}

	public void accept(ExprVisitor visitor) {
		visitor.visit(this);
	}
}
