package wizard.autocreate.java;

import wizard.autocreate.AutoCreatorImpl;
import wizard.node.AnyNode;
import wizard.node.NodeDictionary;
import wizard.node.Property;
import wizard.parsers.java.parser.SyntaxNode;
import wizard.parsers.java.scanner.Token;
import wizard.rule.NodeComponent;
import wizard.rule.RuleComponent;
import wizard.rule.RuleFragment;
import wizard.rule.StringComponent;

/**
 * Maps a structure tree of the JavaParser to rule components: each node becomes a NodeComponent
 * of the dictionary node named by its kind, its parts go under the property named by their role,
 * and its name under Name unless the creator ignores names. Parts whose kind or role the
 * dictionary lacks are left out.
 */
public class RuleComponentCreator {
	private static final String NL_NAME = "Name";
	private static final String REGEXP_META = "\\^$.|?*+()[]{}";

	private final AutoCreatorImpl creator;
	private NodeDictionary dictionary;
	private RuleFragment fragment;
	private String currentPackage;

	public RuleComponentCreator(AutoCreatorImpl creator) {
		this.creator = creator;
	}

	public void setDictionary(NodeDictionary nodeDictionary) {
		dictionary = nodeDictionary;
	}

	public void setRuleFragment(RuleFragment ruleFragment) {
		fragment = ruleFragment;
	}

	/** The package of the sample, as its package declaration names it. */
	public void setCurrentPackage(String packageName) {
		currentPackage = packageName;
	}

	/**
	 * The component for token and its parts, or null when token is null, no structure node or of a
	 * kind the dictionary does not allow as a head.
	 */
	public RuleComponent createHead(Token token) {
		if (!(token instanceof SyntaxNode))
			return null;
		AnyNode type = dictionary.lookup(((SyntaxNode) token).getKind());
		if (type == null || !type.allowAsHeadNode())
			return null;
		return createComponent((SyntaxNode) token);
	}

	private NodeComponent createComponent(SyntaxNode node) {
		AnyNode type = dictionary.lookup(node.getKind());
		if (type == null)
			return null;
		NodeComponent component = new NodeComponent(fragment);
		component.add(type);
		if (node.getName() != null && !creator.isOptionEnabled(AutoCreatorImpl.IGNORE_NAMES)) {
			Property property = component.lookupProperty(NL_NAME);
			if (property != null) {
				StringComponent name = (StringComponent) property.createComponent(fragment);
				name.setExpression(toJavaRegExpString(node.getName()));
				component.addChildComponent(name);
			}
		}
		for (Token part = node.getChild(); part != null; part = part.next()) {
			if (!(part instanceof SyntaxNode))
				continue;
			Property property = component.lookupProperty(((SyntaxNode) part).getRole());
			if (property == null)
				continue;
			NodeComponent child = createComponent((SyntaxNode) part);
			if (child != null) {
				child.setProperty(property);
				component.addChildComponent(child);
			}
		}
		return component;
	}

	/** Escapes the regular expression characters of text, so that the result matches text. */
	public static String toJavaRegExpString(String text) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (REGEXP_META.indexOf(c) >= 0)
				buffer.append('\\');
			buffer.append(c);
		}
		return buffer.toString();
	}
}
