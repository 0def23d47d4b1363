package wizard.parsers.java.scanner;

/** The character (. */
public class OpenParenthesis extends Token {
	public OpenParenthesis(String text, int column, int line) {
		super(text, column, line);
	}
}
