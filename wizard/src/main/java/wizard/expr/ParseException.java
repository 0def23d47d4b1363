package wizard.expr;

/**
 * Thrown by ExprParserII when the text is not a valid number expression.
 */
public class ParseException extends Exception {

	public ParseException(String message) {
		super(message);
	}
}
