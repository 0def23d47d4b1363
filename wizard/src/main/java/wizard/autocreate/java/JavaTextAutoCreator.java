package wizard.autocreate.java;

import wizard.autocreate.AutoCreationContext;
import wizard.autocreate.AutoCreatorImpl;
import wizard.parsers.java.parser.GroupParser;
import wizard.parsers.java.parser.JavaTextPreParser;
import wizard.parsers.java.scanner.Scanner;
import wizard.parsers.java.scanner.Token;
import wizard.rule.NodeComponent;
import wizard.rule.Rule;

/**
 * This class is the autocreator for Java rules.
 * It creates the rule head from the token tree of the sample text, built by the scanner and parsers of wizard.parsers.java.
 */
public class JavaTextAutoCreator extends AutoCreatorImpl {

	/**
	 * Language Java
	 */
	private static final String NL_JAVA = /*NOI18N*/"Java"/*NOI18N*/;
	
	/**
	 * Creates rule components from the parsed tokens
	 */
	protected TextComponentCreator componentCreator;
	
	/**
	 * Creates a new autocreator for Java AutoCreatationContext
	 * @param context context containing Information given by the user.
	 */
	public JavaTextAutoCreator(AutoCreationContext context) {
		super(context);
		// initializeCreator must run before setDictionary, which uses componentCreator. An
		// override runs before any field initializers of its own subclass.
		initializeCreator();
		componentCreator.setDictionary(context.getDictionary());
	}

	/**
	 * Create the component which map parse tree
	 */
	protected void initializeCreator(){
		// Overrides may supply another creator but must leave componentCreator non-null, because
		// the constructor uses it right after.
		componentCreator = new TextComponentCreator();
	}

	/**
	 * Source language
	 */
	public String getSourceLanguage() {
		return NL_JAVA;
	}

	/**
	 * Create a component by mapping a parse tree of the sample.
	 */ 
	public NodeComponent createHead(Rule rule) {
		// The creator is shared across calls, so each call replaces the rule fragment set by the
		// previous one.
		componentCreator.setRuleFragment(rule.getRuleFragment());
		// The sample is scanned starting at column 0, line 1.
		Token head = parseText(getContext().getSample(), 0, 1);
		return componentCreator.createHead(head);
	}
	
	/**
	 * Create parse tree structures.
	 */
	protected Token parseText(String text, int startColumn, int startLine){
		// The order is scan, then GroupParser, then JavaTextPreParser. Parse results are not used,
		// so the outcome is whatever both passes leave reachable from head.
		Scanner scanner = new Scanner();
		Token head = scanner.scan(text, startColumn, startLine);
		GroupParser preParser = new GroupParser();
		preParser.parse(head);
		JavaTextPreParser javaTextPreParser = new JavaTextPreParser();
		javaTextPreParser.parse(head);
		return head;
	}
}
