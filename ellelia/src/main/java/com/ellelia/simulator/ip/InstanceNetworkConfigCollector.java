package com.ellelia.simulator.ip;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Collects the addresses of this machine's network interfaces.
 */
public class InstanceNetworkConfigCollector
{
	public InstanceNetworkConfig collectNetworkConfig()
	{
		InstanceNetworkConfig config = new InstanceNetworkConfig();
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress a : Collections.list(ni.getInetAddresses())) {
					config.getAddresses().add(a.getHostAddress());
				}
			}
		} catch (SocketException e) {
			// no interfaces to report
		}
		return config;
	}
}
