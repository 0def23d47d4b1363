package wizard.rule.dataflow;

import wizard.rule.RuleFragment;

/**
 * A data-flow statement that passes a state on from what its fragment matches.
 */
public class PropagationStatement extends DataFlowStatement
{
	public PropagationStatement( final RuleFragment fragment )
	{
		super( fragment );
	}
}
