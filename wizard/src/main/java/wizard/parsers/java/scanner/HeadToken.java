package wizard.parsers.java.scanner;

/** First token of a scanned chain; its text is empty. */
public class HeadToken extends Token {
	public HeadToken(String text, int column, int line) {
		super(text, column, line);
	}
}
