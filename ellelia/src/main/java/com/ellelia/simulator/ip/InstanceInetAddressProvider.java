package com.ellelia.simulator.ip;

import com.ellelia.simulator.Instance;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * Hands out the source addresses configured for an instance in turn; null when none is
 * configured (no binding).
 */
public class InstanceInetAddressProvider
{
	protected Instance instance;
	protected int next;

	public InstanceInetAddressProvider(Instance instance)
	{
		this.instance = instance;
	}

	public synchronized void reset()
	{
		next = 0;
	}

	public synchronized InetAddress getInetAddress()
	{
		Vector<String> addresses = instance.getInfo().getInstanceNetworkConfig().getAddresses();
		if (addresses.isEmpty()) {
			return null;
		}
		String address = addresses.elementAt(next++ % addresses.size());
		try {
			return InetAddress.getByName(address);
		} catch (UnknownHostException e) {
			return null;
		}
	}

	/**
	 * Returns null when every configured address is one of the instance's own, else which are
	 * not.
	 */
	public String verifyAddressSelection(InstanceNetworkConfig available)
	{
		Vector<String> missing = new Vector<String>(instance.getInfo().getInstanceNetworkConfig().getAddresses());
		missing.removeAll(available.getAddresses());
		return missing.isEmpty() ? null : "addresses not found on the instance: " + missing;
	}
}
