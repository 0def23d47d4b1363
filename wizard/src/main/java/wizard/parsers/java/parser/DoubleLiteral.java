package wizard.parsers.java.parser;

import wizard.parsers.java.scanner.Token;

/** A floating point number as written, e.g. 1.5e3 or 2f. */
public class DoubleLiteral extends Token {
	public DoubleLiteral(String text, int column, int line) {
		super(text, column, line);
	}

	public String getRepresentation() {
		return text;
	}
}
