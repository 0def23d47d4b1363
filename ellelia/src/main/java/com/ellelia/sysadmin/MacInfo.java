package com.ellelia.sysadmin;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The hardware address of this machine's network card.
 */
public class MacInfo {

	/**
	 * @return true for six hex pairs separated by ':' or '-', in any case
	 */
	public static boolean isMacAddress(String s) {
		return s != null && s.matches("[0-9A-Fa-f]{2}([:-][0-9A-Fa-f]{2}){5}");
	}

	/**
	 * @return the address of eth0, else of the first other non-loopback interface that has one,
	 * as XX:XX:XX:XX:XX:XX; null when there is none
	 */
	public static String getMacAddress() {
		try {
			NetworkInterface eth0 = NetworkInterface.getByName("eth0");
			if (eth0 != null && format(eth0.getHardwareAddress()) != null)
				return format(eth0.getHardwareAddress());
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isLoopback() && format(ni.getHardwareAddress()) != null)
					return format(ni.getHardwareAddress());
			}
		} catch (SocketException e) {
		}
		return null;
	}

	private static String format(byte[] mac) {
		if (mac == null || mac.length != 6)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mac.length; i++) {
			if (i > 0)
				sb.append(':');
			sb.append(String.format("%02X", mac[i] & 0xff));
		}
		return sb.toString();
	}
}
