package com.ellelia.monitor.custom;

import com.ellelia.monitor.Monitor;
import com.ellelia.scripting.UserCodeArguments;
import com.ellelia.scripting.UserMethod;
import com.ellelia.simulator.ScriptContext;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A monitor whose figure is the number a user method returns.
 */
public class CustomMonitor extends Monitor
{
	protected UserMethod method;

	public CustomMonitor()
	{
	}

	public CustomMonitor(String name, UserMethod method)
	{
		setName(name);
		this.method = method;
	}

	protected Map<String, Number> read() throws Exception
	{
		Object result = method.invoke(new UserCodeArguments() {
			protected Object[] getInputArgs() {
				return null;
			}
		}, new ScriptContext());
		Map<String, Number> values = new LinkedHashMap<String, Number>();
		values.put(getName(), result instanceof Number ? (Number) result : Double.valueOf(String.valueOf(result)));
		return values;
	}

	public void writeExternal(SerializationOutput out) throws IOException
	{
		super.writeExternal(out);
		method.writeOn(out);
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		super.readExternal(in);
		method = UserMethod.readFrom(in, this);
	}
}
