/*
 * Lets a caller have the cookies for a URL passed to a CookieGenerator.
 */
package com.ellelia.net;

import java.net.URL;

public interface CookieContainer {
	public void useCookies(URL url, CookieGenerator muncher);	
}
