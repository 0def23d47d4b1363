package wizard.expr.op;

import wizard.expr.ExprVisitor;

public class Quotient extends BinaryOp {

	public Quotient(Value op1, Value op2) {
		super(op1, op2);
	}

	public void accept(ExprVisitor visitor) {
		visitor.visit(this);
	}
}
