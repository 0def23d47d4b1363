/*
 * Callback told when a cookie is updated, or deleted with a reason.
 */
package com.ellelia.net;

public interface CookieListener {
	public void cookieUpdated( Cookie yum );
	public void cookieDeleted( Cookie yum, String reason );
}
