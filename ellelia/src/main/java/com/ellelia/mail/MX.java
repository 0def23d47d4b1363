package com.ellelia.mail;

/**
 * One mail exchanger from a DNS MX record. A lower priority is preferred. MailAddress sets only
 * name and priority, so domain stays null and ttl stays 0.
 */
public class MX {
	/**
	 * The name of the mail server.
	 */
	private String serverName = null;

	/**
	 * priority as indicated by a MX record.
	 */
	private int priority = 0;

	/**
	 * Domain, without host name, for which MX servers may receive mail.
	 */
	private String domain = null;

	/**
	 * time-to-live of this record.
	 */
	private long ttl = 0;

	public MX() {
		//do nothing...
	}

	public MX(String name) {
		this.serverName = name;
	}

	/**
	 * Get the domain for which MX servers may receive mail. This does not
	 * include the host name.
	 */
	public String getDomain() {
		return this.domain;
	}

	public int getPriority() {
		return this.priority;
	}

	public String getName() {
		return this.serverName;
	}

	public long getTTL() {
		return this.ttl;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setName(String name) {
		this.serverName = name;
	}

	public void setTtl(long ttl) {
		this.ttl = ttl;
	}
}
