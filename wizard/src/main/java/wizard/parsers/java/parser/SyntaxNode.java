package wizard.parsers.java.parser;

import wizard.parsers.java.scanner.Token;

/**
 * A node of the structure tree: its kind (the dictionary node it maps to, e.g. "class", "if" or
 * "a+b"), the role it plays in its parent (the property it goes under, e.g. "Body" or
 * "Condition"), an optional name, and its parts as children.
 */
public class SyntaxNode extends Token {
	protected String kind;
	protected String role;
	protected String name;

	public SyntaxNode(String kind, String role, String name, int column, int line) {
		super(role + ": " + kind + (name == null ? "" : " " + name), column, line);
		this.kind = kind;
		this.role = role;
		this.name = name;
	}

	public String getKind() {
		return kind;
	}

	public String getRole() {
		return role;
	}

	/** The declared or used name, the literal or the operator; null if none. */
	public String getName() {
		return name;
	}

	/** Adds a part after the ones already there. */
	public void addChild(Token token) {
		if (child == null) {
			child = token;
			return;
		}
		Token last = child;
		while (last.next() != null)
			last = last.next();
		last.setNext(token);
	}
}
