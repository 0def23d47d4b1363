/*
 * Keeps a list of distinct strings in sorted order and remembers the index of the entry last
 * passed to update, or -1. New strings go in at the position SortableVector.insert returns, with
 * this object as the sorter, and index is shifted so it keeps pointing at the same entry.
 * writeExternal emits the version-3 layout, and readExternal accepts versions 1 to 3.
 */
package com.ellelia.util;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class MailingList implements Sorter<String> {
	private static final byte VERSION = 3;
	private Vector<String> mailtos;
	private int index;
	
	public MailingList() {
		index = -1;
		mailtos = new Vector<String>();
	}

	public void add(String s) {
		update(s, false);
	}
	
	public void update(String s) {
		update(s, true);
	}
	/**
	 * Adds s only if it is absent. If the insert lands at or before the remembered index, that
	 * entry moves right, so index is bumped; for example, index 2 with an insert at 1 gives 3.
	 * With updateIndex set, index then points at s, whether s is new or already present.
	 */
	private void update(String s, boolean updateIndex) {
		int x = mailtos.indexOf(s);
		if (x < 0) {
			x = SortableVector.insert(mailtos, this, s);
			if (index >= x)
				index++;
		}
		if (updateIndex) {
			index = x;
		}
	}
	
	/**
	 * Removing the remembered entry clears index to -1, and removing one before it shifts index
	 * left by one. An absent string changes nothing.
	 */
	public void remove(String s) {
		int x = mailtos.indexOf(s);
		if (x >= 0) {
			mailtos.removeElementAt(x);
			if (index == x)
				index = -1;
			else if (index > x)
				index--;
		}
	}
	
	public Enumeration<String> elements() {
		return mailtos.elements();
	}

	public int size() {
		return mailtos.size();
	}

	/**
	 * Layout: the version byte, the string list, then index with -1 as its default.
	 */
	public void writeExternal(SerializationOutput out) throws IOException {
		out.writeByteVersion(VERSION);
		out.writeUTF(mailtos, "mailto"); //$NON-NLS-1$
		out.writeInt(index, "index", -1); //$NON-NLS-1$
	}
	
	public void writeOn(SerializationOutput out) throws IOException {
		out.startClass(this);
		writeExternal(out);
		out.endClass();
	}
	
	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int n;
		byte version = in.readByteVersion();
		
		// The cases fall through: version 3 reads the list and then the index, version 2 reads
		// only the index, and version 1 reads nothing here.
		switch (version) {
			case 3:
				in.readUTF("mailto", mailtos); //$NON-NLS-1$
			case 2:
				index = in.readInt("index", -1); //$NON-NLS-1$
			case 1: 
    			break;
			default:
				throw new UnsupportedVersion(version);
		}
		// Older layouts store a count followed by the strings. Version-1 strings are re-sorted as
		// they are inserted, while version-2 strings are appended in stored order.
		if (version < 3) {
    		n = in.readInt("mailtosSize"); //$NON-NLS-1$
    		for (int i = 0; i < n; i++) {
    			if (version == 1) {
    				SortableVector.insert(mailtos, this, in.readUTF("mailto")); //$NON-NLS-1$
    			} else {
    				mailtos.addElement(in.readUTF("mailto")); //$NON-NLS-1$
    			}
    		}
		}
	}
	
	public static MailingList readFrom(SerializationInput in) throws IOException, ClassNotFoundException {
		MailingList mlist = new MailingList();
		in.startClass();
		mlist.readExternal(in);
		in.endClass();
		return mlist;
	}

	public int getLastIndex() {
		return index;
	}
	
	/**
	 * Plain String order, used when this list is the sorter for SortableVector.insert.
	 */
	public int compare(String first, String second) {
		return first.compareTo(second);
	}
}
