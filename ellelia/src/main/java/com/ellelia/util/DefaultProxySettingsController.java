/*
 * A no-op proxy controller: setProxy always returns false and resetProxy does nothing.
 */
package com.ellelia.util;

import java.net.URL;

public class DefaultProxySettingsController implements ProxySettingsController {

	public DefaultProxySettingsController() {}

	public boolean setProxy(URL url){
    	return false;
	}

	public void resetProxy(){
	}

}
