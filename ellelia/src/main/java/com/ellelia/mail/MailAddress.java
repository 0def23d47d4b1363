/*
 * Splits an address at its first '@' into user name and domain, and from the constructor looks up
 * the domain's MX records through DNS. It keeps the two records with the lowest priority values as
 * the primary and secondary servers. When no MX records are found, the domain itself becomes the
 * primary server with priority 0. The getters return null or 0 for an empty slot, and main prints
 * these values for one address.
 */
package com.ellelia.mail;

import com.ellelia.util.AppLogger;

import java.util.Collections;
import java.util.Vector;

import javax.mail.internet.AddressException;

import org.xbill.DNS.Lookup;
import org.xbill.DNS.MXRecord;
import org.xbill.DNS.Record;
import org.xbill.DNS.TextParseException;
import org.xbill.DNS.Type;

/**
 * Represention of a user name and domain.
 */
public class MailAddress {
    private static final String NL_USAGE = "Usage: java com.ellelia.mail.MailAddress user@domain";

    private static final String NL_USERNAME = "username     : ";
    private static final String NL_HOSTNAME = "hostname     : ";
    private static final String NL_PRIMARY = "MX Primary   : ";
    private static final String NL_SECONDARY = "MX Secondary : ";

    private static final String NL_SPACE = " ";

    private boolean debug = false;
	private boolean verbose = false;

	/** The user name, ie "bob" */
	private String username = null;

    /** The domain part of the address, ie "example.com" */
	private String hostname = null;
	/**
	 * mx1 holds the preferred server (lowest priority value) and mx2 the next one; both are set
	 * only by setMXFromDns.
	 */
	private MX mx1 = null;
	private MX mx2 = null;

	/**
	 * Leaves every field null; the MX slots are filled only if setMXFromDns is called after a host
	 * name has been set.
	 */
	public MailAddress() {
	}

	/**
	 *  @param emailAddress The email address in form username@hostname.
	 */
	public MailAddress(String emailAddress) throws AddressException {
		// The order matters, because setMXFromDns queries the hostname that splitAddress sets.
		splitAddress(emailAddress);
		setMXFromDns();
	}

	/**
	 * @param email The email address in form username@hostname.
	 */
	protected void splitAddress(String email) throws AddressException {
        if (email == null) {
            throw new AddressException("Null email address");
        }

		int atIndex = email.indexOf('@');

		if (atIndex < 0) {
			throw new AddressException("Invalid email address: " + email);
		}

        username = email.substring(0, atIndex);

        hostname = email.substring(atIndex + 1);
        // Only requires a dot somewhere in the domain, so "bob@localhost" is rejected while any
        // dotted domain is accepted.
        int dotIndex = hostname.indexOf('.');
        if (dotIndex < 0) {
            throw new AddressException("Invalid email address: " + email);
        }
	}

    /** Query the DNS for the MX records for this hostname. */
    public void setMXFromDns() {
        Vector mxServers = new Vector();
        Record[] records = null;
        try {
            // An unparsable name throws TextParseException, which is logged and treated like
            // finding no records; a null result from run() is handled the same way.
            Lookup lookup = new Lookup(hostname, Type.MX);
            if (lookup != null) {
                records = lookup.run();
            }
        } catch (TextParseException e) {
            AppLogger.logException(e);
        }
        if (records != null) {
            for (int i = 0; i < records.length; i++) {
                if (records[i] instanceof MXRecord) {
                    MXRecord mx =
                            (MXRecord) records[i];
                    MX tmpMX = new MX(mx.getTarget().toString());
                    tmpMX.setPriority(mx.getPriority());
                    mxServers.add(tmpMX);
                }
            }
        }

        // With no records the domain is the primary, with one record that record is the primary,
        // and with more the list is sorted and the first two kept. For example, priorities 20, 10
        // and 30 give mx1 the 10 entry and mx2 the 20 entry.
        if (mxServers.size() < 1) {
            mx1 = new MX(hostname);
            mx2 = null;
        } else if (mxServers.size() == 1) {
            // mx2 keeps its earlier value, which is null on a freshly built instance.
            mx1 = (MX) mxServers.get(0);
        } else {
            Collections.sort(mxServers, new MXPriorityComparator());
            mx1 = (MX) mxServers.get(0);
            mx2 = (MX) mxServers.get(1);
        }
    }

	public String getUsername() {
		return this.username;
	}

	public String getHostname() {
		return this.hostname;
	}

    public String getMXPrimary() {
        String p = null;
        if (mx1 != null) {
            p = mx1.getName();
        }
        return p;
    }

    public String getMXSecondary() {
        String s = null;
        if (mx2 != null) {
            s = mx2.getName();
        }
        return s;
    }

    /**
     * 0 is returned both for an empty slot and for the domain fallback, so a priority of 0 alone
     * does not show whether an MX record was found.
     */
    public int getMXPrimaryPriority() {
        int p = 0;
        if (mx1 != null) {
            p = mx1.getPriority();
        }
        return p;
    }

    public int getMXSecondaryPriority() {
        int p = 0;
        if (mx2 != null) {
            p = mx2.getPriority();
        }
        return p;
    }

	public boolean getDebug() {
		return this.debug;
	}

	public boolean getVerbose() {
		return this.verbose;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Needs exactly one argument; a missing secondary prints as "null 0".
	 */
	public static void main(String[] args) {
		MailAddress addr = null;
		if (args.length != 1) {
			System.out.println();
            System.out.println(NL_USAGE);
			System.exit(-1);
		}

		try {
			addr = new MailAddress(args[0]);

            System.out.println(NL_USERNAME + addr.getUsername());
            System.out.println(NL_HOSTNAME + addr.getHostname());
            System.out.println(NL_PRIMARY +
                               addr.getMXPrimary() + NL_SPACE +
                               addr.getMXPrimaryPriority());
            System.out.println(NL_SECONDARY +
                               addr.getMXSecondary() + NL_SPACE +
                               addr.getMXSecondaryPriority());
		} catch (AddressException e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		} catch (ExceptionInInitializerError e) {
			e.getException().printStackTrace();
			System.out.println(e.getException().getMessage());
		} catch (RuntimeException e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}
}
