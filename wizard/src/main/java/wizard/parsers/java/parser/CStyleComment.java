package wizard.parsers.java.parser;

import wizard.parsers.java.scanner.Comment;

/** A comment between slash-star and star-slash. */
public class CStyleComment extends Comment {
	public CStyleComment(String text, String value, int column, int line) {
		super(text, value, column, line);
	}
}
