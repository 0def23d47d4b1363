package wizard.rule.dataflow;

import wizard.rule.RuleFragment;

/**
 * A data-flow statement that changes the state of what its fragment matches.
 */
public class TransitionStatement extends DataFlowStatement
{
	public TransitionStatement( final RuleFragment fragment )
	{
		super( fragment );
	}
}
