package com.ellelia.simulator.qos;

import com.ellelia.api.loadtest.output.LoadTestOutput;
import com.ellelia.scripting.UserCodeArguments;
import com.ellelia.scripting.UserMethod;
import com.ellelia.simulator.ScriptContext;
import com.ellelia.simulator.qos.view.MetricView;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

/**
 * The custom success method of old configurations as a metric: the method gets the results and
 * its answer is the status.
 */
public class DeprecatedCustomMetric extends QOSMetric
{
	protected UserMethod method;

	public DeprecatedCustomMetric()
	{
	}

	public static DeprecatedCustomMetric extractDeprecatedMetric(UserMethod method)
	{
		if (method == null || !method.isReady()) {
			return null;
		}
		DeprecatedCustomMetric metric = new DeprecatedCustomMetric();
		metric.method = method;
		metric.setName(method.getName());
		return metric;
	}

	public void apply(final LoadTestOutput output)
	{
		try {
			UserCodeArguments args = new UserCodeArguments() {
				protected Object[] getInputArgs() {
					return new Object[] { output };
				}
			};
			status = method.isTrue(method.invoke(args, new ScriptContext()));
			setDetails("");
		} catch (Exception e) {
			status = false;
			setDetails(String.valueOf(e.getMessage()));
		}
	}

	public MetricView createControl(Branch parentView)
	{
		return new MetricView();
	}

	public void writeExternal(SerializationOutput out) throws IOException
	{
		super.writeExternal(out);
		method.writeOn(out);
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		super.readExternal(in);
		method = UserMethod.readFrom(in);
	}
}
