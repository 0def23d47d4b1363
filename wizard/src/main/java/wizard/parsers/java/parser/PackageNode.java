package wizard.parsers.java.parser;

/** A package declaration; its name is the package name. */
public class PackageNode extends SyntaxNode {
	public PackageNode(String kind, String role, String name, int column, int line) {
		super(kind, role, name, column, line);
	}
}
