package com.ellelia.net;

import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * A cookie object as returned by the server.
 */
public final class Cookie {
    private static final String NL_SECURE = "secure";
    private static final String NL_PATH = "path";
    private static final String NL_DOMAIN = "domain";
    private static final String NL_EXPIRES = "expires";
    private static final String NL_DATE_PATTERN_SHORT_MONTH = "EEEE, dd-MM-yy HH:mm:ss z";
    private static final String NL_DATE_PATTERN_LONG_MONTH = "EEEE, dd-MMMM-yy HH:mm:ss z";
	/**
	 * Version 2 of the stored layout adds the dynamic flag ahead of the other fields.
	 */
	private final static int version = 2;

    /** the name of the cookie */
    private String name;

    /** the value of the cookie */
    private String value;

    /** the domain that the cookie is valid for */
    private String domain;

    /** the path that the cookie represents, e.g. "/" */
    private String path;

    /** flag indicating if the cookie should only be sent via https */
    private boolean secure;

    /** the absolute expiration date for the cookie, 0 if it lasts for the session */
    private long expiration;

    /** the flag indicating if the cookie is a dynamic cookie */
    private boolean dynamic = true;
    /**
     * Shared by every cookie in the process. When true, setExpiration moves any expiry less than
     * one hour away to one hour from now.
     */
    public static boolean resetExpiration = false;
    /**
     * Creates a <code>Cookie</code> instance with no name, value,
     * domain or path, not secure and lasting for the session.
     */
    public Cookie() {
        this(null, null, null, null, false, 0L);
    }

    /**
     * Creates a <code>Cookie</code> instance with no domain or path,
     * not secure and lasting for the session.
     *
     * @param n the cookie name
     * @param v the cookie value
     */
    public Cookie(final String n, final String v) {
        this(n, v, null, null, false, 0L);
    }

    /**
     * Creates a cookie instance with all the parameters needed.
     *
     * @param n the name of the cookie
     * @param v the value of the cookie
     * @param d the domain that the cookie is valid for
     * @param p the path that the cookie is valid for
     * @param s tells if the cookie should only be sent through ssl connections
     * @param e a long representing the absolute time that the cookie expires
     */
    public Cookie(final String n, final String v, final String d, final String p, final boolean s, final long e) {
        this.name = n;
        this.value = v;
        this.domain = d;
        this.path = p;
        this.secure = s;
        this.expiration = e;
    }

    /**
     * Version 1 data has no dynamic field, so the default true is kept. The read order must match
     * writeExternal exactly.
     */
    public void readExternal(final SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
        switch (version) {
        case 1:
            break;
        case 2:
            this.dynamic = in.readBoolean("dynamic", true);
            break;
        default:
            throw new UnsupportedVersion(version);
        }
        this.name = in.readString("name");
        this.value = in.readString("value");
        this.domain = in.readString("domain");
        this.path = in.readString("path");
        this.secure = in.readBoolean("secure", false);
        this.expiration = in.readLong("expiration", 0L);
    }

    public static Cookie readFrom(final SerializationInput in) throws IOException, ClassNotFoundException {
        final Cookie c = new Cookie();
        in.startClass();
        c.readExternal(in);
        in.endClass();
        return c;
    }

    /**
     * Always writes version 2, with dynamic first.
     */
    public void writeExternal(final SerializationOutput out) throws IOException {
        out.writeByteVersion(version);
        out.writeBoolean(dynamic, "dynamic", true);
        out.writeString(name, "name");
        out.writeString(value, "value");
        out.writeString(domain, "domain");
        out.writeString(path, "path");
        out.writeBoolean(secure, "secure", false);
        out.writeLong(expiration, "expiration", 0L);
    }

    public final void writeOn(final SerializationOutput out) throws IOException {
        out.startClass(this);
        writeExternal(out);
        out.endClass();
    }
    
    /**
     * Returns the cookie name
     *
     * @return the cookie name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the cookie.
     * @param str the new name
     */
    public void setName(final String str) {
        name = str;
    }

    /**
     * Returns the value of the cookie.
     *
     * @return the value of the cookie
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the cookie.
     * @param str the new value
     */
    public void setValue(final String str) {
        value = str;
    }

    /**
     * Returns the cookie domain
     *
     * @return the cookie domain
     */
    public String getDomain() {
        return domain;
    }

    /**
     * Sets the domain of the cookie.
     * @param str the new domain
     */
    public void setDomain(final String str) {
        domain = str;
    }

    /**
     * Returns the cookie path
     *
     * @return the cookie path
     */
    public String getPath() {
        return path;
    }

    /**
     * Sets the path of the cookie.
     * @param str the new path
     */
    public void setPath(final String str) {
        path = str;
    }

    /**
     * Returns the cookie secureness
     *
     * @return the cookie secureness
     */
    public boolean isSecure() {
        return secure;
    }

    /**
     * Sets the secure-ness of the cookie.
     * @param b the new secure-ness
     */
    public void setSecure(final boolean b) {
        secure = b;
    }

    public long getExpiration() {
        return expiration;
    }

    public void setExpiration(final long t) {
        expiration = t;
    }

    /**
     * Returns the dynamic-ness of the cookie
     *
     * @return the dynamic-ness of the cookie
     */
    public boolean getDynamic() {
        return dynamic;
    }
    
