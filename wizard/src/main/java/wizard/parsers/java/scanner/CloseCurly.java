package wizard.parsers.java.scanner;

/** The character }. */
public class CloseCurly extends Token {
	public CloseCurly(String text, int column, int line) {
		super(text, column, line);
	}
}
