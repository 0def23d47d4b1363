package wizard.parsers.java.scanner;

/** The character ;. */
public class SemiColon extends Token {
	public SemiColon(String text, int column, int line) {
		super(text, column, line);
	}
}
