/*
 * Stores a UTF-8 URL flag, off by default, and a caller-set fallback encoding.
 */
package com.ellelia.net;

public class DefaultURLEncodingPreferenceProvider implements
		URLEncodingPreferenceProvider {

	public boolean getSendURLAsUTF8() {
		return this.sendURLAsUTF8;
	}

	public void setSendURLAsUTF8(boolean val) {
		this.sendURLAsUTF8 = val;
	}

	/**
	 * The argument is ignored; the stored encoding is returned, null until set.
	 */
	public String getFallBackEncoding(boolean useSystemEncoding) {
		return this.encoding;
	}

	public void setFallBackEncoding(final String encoding) {
		this.encoding = encoding;
	}

	private String encoding;
	private boolean sendURLAsUTF8 = false;

}
