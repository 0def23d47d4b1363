/*
 * Prints an expression tree to standard output, one node per line, using the node's simple class
 * name and indenting two more spaces for each level of nesting. A tree can be given directly or as
 * a string, which is parsed with ExprParserII first. The shared tab counter carries the current
 * depth through the visit methods. Binary nodes print their name and then both operands, NotOp
 * prints its single operand, and leaves print their name plus their value one level deeper. main
 * runs the string form on its one command-line argument.
 */
package wizard.expr;

import java.io.StringReader;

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

public class ExprDump implements ExprVisitor {

	private static final String NL_USAGE_JAVA_WIZARD = /*NOI18N*/"Usage: java wizard.expr.ExprDump '<String>' <EOL>"+ /*NOI18N*/"where <String> is a valid number expression"+ /*NOI18N*/"<EOL>"/*NOI18N*/;

	private static final String NL_SAMPLE_EXPRESSION_EOL = /*NOI18N*/"Sample expression:<EOL> $$<5 || $$>55<EOL>"+ /*NOI18N*/"(Don't forget to enclose it in single quotes. If the expression has single quotes within it, then wrap the expression in double quotes)"/*NOI18N*/;

	/**
	 * Current indent in spaces; every increase of 2 is undone after the children print, so
	 * siblings share a depth.
	 */
	protected int tab;

	public ExprDump(Value expr) {
		expr.accept(this);
	}

	public ExprDump (String exprString) {
		tab = /*NOI18N*/0/*NOI18N*/;
		// Any parse or visit exception is caught and printed as a stack trace, so a bad string
		// prints whatever tree lines came before the failure and no error reaches the caller.
		try {
			ExprParserII parser = new ExprParserII(new StringReader(exprString));
			Value expr = null;
			parser.ReInit(new StringReader (exprString));
			expr = parser.Expression();
			expr.accept(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main (String[] args) {
		// Exactly one argument is accepted; otherwise usage and a sample are printed and the JVM
		// exits with status 0.
		if (args.length != /*NOI18N*/1/*NOI18N*/) {
			System.out.println(NL_USAGE_JAVA_WIZARD + /*NOI18N*/"\n"/*NOI18N*/+ NL_SAMPLE_EXPRESSION_EOL);
			System.exit(0);
		}
		new ExprDump(args[0].toString());
	}


	protected void printTab () {
		StringBuffer b = new StringBuffer();
		for (int t = 0; t < tab; t++) {
			b.append(/*NOI18N*/" "/*NOI18N*/);
		}
		System.out.print(b);
	}

	protected void action(Value v) {
		// Class.toString yields text such as "class wizard.expr.op.Sum"; cutting after the last
		// dot leaves "Sum".
		String nodeName = v.getClass().toString();
		nodeName = nodeName.substring(
		nodeName.lastIndexOf(/*NOI18N*/'.'/*NOI18N*/)+/*NOI18N*/1/*NOI18N*/, nodeName.length());
		printTab();
		System.out.println(nodeName);
	}

	protected void visitUnary (UnaryOp u) {
		tab += /*NOI18N*/2/*NOI18N*/;
		u.getOp().accept(this);
		tab -= /*NOI18N*/2/*NOI18N*/;
	}

	/**
	 * Example: a Sum at tab 0 prints "Sum", then both operands at tab 2, op1 fully before op2,
	 * then tab returns to 0.
	 */
	protected void visitBinary (BinaryOp b) {
		tab += /*NOI18N*/2/*NOI18N*/;
		b.getOp1().accept(this);
		b.getOp2().accept(this);
		tab -= /*NOI18N*/2/*NOI18N*/;
	}

	/**
	 * Variables, variable references and function references print their class name, then their
	 * toString two spaces deeper.
	 */
	protected void visitVariable (Value x) {
		action(x);
		tab += /*NOI18N*/2/*NOI18N*/;
		printTab();
		System.out.println(x.toString());
		tab -= /*NOI18N*/2/*NOI18N*/;
	}

	public void visit(And x) {
		action(x);
		visitBinary(x);
	};

	/**
	 * A constant prints getValue rather than toString on its indented second line.
	 */
	public void visit(Constant x) {
		action(x);
		tab += /*NOI18N*/2/*NOI18N*/;
		printTab();
		System.out.println(x.getValue());
		tab -= /*NOI18N*/2/*NOI18N*/;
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
		visitVariable(x);
	};

	public void visit(VariableReference x) {
		visitVariable(x);
	};
	
	public void visit(FunctionReference x) {
		visitVariable(x);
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
