package wizard.rule.dataflow;

import wizard.rule.RuleFragment;

/**
 * A data-flow statement that sets the initial state of what its fragment matches.
 */
public class InitializationStatement extends DataFlowStatement
{
	public InitializationStatement( final RuleFragment fragment )
	{
		super( fragment );
	}
}
