/*
 * A PartialURL that also carries an int line number given at construction, returned by getLine for
 * LineProvider.
 */
package com.ellelia.net;

import com.ellelia.util.LineProvider;

import java.net.MalformedURLException;

public class LinedPartialURL extends PartialURL implements LineProvider {
    protected int line;

    public LinedPartialURL (String url, int line) throws MalformedURLException {
	super (url);
	this.line = line;
    }

    public int getLine () {
	return line;
    }

}
