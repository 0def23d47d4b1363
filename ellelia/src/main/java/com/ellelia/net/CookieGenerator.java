/*
 * Builds a Cookie request header value from a CookieContainer. getCookieValue clears the shared
 * buffer and lets the container pass the cookies for the URL to useCookie. It then returns the
 * joined text, such as "a=1; b=2", or null when nothing was added.
 */
package com.ellelia.net;

import java.net.URL;

public class CookieGenerator implements CookieMuncher {
	private static final String NL_NULL = "null";

    public CookieGenerator(boolean secure) {
        this.secure = secure;
    }

    public String getCookieValue(CookieContainer jar, URL url) {
        buffer = null;
        jar.useCookies(url, this);
        if (buffer != null) {
            String ret = buffer.toString();
            buffer = null;
            return ret;
        } else {
            return null;
        }
    }

    /**
     * Secure cookies are left out unless this was built with secure true, as are null values and
     * the literal text "null".
     */
    public void useCookie(Cookie yum) {
        if (!secure && yum.isSecure()) {
            return;
        }
        String value = yum.getValue();
        if (value == null || value.equals(NL_NULL)) {
            return;
        }
        if (buffer == null) {
            buffer = new StringBuffer();
        } else {
            buffer.append("; ");
        }
        buffer.append(yum.getName());
        buffer.append("=");
        buffer.append(value);
    }

    boolean secure;
    StringBuffer buffer;
}
