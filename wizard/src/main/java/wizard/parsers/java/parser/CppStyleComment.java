package wizard.parsers.java.parser;

import wizard.parsers.java.scanner.Comment;

/** A comment from // to the line end. */
public class CppStyleComment extends Comment {
	public CppStyleComment(String text, String value, int column, int line) {
		super(text, value, column, line);
	}
}
