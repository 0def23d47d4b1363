/*
 * Builds a rule head for Java samples. The sample is fully parsed with C++ mode off. Package and
 * import tokens met on the way are recorded on tokenStack, and the first token that
 * RuleComponentCreator turns into a component becomes the head. If that yields null, the recorded
 * tokens are tried in order as heads. Any exception, or a final null, becomes an
 * AutoCreateFailedException. reset clears the recorded tokens.
 */
package wizard.autocreate.java;

import java.util.Iterator;
import java.util.Vector;

import wizard.WizardConstants;
import wizard.autocreate.AutoCreateFailedException;
import wizard.autocreate.AutoCreationContext;
import wizard.autocreate.AutoCreatorImpl;
import wizard.parsers.java.parser.ImportNode;
import wizard.parsers.java.parser.JavaParser;
import wizard.parsers.java.parser.PackageNode;
import wizard.parsers.java.scanner.Token;
import wizard.rule.NodeComponent;
import wizard.rule.Option;
import wizard.rule.Rule;
import wizard.rule.RuleComponent;

public class JavaAutoCreator extends AutoCreatorImpl {

	private static final String STR_RULE_CREATOR_COULD = WizardConstants
			.get("rule.creator.could.not");

	private static final String NL_JAVA = "Java";

	public JavaAutoCreator(AutoCreationContext context) {
		super(context);
		// componentCreator is a field initializer, so it already exists when this constructor body
		// runs.
		componentCreator.setDictionary(context.getDictionary());
	}

	protected Vector tokenStack = new Vector();
	protected RuleComponentCreator componentCreator = new RuleComponentCreator(
			this);

	public String getSourceLanguage() {
		return NL_JAVA;
	}

	protected Token parse(String text) {
		// isCppMode is a static flag that the C++ tests also set, so it is cleared here before
		// each Java parse.
		JavaParser.isCppMode = false;

		return JavaParser.parseComplete(text, 0, 1);
	}

	public NodeComponent createHead(Rule rule) throws AutoCreateFailedException {
		componentCreator.setRuleFragment(rule.getRuleFragment());
		Token headToken = parse(getContext().getSample());
		
		NodeComponent headComp = null;
		try{
			headComp = (NodeComponent) createRule(headToken);
		}catch(Exception ee){
			throw new AutoCreateFailedException(STR_RULE_CREATOR_COULD);
		}
		
		if(headComp == null ){
			for (Iterator iter = tokenStack.iterator(); iter.hasNext();) {
				Token next = (Token) iter.next();
				try {
					headComp = (NodeComponent) componentCreator.createHead(next);
				} catch (Exception ee) {
					throw new AutoCreateFailedException(
							STR_RULE_CREATOR_COULD);
				}
				if (headComp != null) {
					break;
				}
			}
		}
		
		if(headComp == null){
			throw new AutoCreateFailedException(STR_RULE_CREATOR_COULD);
		}
		
		return headComp;
	}

	/**
	 * Walks from token until createHead yields a NodeComponent, recording and skipping package and
	 * import tokens first. Returns the last component tried, which may be null.
	 */
	public RuleComponent createRule(Token token) {
		Token current = token;
		RuleComponent component = null;
		while (!(component instanceof NodeComponent) && current != null) {
			current = handleGeneralProperty(current);
			component = componentCreator.createHead(current);
			current = current.next();
		}

		return component;
	}

	/** 
	 * Check for general document properties that might be located 
	 * outside of objects. Handles packages, imports etc.
	 */
	public Token handleGeneralProperty(Token token) {
		if (token instanceof PackageNode) {
			componentCreator.setCurrentPackage(((PackageNode) token).getName());
			tokenStack.add(token);
			return token.next();
		} else if (token instanceof ImportNode) {
			tokenStack.add(token);
			return token.next();
		}
		return token;
	}

	public void reset() {
		tokenStack.clear();
		super.reset();
	}

	/**
	 * Fixed answers: includeSampleText and ignoreNames are on; ignoreWhiteSpace, any other name
	 * and a null name are off.
	 */
	public boolean isOptionEnabled(Option option) {
		String name = option.getInternalName();
		if (name == null)
			return false;
		if (name.equals("includeSampleText"))
			return true;
		if (name.equals("ignoreWhiteSpace"))
			return false;
		if (name.equals("ignoreNames"))
			return true;
		return false;
	}
}
