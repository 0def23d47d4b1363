package wizard.expr.op;

/**
 * An operator with two operands.
 */
public abstract class BinaryOp extends Value {

	protected Value op1;
	protected Value op2;

	public BinaryOp(Value op1, Value op2) {
		this.op1 = op1;
		this.op2 = op2;
	}

	public Value getOp1() {
		return op1;
	}

	public Value getOp2() {
		return op2;
	}
}
