package wizard.parsers.java.parser;

/** An import declaration; its name is the imported name. */
public class ImportNode extends SyntaxNode {
	public ImportNode(String kind, String role, String name, int column, int line) {
		super(kind, role, name, column, line);
	}
}
