package wizard.parsers.java.scanner;

/** A run of blanks and tabs. */
public class WhiteWord extends Token {
	public WhiteWord(String text, int column, int line) {
		super(text, column, line);
	}
}
