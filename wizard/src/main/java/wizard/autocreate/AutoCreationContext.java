package wizard.autocreate;

import wizard.WizardConstants;
import wizard.node.NodeDictionary;
import wizard.rule.NodeComponent;
import wizard.rule.Rule;

/**
 * What the user gives for an auto-created rule: the dictionary and the sample text. createRule
 * makes a new creator for the dictionary's language on every call and keeps the rule it builds.
 */
public class AutoCreationContext {

	private static final String STR_RULE_CREATOR_COULD = WizardConstants
			.get("rule.creator.could.not");

	/**
	 * Dictionary names and the creators for them. The creators are loaded by name, so the
	 * dictionary model does not need the parsers to load.
	 */
	private static final String[][] CREATORS = {
			{ "Java", "wizard.autocreate.java.JavaAutoCreator" },
			{ "C,C++", "wizard.autocreate.cpp.CppAutoCreator" },
			{ "JavaText", "wizard.autocreate.java.JavaTextAutoCreator" },
			{ "C++Text", "wizard.autocreate.cpp.CppTextAutoCreator" } };

	private final NodeDictionary dictionary;
	private String sample = "";
	private Rule rule;

	public AutoCreationContext(NodeDictionary dictionary) {
		this.dictionary = dictionary;
	}

	public NodeDictionary getDictionary() {
		return dictionary;
	}

	public String getSample() {
		return sample;
	}

	public void setSample(String sample) {
		this.sample = sample;
	}

	/** The rule of the last createRule call, or null. */
	public Rule getRule() {
		return rule;
	}

	public void createRule() throws AutoCreateFailedException {
		AutoCreatorImpl creator = createCreator();
		Rule newRule = new Rule(dictionary);
		NodeComponent head = creator.createHead(newRule);
		if (head == null)
			throw new AutoCreateFailedException(STR_RULE_CREATOR_COULD);
		newRule.setHead(head);
		if (creator.isOptionEnabled(AutoCreatorImpl.INCLUDE_SAMPLE_TEXT))
			newRule.getMetaData().setDescription(sample);
		rule = newRule;
	}

	private AutoCreatorImpl createCreator() throws AutoCreateFailedException {
		for (int i = 0; i < CREATORS.length; i++) {
			if (CREATORS[i][0].equals(dictionary.getName())) {
				try {
					return (AutoCreatorImpl) Class.forName(CREATORS[i][1])
							.getConstructor(new Class[] { AutoCreationContext.class })
							.newInstance(new Object[] { this });
				} catch (Exception e) {
					throw new AutoCreateFailedException(STR_RULE_CREATOR_COULD);
				}
			}
		}
		throw new AutoCreateFailedException(STR_RULE_CREATOR_COULD);
	}
}
