package wizard.expr.op;

/**
 * An operator with one operand.
 */
public abstract class UnaryOp extends Value {

	protected Value op;

	public UnaryOp(Value op) {
		this.op = op;
	}

	public Value getOp() {
		return op;
	}
}
