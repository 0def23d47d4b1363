package wizard.parsers.java.parser;

import wizard.parsers.java.scanner.Token;

/** An integer number as written, e.g. 0x1F or 10L. */
public class IntegerLiteral extends Token {
	public IntegerLiteral(String text, int column, int line) {
		super(text, column, line);
	}

	public String getRepresentation() {
		return text;
	}
}
