package wizard.expr;

import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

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
import wizard.expr.op.Value;
import wizard.expr.op.Variable;
import wizard.expr.op.VariableReference;

/**
 * Recursive descent parser of number expressions such as <code>$$&lt;5 || $$&gt;55</code>.
 * From the loosest binding: <code>||</code>, <code>&amp;&amp;</code>, <code>== !=</code>,
 * <code>&lt; &lt;= &gt; &gt;= instanceof</code>, <code>+ -</code>, <code>* / %</code>, then
 * <code>!</code>, unary minus, numbers, <code>$$</code>, names, calls and parentheses.
 */
public class ExprParserII {

	private static final String NL_INSTANCEOF = "instanceof";

	private String text;
	private int pos;
	/** The current token: an operator, a number, a name, "$$", or null at the end. */
	private String token;
	private boolean isNumber;
	private boolean isName;

	public ExprParserII(Reader reader) {
		ReInit(reader);
	}

	/**
	 * Starts over on new input.
	 */
	public void ReInit(Reader reader) {
		StringBuffer b = new StringBuffer();
		char[] buf = new char[256];
		try {
			for (int n; (n = reader.read(buf)) > 0; ) {
				b.append(buf, 0, n);
			}
		} catch (IOException e) {
			b.setLength(0);
		}
		text = b.toString();
		pos = 0;
		token = null;
	}

	/**
	 * Parses the whole input as one expression.
	 */
	public Value Expression() throws ParseException {
		pos = 0;
		next();
		Value v = orExpr();
		if (token != null) {
			throw error();
		}
		return v;
	}

	private Value orExpr() throws ParseException {
		Value v = andExpr();
		while (accept("||")) {
			v = new Or(v, andExpr());
		}
		return v;
	}

	private Value andExpr() throws ParseException {
		Value v = eqExpr();
		while (accept("&&")) {
			v = new And(v, eqExpr());
		}
		return v;
	}

	private Value eqExpr() throws ParseException {
		Value v = relExpr();
		while (true) {
			if (accept("==")) {
				v = new EQ(v, relExpr());
			} else if (accept("!=")) {
				v = new NE(v, relExpr());
			} else {
				return v;
			}
		}
	}

	private Value relExpr() throws ParseException {
		Value v = addExpr();
		while (true) {
			if (accept("<")) {
				v = new LT(v, addExpr());
			} else if (accept("<=")) {
				v = new LE(v, addExpr());
			} else if (accept(">")) {
				v = new GT(v, addExpr());
			} else if (accept(">=")) {
				v = new GE(v, addExpr());
			} else if (isName && accept(NL_INSTANCEOF)) {
				v = new Instanceof(v, addExpr());
			} else {
				return v;
			}
		}
	}

	private Value addExpr() throws ParseException {
		Value v = mulExpr();
		while (true) {
			if (accept("+")) {
				v = new Sum(v, mulExpr());
			} else if (accept("-")) {
				v = new Difference(v, mulExpr());
			} else {
				return v;
			}
		}
	}

	private Value mulExpr() throws ParseException {
		Value v = unary();
		while (true) {
			if (accept("*")) {
				v = new Product(v, unary());
			} else if (accept("/")) {
				v = new Quotient(v, unary());
			} else if (accept("%")) {
				v = new Mod(v, unary());
			} else {
				return v;
			}
		}
	}

	private Value unary() throws ParseException {
		if (accept("!")) {
			return new NotOp(unary());
		}
		if (accept("-")) {
			if (isNumber) {
				Value c = new Constant("-" + token);
				next();
				return c;
			}
			return new Difference(new Constant("0"), unary());
		}
		return primary();
	}

	private Value primary() throws ParseException {
		if (token == null) {
			throw error();
		}
		if (accept("(")) {
			Value v = orExpr();
			expect(")");
			return v;
		}
		if (accept("$$")) {
			return new Variable();
		}
		String t = token;
		if (isNumber) {
			next();
			return new Constant(t);
		}
		if (isName && !t.equals(NL_INSTANCEOF)) {
			next();
			if (!accept("(")) {
				return new VariableReference(t);
			}
			Vector<Value> args = new Vector<Value>();
			if (!accept(")")) {
				do {
					args.addElement(orExpr());
				} while (accept(","));
				expect(")");
			}
			return new FunctionReference(t, args);
		}
		throw error();
	}

	private boolean accept(String t) throws ParseException {
		if (t.equals(token)) {
			next();
			return true;
		}
		return false;
	}

	private void expect(String t) throws ParseException {
		if (!accept(t)) {
			throw error();
		}
	}

	private ParseException error() {
		return new ParseException("Unexpected " + (token == null ? "end" : "\"" + token + "\"")
			+ " at column " + pos + " of: " + text);
	}

	/**
	 * Reads the next token into token.
	 */
	private void next() throws ParseException {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
		isNumber = false;
		isName = false;
		if (pos >= text.length()) {
			token = null;
			return;
		}
		int start = pos;
		char c = text.charAt(pos);
		if (Character.isDigit(c) || (c == '.' && pos + 1 < text.length() && Character.isDigit(text.charAt(pos + 1)))) {
			while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
				pos++;
			}
			isNumber = true;
		} else if (Character.isJavaIdentifierStart(c) && c != '$') {
			while (pos < text.length() && (Character.isJavaIdentifierPart(text.charAt(pos)) || text.charAt(pos) == '.')) {
				pos++;
			}
			isName = true;
		} else if (text.startsWith("$$", pos) || text.startsWith("||", pos) || text.startsWith("&&", pos)
				|| text.startsWith("==", pos) || text.startsWith("!=", pos)
				|| text.startsWith("<=", pos) || text.startsWith(">=", pos)) {
			pos += 2;
		} else if ("!<>+-*/%(),".indexOf(c) >= 0) {
			pos++;
		} else {
			token = String.valueOf(c);
			throw error();
		}
		token = text.substring(start, pos);
	}
}
