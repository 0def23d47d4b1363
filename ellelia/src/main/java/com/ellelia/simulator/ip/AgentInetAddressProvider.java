package com.ellelia.simulator.ip;

import com.ellelia.net.InetAddressProvider;

import java.net.InetAddress;

/**
 * The source address of one agent; null means no binding.
 */
public class AgentInetAddressProvider implements InetAddressProvider
{
	protected InetAddress address;

	public AgentInetAddressProvider(InetAddress address)
	{
		this.address = address;
	}

	public InetAddress getInetAddress()
	{
		return address;
	}
}
