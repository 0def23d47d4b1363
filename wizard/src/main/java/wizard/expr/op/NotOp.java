package wizard.expr.op;

import wizard.expr.ExprVisitor;

public class NotOp extends UnaryOp {

	public NotOp(Value op) {
		super(op);
	}

	public void accept(ExprVisitor visitor) {
		visitor.visit(this);
	}
}
