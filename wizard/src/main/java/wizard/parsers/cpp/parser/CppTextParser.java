package wizard.parsers.cpp.parser;

import wizard.parsers.java.parser.JavaTextPreParser;
import wizard.parsers.java.scanner.NewLineWord;
import wizard.parsers.java.scanner.Token;
import wizard.parsers.java.scanner.WhiteWord;

/**
 * Second pass over a scanned C/C++ chain, after the TextPreParser: joins each preprocessor line
 * (continued by a backslash at its end) into a PreprocessNode, then numbers and operators as the
 * JavaTextPreParser does, with the C++ operators.
 */
public class CppTextParser extends JavaTextPreParser {

	private static final String[] OPERATORS = { "->*", "<<=", ">>=", "...", "==", "!=", "<=",
			">=", "&&", "||", "++", "--", "+=", "-=", "*=", "/=", "%=", "&=", "|=", "^=", "<<",
			">>", "->", "::", ".*", "##" };

	public CppTextParser() {
	}

	protected String[] getOperators() {
		return OPERATORS;
	}

	protected Token group(Token token, boolean lineStart) {
		if (!lineStart || !token.toString().equals("#"))
			return super.group(token, lineStart);
		Token directive = token.next();
		if (directive instanceof WhiteWord)
			directive = directive.next();
		if (directive == null || directive.getClass() != Token.class
				|| !Character.isJavaIdentifierStart(directive.toString().charAt(0)))
			return super.group(token, lineStart);
		Token last = lastOnLine(directive);
		while (last.toString().equals("\\") && last.next() instanceof NewLineWord)
			last = lastOnLine(last.next());
		String value = last == directive ? "" : text(directive.next(), last);
		return link(new PreprocessNode(text(token, last), directive.toString(), value,
				token.getColumn(), token.getLine()), last);
	}
}
