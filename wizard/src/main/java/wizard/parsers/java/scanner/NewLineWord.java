package wizard.parsers.java.scanner;

/** A line end. */
public class NewLineWord extends Token {
	public NewLineWord(String text, int column, int line) {
		super(text, column, line);
	}
}
