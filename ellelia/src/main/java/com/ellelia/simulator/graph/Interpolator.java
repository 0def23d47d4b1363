package com.ellelia.simulator.graph;

import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.TreeSet;
import java.util.Vector;

/**
 * A schedule over time: x in seconds, y the number of agents, hits or a weight.
 */
public abstract class Interpolator implements ParasoftExternalizable
{
	private static final int VERSION = 1;

	protected String id;
	protected KeySet keySet = new KeySet();

	protected Interpolator()
	{
	}

	protected Interpolator(String id, KeySet keySet)
	{
		this.id = id;
		this.keySet = keySet;
	}

	public abstract float getValue(float t);

	public String getID()
	{
		return id;
	}

	public void setID(String id)
	{
		this.id = id;
	}

	public KeySet getKeySet()
	{
		return keySet;
	}

	public float getMinY()
	{
		if (keySet.size() == 0) {
			return 0;
		}
		double min = Double.MAX_VALUE;
		for (int i = 0; i < keySet.size(); i++) {
			min = Math.min(min, keySet.getKey(i).y);
		}
		return (float) min;
	}

	public float getMaxY()
	{
		double max = 0;
		for (int i = 0; i < keySet.size(); i++) {
			max = Math.max(max, keySet.getKey(i).y);
		}
		return (float) max;
	}

	/**
	 * Returns the maximum over time of the sum of the given interpolators.
	 */
	public static int getCombinedMaximum(Vector interpolators)
	{
		return (int) Math.round(combinedMaximum(interpolators));
	}

	protected static double combinedMaximum(Vector interpolators)
	{
		TreeSet<Double> xs = new TreeSet<Double>();
		xs.add(0.0);
		for (Object o : interpolators) {
			KeySet ks = ((Interpolator) o).getKeySet();
			for (int i = 0; i < ks.size(); i++) {
				xs.add(ks.getKey(i).x);
			}
		}
		double max = 0;
		for (double x : xs) {
			double sum = 0;
			for (Object o : interpolators) {
				sum += ((Interpolator) o).getValue((float) x);
			}
			max = Math.max(max, sum);
		}
		return max;
	}

	/**
	 * Scales the y of every key so the combined maximum becomes maxY.
	 */
	public static boolean setCombinedMaximum(Vector interpolators, int maxY)
	{
		double max = combinedMaximum(interpolators);
		if (max <= 0 || maxY < 0) {
			return false;
		}
		double f = maxY / max;
		for (Object o : interpolators) {
			KeySet ks = ((Interpolator) o).getKeySet();
			for (int i = 0; i < ks.size(); i++) {
				ks.getKey(i).y *= f;
			}
		}
		return true;
	}

	/**
	 * Scales the x of every key so the last key of all lies at maxX.
	 */
	public static boolean setMaxX(Vector interpolators, int maxX)
	{
		double max = 0;
		for (Object o : interpolators) {
			KeySet ks = ((Interpolator) o).getKeySet();
			for (int i = 0; i < ks.size(); i++) {
				max = Math.max(max, ks.getKey(i).x);
			}
		}
		if (max <= 0 || maxX <= 0) {
			return false;
		}
		double f = maxX / max;
		for (Object o : interpolators) {
			KeySet ks = ((Interpolator) o).getKeySet();
			for (int i = 0; i < ks.size(); i++) {
				ks.getKey(i).x *= f;
			}
			ks.reset();
		}
		return true;
	}

	public void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeIntVersion(VERSION);
		out.writeUTF(id, "id", null);
		out.startList("keys", keySet.size());
		for (int i = 0; i < keySet.size(); i++) {
			out.prepareForListItem();
			out.writeDouble(keySet.getKey(i).x, "x");
			out.writeDouble(keySet.getKey(i).y, "y");
		}
		out.endList();
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		int version = in.readIntVersion();
		if (version != VERSION) {
			throw new UnsupportedVersion(version);
		}
		id = in.readUTF("id", (String) null);
		keySet = new KeySet();
		int n = in.startList("keys");
		for (int i = 0; i < n; i++) {
			in.prepareForListItem();
			double x = in.readDouble("x");
			keySet.addKey(new Key(x, in.readDouble("y")));
		}
		in.endList();
	}

	public void writeOn(SerializationOutput out) throws IOException
	{
		out.startClass(this);
		out.writeClassName();
		writeExternal(out);
		out.endClass();
	}

	public static Interpolator readFrom(SerializationInput in) throws IOException, ClassNotFoundException
	{
		in.startClass();
		String className = in.readClassName();
		Interpolator instance;
		try {
			instance = (Interpolator) Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
		instance.readExternal(in);
		in.endClass();
		return instance;
	}
}
