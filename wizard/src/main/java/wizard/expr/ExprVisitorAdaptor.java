/*
 * Walks an expression tree in pre-order without doing anything itself. Each visit calls the action
 * hook on the node first, then recurses into its operands: binary nodes visit op1 and then op2,
 * and NotOp visits its single operand. Constants, variables, variable references and function
 * references are leaves, so only the hook runs for them. Subclasses override action to handle
 * every node, or override single visit methods to change the walk.
 */
package wizard.expr;

import wizard.expr.op.And;
import wizard.expr.op.BinaryOp;
import wizard.expr.op.Constant;
import wizard.expr.op.Difference;
import wizard.expr.op.EQ;
import wizard.expr.op.FunctionReference;
import wizard.expr.op.GE;
import wizard.expr.op.GT;
import wizard.expr.op.Instanceof;
import wizard.expr.op.LE;
import wizard.expr.op.LT;
import wizard.expr.op.Mod;
import wizard.expr.op.NE;
import wizard.expr.op.NotOp;
import wizard.expr.op.Or;
import wizard.expr.op.Product;
import wizard.expr.op.Quotient;
import wizard.expr.op.Sum;
import wizard.expr.op.UnaryOp;
import wizard.expr.op.Value;
import wizard.expr.op.Variable;
import wizard.expr.op.VariableReference;

public class ExprVisitorAdaptor implements ExprVisitor {

	/**
	 * Empty hook run once for each node before its children are visited.
	 */
	protected void action(Value v) {
	}

	protected void visitUnary (UnaryOp u) {
		u.getOp().accept(this);
	}

	/**
	 * The op1 subtree is finished before op2 begins, so an action override sees nodes in
	 * left-to-right pre-order.
	 */
	protected void visitBinary (BinaryOp b) {
		b.getOp1().accept(this);
		b.getOp2().accept(this);
	}

	public void visit(And x) {
		action(x);
		visitBinary(x);
	};

	public void visit(Constant x) {
		action(x);
	}

	public void visit(Difference x) {
		action(x);
		visitBinary(x);
	};

	public void visit(EQ x) {
		action(x);
		visitBinary(x);
	};

	public void visit(GE x) {
		action(x);
		visitBinary(x);
	};

	public void visit(GT x) {
		action(x);
		visitBinary(x);
	};

	public void visit(LE x) {
		action(x);
		visitBinary(x);
	};

	public void visit(LT x) {
		action(x);
		visitBinary(x);
	};

	public void visit(NE x) {
		action(x);
		visitBinary(x);
	};

	public void visit(Or x) {
		action(x);
		visitBinary(x);
	};

	public void visit(Product x) {
		action(x);
		visitBinary(x);
	};

	public void visit(Quotient x) {
		action(x);
		visitBinary(x);
	};

	public void visit(Mod x) {
		action(x);
		visitBinary(x);
	};

	public void visit(Sum x) {
		action(x);
		visitBinary(x);
	};

	public void visit(Variable x) {
		action(x);
	};

	public void visit(VariableReference x) {
		action(x);
	};
	
	public void visit(FunctionReference x) {
		action(x);
	};

	public void visit (Instanceof x) {
		action(x);
		visitBinary(x);
	};

	public void visit(NotOp x) {
		action(x);
		visitUnary(x);
	};
}
