/*
 * Snapshots an HTMLReader's inSpecial and endCommentsEarly fields along with the base reader
 * state, and apply writes them all back.
 */
package com.ellelia.html;

import com.ellelia.util.SimpleReader;
import com.ellelia.util.SimpleReaderMemento;

public class HTMLReaderMemento extends SimpleReaderMemento{
    int inSpecial;
    boolean endCommentsEarly;

    protected HTMLReaderMemento(HTMLReader reader) {
		super(reader);
		inSpecial = reader.inSpecial;
		endCommentsEarly = reader.endCommentsEarly;
	}

	protected void apply(SimpleReader reader) {
		super.apply(reader);
		// Any other SimpleReader fails this cast, but only after super.apply has already run.
		HTMLReader hr = (HTMLReader) reader;
		hr.inSpecial = inSpecial;
		hr.endCommentsEarly = endCommentsEarly;
	}
}
