package com.ellelia.simulator.graph;

import java.io.Serializable;
import java.util.Vector;

/**
 * The keys of a schedule, kept sorted by x.
 */
public class KeySet implements Serializable
{
	protected Vector<Key> keys = new Vector<Key>();

	/** index of the segment found by the last lookup */
	protected transient int cursor = 0;

	public synchronized void addKey(Key key)
	{
		int i = keys.size();
		while (i > 0 && keys.elementAt(i - 1).x > key.x) {
			i--;
		}
		keys.insertElementAt(key, i);
	}

	public int size()
	{
		return keys.size();
	}

	public Key getKey(int i)
	{
		return keys.elementAt(i);
	}

	/**
	 * Rewinds the lookup cursor; the keys stay.
	 */
	public synchronized void reset()
	{
		cursor = 0;
	}

	public synchronized KeySet getCopy()
	{
		KeySet copy = new KeySet();
		for (Key key : keys) {
			copy.keys.addElement(new Key(key.x, key.y));
		}
		return copy;
	}

	/**
	 * Returns the value at x, linear between keys, the first y before the first key and the
	 * last y after the last; 0 with no key.
	 */
	synchronized float getLinearValue(double x)
	{
		int n = keys.size();
		if (n == 0) {
			return 0;
		}
		if (x <= keys.elementAt(0).x) {
			return (float) keys.elementAt(0).y;
		}
		if (x >= keys.elementAt(n - 1).x) {
			return (float) keys.elementAt(n - 1).y;
		}
		if (cursor >= n - 1 || keys.elementAt(cursor).x > x) {
			cursor = 0;
		}
		while (keys.elementAt(cursor + 1).x < x) {
			cursor++;
		}
		Key a = keys.elementAt(cursor);
		Key b = keys.elementAt(cursor + 1);
		if (b.x == a.x) {
			return (float) b.y;
		}
		return (float) (a.y + (b.y - a.y) * (x - a.x) / (b.x - a.x));
	}
}
