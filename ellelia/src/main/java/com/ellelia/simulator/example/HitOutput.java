package com.ellelia.simulator.example;

import com.ellelia.simulator.api.output.CommonTestOutput;
import com.ellelia.simulator.api.output.SingleOutput;

/**
 * Output of one HTTP hit of LoopbackHitRunnable.
 */
public class HitOutput extends CommonTestOutput
{
	public HitOutput()
	{
	}

	public HitOutput(String testName, long exeTimeMs, long serverTimeMs, boolean success, String message)
	{
		super(testName);
		addHit(new SingleOutput(System.currentTimeMillis() - exeTimeMs, exeTimeMs, success, message), serverTimeMs);
	}
}
