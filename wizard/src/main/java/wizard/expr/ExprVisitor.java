package wizard.expr;

import wizard.expr.op.And;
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
import wizard.expr.op.Variable;
import wizard.expr.op.VariableReference;

/**
 * Visitor over the tree of a number expression.
 */
public interface ExprVisitor {
	void visit(And x);
	void visit(Constant x);
	void visit(Difference x);
	void visit(EQ x);
	void visit(GE x);
	void visit(GT x);
	void visit(LE x);
	void visit(LT x);
	void visit(NE x);
	void visit(Or x);
	void visit(Product x);
	void visit(Quotient x);
	void visit(Mod x);
	void visit(Sum x);
	void visit(Variable x);
	void visit(VariableReference x);
	void visit(FunctionReference x);
	void visit(Instanceof x);
	void visit(NotOp x);
}