    public void setDynamic( final boolean b ) {
    	dynamic = b;
    }

    /**
     * An expiration of 0 marks a session cookie, which expires only when sessionIsOver is true.
     * Otherwise the cookie is expired only once now is strictly past the expiration.
     */
    public boolean isExpired( final boolean sessionIsOver ) {
    	if( expiration == 0 ) {
    		return sessionIsOver;
    	}
    	
    	final long now = System.currentTimeMillis();
    	if( now > expiration ) {
    		//we expired some time back
    		return true;
    	}
    	
    	//we haven't expired yet.
    	return false;
    }
    
    /**
     * Creates a cookie from a URL and a Set-Cookie header value.  The URL
     * supplies the domain if the header doesn't specify one.
     *
     * @param url the URL whose host is the default domain of the cookie
     * @param s   the cookie header value
     * @return a <code>Cookie</code> value, or null if it could not be parsed
     */
    public static Cookie parse(final URL url, final String s) {
        // A null header yields null. Any exception during parsing is logged and also yields null.
        if (s == null) {
            return null;
        }

        final Cookie yum = new Cookie();

        try {
            int eq;

            // grab the nextToken, get out the name/value
            int sc = s.indexOf(";");
            // The segment before the first ";" is name=value. Without "=", the whole segment is
            // the name and the value is empty. For example, "id=42; path=/a; secure" gives name
            // id, value 42, path /a and secure true.
            String next = (sc == -1) ? s : s.substring(0, sc);
            final String tmp = ((sc == -1) ? "" : s.substring(sc + 1));
            eq = next.indexOf("=");
            yum.name = ((eq == -1) ? next.trim() : next.substring(0, eq).trim());
            yum.value = ((eq == -1) ? "" : next.substring(eq + 1).trim());

            // parse these out the other part of the cookie
            final StringTokenizer st = new StringTokenizer(tmp, ";");
            // Unknown attributes are ignored. If an attribute repeats, the last one wins.
            while (st.hasMoreElements()) {
                next = st.nextToken().trim();
                eq = next.indexOf("=");
                final String token = ((eq == -1) ? next.trim() : next.substring(0, eq).trim());
                final String value = ((eq == -1) ? "" : next.substring(eq + 1).trim());

                // date
                if (token.equalsIgnoreCase(NL_EXPIRES)) {
                    try {
                        setExpiration(yum, Date.parse(value));
                        continue;
                    } catch (final IllegalArgumentException e) {
                        // try the other date formats
                    }

                    try {
                        setExpiration(yum, DateFormat.getDateInstance().parse(value).getTime());
                        continue;
                    } catch (final ParseException e) {
                    }

                    try {
                        setExpiration(yum, new SimpleDateFormat(NL_DATE_PATTERN_SHORT_MONTH).parse(value).getTime());
                        continue;
                    } catch (final ParseException e) {
                        //ignore
                    }

                    try {
                        setExpiration(yum, new SimpleDateFormat(NL_DATE_PATTERN_LONG_MONTH).parse(value).getTime());
                        continue;
                    } catch (final ParseException e) {
                        //fall through...
                    }
                    
                    final String pattern = new BuildPattern().buildPattern( value );
                    try {
                        setExpiration(yum, new SimpleDateFormat(pattern).parse(value).getTime());
                    } catch (final ParseException e) {
                        AppLogger.showMessage(NetConstants.get("unable.to.parse.cookie.expiration") + " " + value); //unable to parse cookie expiration
                        AppLogger.logException(e);
                        yum.expiration = 0; // session cookie
                    }

                    // domain
                } else if (token.equalsIgnoreCase(NL_DOMAIN)) {
                    yum.domain = value;

                    // path
                } else if (token.equalsIgnoreCase(NL_PATH)) {
                    yum.path = value;

                    // secure
                } else if (token.equalsIgnoreCase(NL_SECURE)) {
                    yum.secure = true;
                }
            }

            // fix the fields
            if (yum.domain == null) {
                yum.domain = url.getHost();
            }
            if (yum.path == null) {
                yum.path = "/";
            }
        } catch (final Exception e) {
            AppLogger.logException(e);
            return null;
        }

        return yum;
    }

    /**
     * Two-digit years parse as years before 1970 and are shifted. For example, 25 becomes 2025, 99
     * becomes 1999, and 1950 becomes 2050.
     */
    private static void setExpiration(final Cookie yum, final long date) {
        final Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(date));
        int y = cal.get(Calendar.YEAR);
        if (y < 1970) {
            if (y < 70) {
                y += 2000;
            } else if (y < 100) {
                y += 1900;
            } else {
                y += 100;
            }
            cal.set(Calendar.YEAR, y);
        }
        yum.expiration = cal.getTime().getTime();
        // 3600000 ms is one hour. This rule also lifts an expiry already in the past.
        if( resetExpiration && yum.expiration < System.currentTimeMillis() + 3600000L ) {
            yum.expiration = System.currentTimeMillis() + 3600000L;
        }
    }

    // Object methods
    
    /**
     * Returns a brief description of the cookie.
     *
     * @return Description String
     */
    public String toString() {
        // Only name and value appear, with no attributes.
        return (name + "=" + value);
    }
}
