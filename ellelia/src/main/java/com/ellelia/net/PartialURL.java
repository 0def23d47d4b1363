package com.ellelia.net;

import java.net.MalformedURLException;

/**
 * A URL that may be relative, kept as it was written.
 */
public class PartialURL {
    protected String url;

    public PartialURL (String url) throws MalformedURLException {
	if (url == null)
	    throw new MalformedURLException ("null");
	this.url = url;
    }

    public String toString () {
	return url;
    }

}
