package com.ellelia.simulator.example;

import com.ellelia.simulator.api.DeploymentContext;
import com.ellelia.simulator.api.PrivateContext;
import com.ellelia.simulator.api.SaveablePropertiesProvider;
import com.ellelia.simulator.api.SimEvent;
import com.ellelia.simulator.api.SimRunnable;
import com.ellelia.simulator.api.SimRunnableProperties;
import com.ellelia.simulator.api.output.SimRunnableOutput;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The example's load-test component: each run is one HTTP GET of its URL. The URL comes from
 * the saved properties ("url") when the component is loaded from its archive.
 */
public class LoopbackHitRunnable extends SimRunnable implements SaveablePropertiesProvider
{
	private static final int VERSION = 1;

	protected String url;

	public LoopbackHitRunnable()
	{
	}

	public LoopbackHitRunnable(String url)
	{
		this.url = url;
	}

	public String canRun(PrivateContext context)
	{
		return null;
	}

	public boolean done()
	{
		return false;
	}

	public void onDeploy(DeploymentContext context)
	{
	}

	public void onRemotePrototype(SimRunnable remotePrototype)
	{
	}

	public SimRunnable prototype()
	{
		return new LoopbackHitRunnable(url);
	}

	public SimRunnableOutput run(PrivateContext context) throws InterruptedException
	{
		long start = System.currentTimeMillis();
		long serverTime = -1;
		int code = -1;
		String message = null;
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(2000);
			con.setReadTimeout(2000);
			code = con.getResponseCode();
			serverTime = System.currentTimeMillis() - start;
			InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream();
			if (in != null) {
				try {
					while (in.read() != -1) {
					}
				} finally {
					in.close();
				}
			}
			message = "HTTP " + code;
		} catch (IOException e) {
			message = e.toString();
		}
		return new HitOutput("GET /", System.currentTimeMillis() - start, serverTime, code == 200, message);
	}

	public void simCallback(SimEvent event)
	{
	}

	public SimRunnableProperties getSaveableProperties()
	{
		SimRunnableProperties props = new SimRunnableProperties();
		if (url != null) {
			props.setProperty("url", url);
		}
		return props;
	}

	public void setSaveableProperties(SimRunnableProperties props)
	{
		url = props.getProperty("url");
	}

	public void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeIntVersion(VERSION);
		out.writeUTF(url, "url");
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		int version = in.readIntVersion();
		if (version != VERSION) {
			throw new UnsupportedVersion(version);
		}
		url = in.readUTF("url");
	}
}
