package com.ellelia.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * SimpleReader - base class that provides the framework for
 * doing character scanning.
 */

public class SimpleReader {
    /**
     * When reading a concatenated file that must be recognized as separate
     * files, we keep track of different line offsets depending on the file
     * being read.
     */
    protected int offset;
    /**
     * The reader for the current file.
     */
    private Reader in = null;
    /**
     * The index into character stream.
     */
    protected int curr;
    /**
     * The line number (column and line are one-based position, same as editors).
     */
    protected int line;
    /**
     * Character index at which the last line ended.
     */
    protected int currLineOffset;
    /**
     * Position offset of matched token
     */
    protected int start;
    /**
     * -1 if no character is pushed, otherwise the pushed character.
     */
    private int pushed = -1;

    /**
     * The last character read from the input stream.
     */
    private int lastReadChar;
    /**
     * The error reporting mechanism.
     */
    protected MessageStrategy errors;
    /**
     * The filename of the file currently being parsed.
     */
    protected String currentFile;
    /**
     * A scratch buffer that can be used to construct matched strings.
     */
    protected StringBuffer sb;

    /**
     * When true the line number is incremented on the next read.
     */
    private boolean incrementLineNumber;

    /**
     * Creates a reader using the given error strategy.
     */
    protected SimpleReader(MessageStrategy errorStrategy) {
        errors = errorStrategy;
        sb = new StringBuffer();
        offset = 0;
        lastReadChar = 0;
    }


    /**
     * Change the MessageStrategy and return the old one.
     */
    public final MessageStrategy errorStrategy(MessageStrategy m) {
        MessageStrategy old = errors;
        errors = m;
        return old;
    }


    protected final int getLastReadChar() {
        return lastReadChar;
    }

    /**
     * Read next character from specified stream.
     */
    protected final int nextChar() throws IOException {
        curr++;

        //If true here we have already reached the end of the line and we are ready to increment the line.
        if (incrementLineNumber) {
            line++;
            incrementLineNumber = false;
        }
        int c;
        if (pushed != -1) {
            c = pushed;  // re-read eaten character.
            pushed = -1;
        }
        else {
            if (in == null) {
                throw new IOException("null InputStream");
            }
            c = in.read();


            if ((c == '\n')
                || (lastReadChar == '\r')) // The last read character is set at the end of this method.
            {
                //Once we have reached the end of a line we set this to true for the next time nextChar is called.
                incrementLineNumber = true;
                currLineOffset = curr;
            }
        }
        if (c != -1) {
            lastReadChar = c;
        }
        return c;
    }

    /**
     * Push a character (re-eats the last char)
     */
    protected final void pushChar(int c) {
        curr--;
        pushed = c;
    }

    /**
     * Post an error prefixed with the current file and line.
     */
    protected void postBasicError(String msg) {
        postError(currentFile + ":" + getLine() + ": " + msg);
    }

    /**
     * post an error using the preset default strategy
     */
    protected void postError(String message) {
        if (errors != null) {
            errors.post(new FileLineMessage(currentFile, getLine(), message));
        }
    }

    /**
     * Sets up the SimpleReader without having to call new.
     */
    protected void setup(Reader reader, String file) {
        currentFile = file;
        in = reader;
        line = 1;
        curr = 0;
        currLineOffset = 0;
    }

    /**
     * Cleanup the SimpleReader closing the stream.
     */
    protected void cleanup() {
        cleanup(true);
    }


    /**
     * Cleanup the SimpleReader closing the stream (if applicable).
     *
     * @param closeStream is the underlying stream to be closed or not?
     */
    protected void cleanup(boolean closeStream) {
        currentFile = null;
        if (closeStream && (in != null)) {
            try {
                in.close();
            } catch (IOException e) {
                AppLogger.logException(e);
            }
            in = null;
        }
    }

    /**
     * Replace the current input stream with the new one.  This closes
     * the old one as well.
     */
    protected void replaceStream(InputStream newStream) {
        replaceStream(newStream, true);
    }

    /**
     * Replace the current input stream with the new one.  This
     * optionally closes the old one as well.
     */
    protected void replaceStream(InputStream newStream, boolean close) {
        if ((in != null) && (close)) {
            try {
                in.close();
            } catch (IOException e) {
                AppLogger.logException(e);
            }
        }
        in = new BufferedReader(new InputStreamReader(newStream));
    }

    /**
     * Replace the current input stream with the new one.  This closes
     * the old one as well.
     */
    protected void replaceStream(Reader newReader) {
       replaceStream(newReader, true);
    }

    /**
     * Replace the current input reader with the new one.  This
     * optionally closes the old one as well.
     */
    protected void replaceStream(Reader newReader, boolean close) {
        if ((in != null) && (close)) {
            try {
                in.close();
            } catch (IOException e) {
                AppLogger.logException(e);
            }
        }
        in = new BufferedReader(newReader);
    }

    /**
     * Set the stream position index.
     */
    public void setCurr(int curr) {
        this.curr = curr;
    }

    /**
     * Set the line number.
     */
    public void setLine(int line) {
        this.line = line;
    }

    /**
     * Get the one-based line number.
     */
    public int getLine() {
        return line + offset;
    }

    /**
     * Set the line number offset that will
     * be added to the line number returned by getLine.
     */
    public void setOffset(int lineOffset) {
        offset = lineOffset;
    }

    /**
     * Get the currently open file being parsed.
     */
    public String getCurrentFile() {
        return currentFile;
    }

    public SimpleReaderMemento getState() {
        return new SimpleReaderMemento(this);
    }

    public void setState(SimpleReaderMemento memento) {
        memento.apply(this);
    }

    /**
     * Expose underlying reader.
     */
    public Reader getRawReader() {
        return in;
    }

    /**
     * Replace underlying reader without closing the old one.
     */
    public void setRawReader(Reader r) {
        in = r;
    }

    /**
     * Immediately returns pushed, so SimpleReaderMemento can correctly save
     * the state.
     */
    int getPushed() {
        return pushed;
    }

    /**
     * Immediately sets pushed, so SimpleReaderMemento can correctly restore
     * the state.
     */
    void setPushed(int p) {
        pushed = p;
    }
}
