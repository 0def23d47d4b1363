/*
 * Callback that receives a Cookie, implemented by CookieGenerator to collect header text.
 */
package com.ellelia.net;

public interface CookieMuncher {
	public void useCookie( Cookie yum );
}
