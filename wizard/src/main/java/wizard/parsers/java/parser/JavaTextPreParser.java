package wizard.parsers.java.parser;

import java.util.regex.Pattern;

import wizard.parsers.java.scanner.Token;

/**
 * Second pass over a scanned chain, after the GroupParser: joins the pieces of each number into
 * an IntegerLiteral or DoubleLiteral, and the characters of each operator of more than one
 * character into one token, in place.
 */
public class JavaTextPreParser extends GroupParser {

	private static final Pattern NUMBER = Pattern
			.compile("0[xX][0-9a-fA-F_]+[lLuU]*|0[bB][01_]+[lLuU]*|([0-9][0-9_]*(\\.[0-9_]*)?|\\.[0-9][0-9_]*)([eE][+-]?[0-9][0-9_]*)?[fFdDlLuU]*");

	private static final String[] OPERATORS = { ">>>=", "<<=", ">>=", ">>>", "...", "==", "!=",
			"<=", ">=", "&&", "||", "++", "--", "+=", "-=", "*=", "/=", "%=", "&=", "|=", "^=", "<<",
			">>", "->", "::" };

	public JavaTextPreParser() {
	}

	/** Operators longest first. */
	protected String[] getOperators() {
		return OPERATORS;
	}

	protected Token group(Token token, boolean lineStart) {
		if (token.getClass() != Token.class)
			return null;
		String text = token.toString();
		Token second = token.next();
		if (Character.isDigit(text.charAt(0))
				|| (text.equals(".") && second != null && second.getClass() == Token.class
						&& Character.isDigit(second.toString().charAt(0)))) {
			// The longest run of at most five pieces that reads as a number, e.g. 1 . 5e + 3
			StringBuffer buffer = new StringBuffer();
			Token last = null;
			String number = null;
			Token t = token;
			for (int i = 0; i < 5 && t != null && t.getClass() == Token.class; i++, t = t.next()) {
				buffer.append(t);
				if (NUMBER.matcher(buffer).matches()) {
					last = t;
					number = buffer.toString();
				}
			}
			if (last == null)
				return null;
			boolean hex = number.length() > 1 && (number.charAt(1) == 'x' || number.charAt(1) == 'X');
			if (!hex && number.matches(".*[.eEfFdD].*"))
				return link(new DoubleLiteral(number, token.getColumn(), token.getLine()), last);
			return link(new IntegerLiteral(number, token.getColumn(), token.getLine()), last);
		}
		String[] operators = getOperators();
		for (int i = 0; i < operators.length; i++) {
			Token last = token;
			int length = 1;
			while (length < operators[i].length() && last.next() != null
					&& last.next().getClass() == Token.class && last.next().toString().length() == 1) {
				last = last.next();
				++length;
			}
			if (length == operators[i].length() && text(token, last).equals(operators[i]))
				return link(new Token(operators[i], token.getColumn(), token.getLine()), last);
		}
		return null;
	}
}
