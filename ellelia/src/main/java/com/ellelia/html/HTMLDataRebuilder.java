/*
 * Reruns the HTMLDataReaderOL parsing logic over the nodes already held in an HTMLData instead of
 * over an input stream, and writes the results back into that same object.
 */
package com.ellelia.html;

import com.ellelia.app.App;
import com.ellelia.util.UnreachableCodeException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Map;

/**
 * This class rebuilds an HTMLData object.
 */
public class HTMLDataRebuilder extends HTMLDataReaderOL {
    HTMLData data;

    Enumeration enumr;

    HTMLDataRebuilder() {
        super(App.getApp());
    }

    void rebuild(HTMLData data) throws InterruptedException {
        this.data = data;
        try {
            enumr = data.elements();
            // enumr must be set first because getNext pulls nodes from it; since no stream is
            // read, an IOException is not expected, and it is turned into an unchecked exception.
            _parse(null, null);
            data.hash = tops;
        } catch (IOException e) {
            throw new UnreachableCodeException();
        }
    }

    protected void setup(InputStream in, String file) {
    }

    protected void cleanup() {
    }

    /**
     * Fills in the existing data object instead of creating a new one; encoding is not used.
     */
    HTMLData createData(HTMLNode top, HTMLText topText, HTMLSpecial topSpecial, HTMLComment firstComment,
            Map<String, BeginAnchor> tops, String encoding) {
        data.top = top;
        data.text = topText;
        data.special = topSpecial;
        data.comment = firstComment;
        data.hash = tops;
        return data;
    }

    protected HTMLNode getNext() throws IOException, InterruptedException {
        if (enumr.hasMoreElements()) {
            HTMLNode node = (HTMLNode) enumr.nextElement();
            // Each node is reattached under the parser's current parent as it is handed back.
            node.setParent(currParent());
            return node;
        }
        return null;
    }
}
