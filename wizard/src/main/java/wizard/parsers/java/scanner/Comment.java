package wizard.parsers.java.scanner;

/** A comment; its value is the text between the comment marks. */
public class Comment extends Token {
	protected String value;

	public Comment(String text, String value, int column, int line) {
		super(text, column, line);
		this.value = value.trim();
	}

	public String getValue() {
		return value;
	}
}
