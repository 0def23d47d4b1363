package wizard.parsers.java.scanner;

/** The character ). */
public class CloseParenthesis extends Token {
	public CloseParenthesis(String text, int column, int line) {
		super(text, column, line);
	}
}
