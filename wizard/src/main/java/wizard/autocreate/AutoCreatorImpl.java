package wizard.autocreate;

import wizard.rule.NodeComponent;
import wizard.rule.Option;
import wizard.rule.Rule;

/**
 * Base of the auto creators: makes the head component of a rule from the sample of its context.
 * The constructor calls no overridable method, since subclasses set their fields after it.
 */
public abstract class AutoCreatorImpl {

	/** Keep the sample text in the created rule. */
	public static final Option INCLUDE_SAMPLE_TEXT = new Option("includeSampleText",
			"Include sample text");
	/** Leave blanks out of the created rule. */
	public static final Option IGNORE_WHITE_SPACE = new Option("ignoreWhiteSpace",
			"Ignore white space");
	/** Leave the names of the sample out of the created rule. */
	public static final Option IGNORE_NAMES = new Option("ignoreNames", "Ignore names");

	private final AutoCreationContext context;

	public AutoCreatorImpl(AutoCreationContext context) {
		this.context = context;
	}

	public AutoCreationContext getContext() {
		return context;
	}

	/** Forget what an earlier creation left. */
	public void reset() {
	}

	public abstract String getSourceLanguage();

	public abstract NodeComponent createHead(Rule rule) throws AutoCreateFailedException;

	public boolean isOptionEnabled(Option option) {
		return false;
	}
}
