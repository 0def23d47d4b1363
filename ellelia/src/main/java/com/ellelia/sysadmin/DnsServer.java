/*
 * Pairs a DNS server's hostname with its IP address, both null until set.
 */
package com.ellelia.sysadmin;

public class DnsServer {
	public String getHostname() {
		return hostname;
	}
	public String getIp() {
		return ip;
	}
	public void setHostname(String h) {
		hostname = h;
	}
	public void setIp(String i) {
		ip = i;
	}
	private String hostname = null;
	private String ip = null;
}
