package wizard.autocreate;

/**
 * Thrown when no rule can be created from a sample.
 */
public class AutoCreateFailedException extends Exception {

	public AutoCreateFailedException(String message) {
		super(message);
	}
}
