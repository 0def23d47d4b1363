package com.ellelia.util;

/**
 * SimpleReaderMemento - this object is used
 * to save the state of a SimpleReader.
 * Usage:  SimpleReaderMemento currMemento = reader.getState();
 */

public class SimpleReaderMemento {
    String file;    // file at time of invoke
    int offset;     // line offset
    int curr;       // character index
    int line;       // line number
    int currLineOffset;
    int start;      // start offset for some matches.
    int pushed;

    /**
     * Constructor saves state of the SimpleReader.
     */
    protected SimpleReaderMemento(SimpleReader reader) {
        offset = reader.offset;
        curr = reader.curr;
        line = reader.line;
        currLineOffset = reader.currLineOffset;
        start = reader.start;
        pushed = reader.getPushed();
        file = reader.currentFile;
    }

    /**
     * Restores the saved state into the SimpleReader.
     */
    protected void apply(SimpleReader reader) {
        reader.offset = offset;
        reader.curr = curr;
        reader.line = line;
        reader.currLineOffset = currLineOffset;
        reader.start = start;
        reader.currentFile = file;
        reader.setPushed(pushed);
    }
}
