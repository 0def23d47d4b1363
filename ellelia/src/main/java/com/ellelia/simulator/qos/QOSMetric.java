package com.ellelia.simulator.qos;

import com.ellelia.api.loadtest.output.LoadTestOutput;
import com.ellelia.simulator.qos.view.MetricView;
import com.ellelia.util.Branch;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * A quality-of-service check of a run's results: apply() sets its status and details.
 */
public abstract class QOSMetric implements ParasoftExternalizable
{
	private static final int VERSION = 1;

	protected String name = "";
	protected String notes = "";
	protected String description = "";
	protected String details = "";
	protected boolean status;

	public QOSMetric()
	{
	}

	public QOSMetric(String name, String notes, String description, String details)
	{
		this.name = name;
		this.notes = notes;
		this.description = description;
		this.details = details;
	}

	public abstract void apply(LoadTestOutput output);

	public abstract MetricView createControl(Branch parentView);

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getNotes()
	{
		return notes;
	}

	public String getDescription()
	{
		return description;
	}

	public String getDetails()
	{
		return details;
	}

	public void setDetails(String details)
	{
		this.details = details;
	}

	public boolean getStatus()
	{
		return status;
	}

	public String toString()
	{
		return name + ": " + (status ? "PASS" : "FAIL") + " (" + notes + "; " + details + ")";
	}

	public void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeIntVersion(VERSION);
		out.writeUTF(name, "name");
		out.writeUTF(notes, "notes");
		out.writeUTF(description, "description");
		out.writeUTF(details, "details");
		out.writeBoolean(status, "status");
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		int version = in.readIntVersion();
		if (version != VERSION) {
			throw new UnsupportedVersion(version);
		}
		name = in.readUTF("name");
		notes = in.readUTF("notes");
		description = in.readUTF("description");
		details = in.readUTF("details");
		status = in.readBoolean("status");
	}

	public void writeOn(SerializationOutput out) throws IOException
	{
		out.startClass(this);
		out.writeClassName();
		writeExternal(out);
		out.endClass();
	}

	public static QOSMetric readFrom(SerializationInput in) throws IOException, ClassNotFoundException
	{
		in.startClass();
		String className = in.readClassName();
		QOSMetric metric;
		try {
			metric = (QOSMetric) Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
		metric.readExternal(in);
		in.endClass();
		return metric;
	}
}
