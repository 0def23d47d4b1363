package wizard.parsers.java.scanner;

/** Last token of a scanned chain; its text is empty. */
public class EndOfFile extends Token {
	public EndOfFile(String text, int column, int line) {
		super(text, column, line);
	}
}
