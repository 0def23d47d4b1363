package wizard.parsers.java.scanner;

import java.io.PrintStream;

/**
 * Splits text into a chain of tokens: a HeadToken, then words (runs of letters, digits, '_' and
 * '$'), blanks, line ends, brackets, semicolons and one token for each other character, and an
 * EndOfFile last. Comments, literals and operators are joined by the parsers that follow.
 */
public class Scanner {

	public Scanner() {
	}

	public Token scan(String text, int startColumn, int startLine) {
		Token head = new HeadToken("", startColumn, startLine);
		Token last = head;
		int column = startColumn;
		int line = startLine;
		int i = 0;
		int length = text.length();
		while (i < length) {
			char c = text.charAt(i);
			int end = i + 1;
			Token token;
			if (c == '\r' || c == '\n') {
				if (c == '\r' && end < length && text.charAt(end) == '\n')
					++end;
				token = new NewLineWord(text.substring(i, end), column, line);
			} else if (c == ' ' || c == '\t' || c == '\f') {
				while (end < length && " \t\f".indexOf(text.charAt(end)) >= 0)
					++end;
				token = new WhiteWord(text.substring(i, end), column, line);
			} else if (Character.isJavaIdentifierPart(c)) {
				while (end < length && Character.isJavaIdentifierPart(text.charAt(end)))
					++end;
				token = new Token(text.substring(i, end), column, line);
			} else if (c == '(') {
				token = new OpenParenthesis("(", column, line);
			} else if (c == ')') {
				token = new CloseParenthesis(")", column, line);
			} else if (c == '{') {
				token = new OpenCurly("{", column, line);
			} else if (c == '}') {
				token = new CloseCurly("}", column, line);
			} else if (c == ';') {
				token = new SemiColon(";", column, line);
			} else {
				token = new Token(String.valueOf(c), column, line);
			}
			last.setNext(token);
			last = token;
			if (token instanceof NewLineWord) {
				++line;
				column = 0;
			} else {
				column += end - i;
			}
			i = end;
		}
		last.setNext(new EndOfFile("", column, line));
		return head;
	}

	/**
	 * Prints one row per token: its class, its text quoted and its line and column; the parts of
	 * a structure node follow it, indented.
	 */
	public static void dump(Token head, PrintStream out) {
		dump(head, out, 0);
		out.flush();
	}

	private static void dump(Token token, PrintStream out, int indent) {
		for (; token != null; token = token.next()) {
			for (int i = 0; i < indent; i++)
				out.print("  ");
			String name = token.getClass().getName();
			out.println(name.substring(name.lastIndexOf('.') + 1) + " \""
					+ escape(String.valueOf(token)) + "\" " + token.getLine() + ":"
					+ token.getColumn());
			dump(token.getChild(), out, indent + 1);
		}
	}

	private static String escape(String text) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\n')
				buffer.append("\\n");
			else if (c == '\r')
				buffer.append("\\r");
			else if (c == '\t')
				buffer.append("\\t");
			else
				buffer.append(c);
		}
		return buffer.toString();
	}
}
