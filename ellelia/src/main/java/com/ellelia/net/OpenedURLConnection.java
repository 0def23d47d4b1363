package com.ellelia.net;

import java.net.URL;

/**
 * A connection over a header and content that were already read; connect() touches no network.
 */
public class OpenedURLConnection extends CustomURLConnection {

    /**
     * @param content the body bytes, may be null
     * @param rawHeader the header text, CRLF-separated, status line first
     */
    public OpenedURLConnection(URL url, byte[] content, String rawHeader) {
        super(url);
        this.header = rawHeader;
        this.data = content;
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
    }

    public boolean usingProxy() {
        return false;
    }
}
