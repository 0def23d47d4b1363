package wizard.rule.dataflow;

import wizard.rule.RuleFragment;

/**
 * A data-flow statement that reports what its fragment matches in a wrong state.
 */
public class AssertionStatement extends DataFlowStatement
{
	protected boolean analyzeHotSpot = false;

	public AssertionStatement( final RuleFragment fragment )
	{
		super( fragment );
	}

	public boolean getAnalyzeHotSpot()
	{
		return analyzeHotSpot;
	}

	public void setAnalyzeHotSpot( final boolean b )
	{
		analyzeHotSpot = b;
	}
}
