package com.ellelia.util;

import java.io.PrintStream;
import java.util.Vector;

/**
 *	This class simply prints out the entire context of all messages
 *	posted to the specified PrintStream.  It is mostly used for
 *	debuging code.
 */

public class DebugStrategy implements MessageStrategy {

    private PrintStream out;

    public DebugStrategy(PrintStream p_out) {
        out = p_out;
    }

    public void post(Message p_msg) {
        // Each enumerated key is looked up on the message, so a key that lookup cannot resolve is
        // printed as [null].
        Vector v = p_msg.enumerate();
        for ( int i=0; i<v.size(); ++i ) {
            String key = (String) v.elementAt(i);
            Object obj = p_msg.lookup(key);
            if ( obj == null ) {
                out.println(key + "=[null]");
            } else {
                if ( obj instanceof String ) {
                    out.println(key + "=" + obj);
                } else {
                    // Non-string values also show their runtime class, so the string "5" can be
                    // told apart from an Integer 5.
                    out.println(key + "=" + obj + " (" + obj.getClass() + ")");
                }
            }
        }
    }

    protected void finalize() throws Throwable {
        try {
            out = null;
        } finally {
            super.finalize();
        }
    }
}
