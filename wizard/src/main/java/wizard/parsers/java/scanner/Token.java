package wizard.parsers.java.scanner;

/**
 * One piece of scanned text. Tokens form a chain through next(); a structure node of the parse
 * tree also holds the chain of its parts as children.
 */
public class Token {
	protected String text;
	protected int column;
	protected int line;
	protected Token next;
	protected Token child;

	public Token(String text, int column, int line) {
		this.text = text;
		this.column = column;
		this.line = line;
	}

	public Token next() {
		return next;
	}

	public void setNext(Token token) {
		next = token;
	}

	/** First token of the parts of a structure node; null for a plain token. */
	public Token getChild() {
		return child;
	}

	public void setChild(Token token) {
		child = token;
	}

	public int getLine() {
		return line;
	}

	public int getColumn() {
		return column;
	}

	/** The token text as it stands in the source. */
	public String toString() {
		return text;
	}
}
