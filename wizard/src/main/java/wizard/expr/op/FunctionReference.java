package wizard.expr.op;

import java.util.Vector;

import wizard.expr.ExprVisitor;

/**
 * A call of a named function with its arguments.
 */
public class FunctionReference extends Value {

	protected String name;
	protected Vector<Value> args;

	public FunctionReference(String name, Vector<Value> args) {
		this.name = name;
		this.args = args;
	}

	public String toString() {
		StringBuffer b = new StringBuffer(name).append('(');
		for (int i = 0; i < args.size(); i++) {
			if (i > 0) {
				b.append(", ");
			}
			b.append(args.elementAt(i));
		}
		return b.append(')').toString();
	}

	public void accept(ExprVisitor visitor) {
		visitor.visit(this);
	}
}
