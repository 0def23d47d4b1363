package wizard.parsers.java.scanner;

/** The character {. */
public class OpenCurly extends Token {
	public OpenCurly(String text, int column, int line) {
		super(text, column, line);
	}
}
