package wizard.parsers.java.parser;

import wizard.parsers.java.scanner.Token;

/** A string in double quotes. Escapes stay as written. */
public class StringLiteral extends Token {
	public StringLiteral(String text, int column, int line) {
		super(text, column, line);
	}

	/** The text without its quotes; an unclosed literal loses only the opening one. */
	public String toUnquotedString() {
		char quote = text.charAt(0);
		int end = text.length() > 1 && text.charAt(text.length() - 1) == quote ? text.length() - 1 : text.length();
		return text.substring(1, end);
	}
}
