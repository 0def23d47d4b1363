package wizard.rule.dataflow;

import wizard.rule.RuleFragment;

/**
 * A statement of a data-flow rule: a rule fragment.
 */
public class DataFlowStatement
{
	protected RuleFragment fragment;

	public DataFlowStatement( final RuleFragment fragment )
	{
		this.fragment = fragment;
	}

	public RuleFragment getFragment()
	{
		return fragment;
	}
}
