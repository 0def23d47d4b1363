/*
 * Builds the head node component of a rule from the context's C++ sample text. The text is scanned
 * into a token chain, which is passed through a text pre-parser and then a C++ text parser.
 * CppTextComponentCreator then turns the resulting chain into linked components, using the
 * context's dictionary.
 */
package wizard.autocreate.cpp;

import wizard.autocreate.AutoCreationContext;
import wizard.autocreate.AutoCreatorImpl;
import wizard.parsers.cpp.parser.CppTextParser;
import wizard.parsers.cpp.parser.TextPreParser;
import wizard.parsers.java.scanner.Scanner;
import wizard.parsers.java.scanner.Token;
import wizard.rule.NodeComponent;
import wizard.rule.Rule;

public class CppTextAutoCreator extends AutoCreatorImpl {
	private static final String NL_CPP = "C++";

	protected CppTextComponentCreator componentCreator;

	public CppTextAutoCreator(AutoCreationContext context) {
		super(context);
		// initializeCreator runs before the dictionary is set, so an override must assign
		// componentCreator or the next line has nothing to call.
		initializeCreator();
		componentCreator.setDictionary(context.getDictionary());
	}

	protected void initializeCreator() {
		componentCreator = new CppTextComponentCreator();
	}

	public String getSourceLanguage() {
		return NL_CPP;
	}

	public NodeComponent createHead(Rule rule) {
		componentCreator.setRuleFragment(rule.getRuleFragment());
		Token head = parseText(getContext().getSample(), 0, 1);
		return componentCreator.createHead(head);
	}

	/**
	 * The token returned is the scanner's head. The two parse calls reach the caller only through
	 * the chain that starts at that token.
	 */
	protected Token parseText(String text, int startColumn, int startLine) {
		Scanner scanner = new Scanner();
		Token head = scanner.scan(text, startColumn, startLine);
		TextPreParser preParser = new TextPreParser();
		preParser.parse(head);
		CppTextParser cppTextParser = new CppTextParser();
		cppTextParser.parse(head);
		return head;
	}
}
