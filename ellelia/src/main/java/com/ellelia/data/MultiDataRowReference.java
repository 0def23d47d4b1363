package com.ellelia.data;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A thin wrapper around a collection of DataSource names and
 * DataRowReferences.
 *
 * Instances of this class have internal state, and hence cannot be shared
 * among threads. This class implements {@link #compareTo}, which means
 * that instances <em>can</em> be used as keys in a {@link java.util.TreeMap}
 * and/or added to a {@link java.util.TreeSet}.
 *
 * @see DataRowReference
 */
public class MultiDataRowReference
	implements Comparable
{
	/**
	 * Format version of the fields written by writeExternal. readExternal accepts 1 and 2. This is
	 * separate from the envelope version 1 that writeOn writes and readFrom checks.
	 */
	private static final byte VERSION = 2;

	/**
	 * Reference for "no rows" (usually returned on error conditions).
	 * This field is static, hence shared. It can be safely compared to any
	 * reference naively (i.e., using ==).
	 */
	public static MultiDataRowReference NO_ROW
		= new MultiDataRowReference(DataRowReference.NO_ROW);

	/**
	 * Keyed by data source name. The TreeMap keeps iteration sorted by name, and compareTo,
	 * toString, getFileString and writeExternal all walk it in that order. Adding a second
	 * reference with the same name replaces the earlier one.
	 */
	private final Map refs = new TreeMap();

	/**
	 * Both flags start true, so an instance with no references reports first and last. Each add
	 * ANDs them down. remove leaves them unchanged, so once a flag is false it stays false.
	 */
	private boolean first = true;
	private boolean last = true;

	/**
	 * Creates an empty MultiDataRowReference. This is primarily used for
	 * unmarshalling. <em>Don't use this constructor!</em>
	 */
	public MultiDataRowReference() {
		// Only meant for unmarshalling via reflection.
	}

	/**
	 * Create a new MultiDataRowReference with the given reference. Additional
	 * references will be added via the {@link #add} method.
	 */
	public MultiDataRowReference(DataRowReference dataRowReference) {
		// NO_ROW is built through this constructor, so its flags come from
		// DataRowReference.NO_ROW.
		add(dataRowReference);
	}

	/**
	 * Adds a new DataRowReference to this instance
	 */
	public void add(DataRowReference dataRowReference) {
		// The flags are ANDed before the put. A reference later replaced under the same name still
		// counts toward them.
		first &= dataRowReference.isFirstPosition();
		last &= dataRowReference.isLastPosition();
		refs.put(dataRowReference.getDataSourceName(), dataRowReference);
	}

	/**
	 * Removes a DataRowReference from this instance.
	 */
	public void remove(DataRowReference dataRowReference) {
		// Removes whatever reference is stored under that data source name, not necessarily the
		// object passed in.
		refs.remove(dataRowReference.getDataSourceName());
	}

	/**
	 * Returns the DataRowReference for the data source name specified by the
	 * argument
	 *
	 * @param name the name of the data source.
	 *
	 * @return the DataRowReference for the given data source name.
	 */
	public DataRowReference get(String name) {
		// Returns null when no reference is stored under the name.
		return (DataRowReference)refs.get(name);
	}

	/**
	 * Returns true if this represents the first row. It is equivalent to
	 * ANDing together the results of calling
	 * {@link DataRowReference#isFirstPosition} on all of the DataRow references.
	 */
	public boolean isFirstRow() {
		return first;
	}

	/**
	 * Returns true if this represents the last row.
	 */
	public boolean isLastRow() {
		return last;
	}

	/**
	 * Two references are equal if {@link #compareTo} returns 0 for them.
	 */
	public boolean equals(Object obj) {
		// Anything that is not a MultiDataRowReference compares as 1, so it is never equal.
		if (compareTo(obj) == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Compares this reference with the given object. Objects which are not
	 * MultiDataRowReferences always compare greater.
	 */
	public int compareTo(Object obj) {
		return compareToHelper(obj, true);
	}

	/**
	 * Helper routine for comparing MDRRs. This method helps us to keep
	 * comparisons symmetric: without it comparing (MDRR1, MDRR2) returns a
	 * different result than (MDRR2, MDRR1) for certain scenarios. This method
	 * handles this case by adding in an extra step: if in our first direction
	 * we compare unequal, we do the comparison in the opposite direction.
	 *
	 * It may not seem to make sense to flip the direction here again, but you
	 * wouldn't want NO_ROW.compareTo(MDRR) to return different results if the
	 * order of the comparison is flipped.
	 */
	public int compareToHelper(Object obj, boolean checkReverse) {
		// deal with object identity directly
		if (this == obj) {
			return 0;
		}

		// check type first
		if (obj instanceof MultiDataRowReference) {
			MultiDataRowReference other = (MultiDataRowReference) obj;
			int comp = 0;

			// walk through and compare the MDRRs DrrNames
			Iterator entriesItr = refs.entrySet().iterator();
			while (entriesItr.hasNext()) {
				Map.Entry entry = (Map.Entry) entriesItr.next();
				Object key = entry.getKey();

				// need to handle the case when the other drr does not
				// have the same name, but the unique row value is set
				// to the same value.
				DataRowReference otherDrr = (DataRowReference) other.refs.get(key);
				DataRowReference drr = (DataRowReference) entry.getValue();

				// When the other side lacks this name, only row numbers are compared, using the
				// other's first reference in name order. The other must then hold at least one
				// reference, or next() throws NoSuchElementException. NO_ROW skips this fallback
				// and passes the possibly null reference to DataRowReference.compareTo.
				if (otherDrr == null && this != MultiDataRowReference.NO_ROW) {
					otherDrr = (DataRowReference)
							other.refs.values().iterator().next();
					if (drr.getRow() == otherDrr.getRow()) {
						comp = 0;
					} else {
						// Example: rows 3 and 5 give -1, rows 5 and 3 give 1.
						comp = (drr.getRow() > otherDrr.getRow()) ? 1 : -1;
					}
				} else {
					comp = drr.compareTo(otherDrr);
				}

				// quit as soon as we find DrrNames that are unequal
				if (comp != 0) {
					break;
				}
			}

			// if we've dropped out of the top of the loop with a zero
			// then we know the DrrNames are all equal.
			// Otherwise, we should see if we get a different result if
			// we flipped comparisons
			if (comp != 0 && checkReverse) {
				return other.compareToHelper(this, false);
			}

			return comp;
		}
		else {
			// this object is not comparable to this thing
			return 1;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		StringBuffer buff = new StringBuffer();

		Iterator itr = refs.values().iterator();
		// A single reference prints its display description. Several are joined with ", " and end
		// with ". ", so two give "a, b. ". An empty instance gives "".
		if (refs.size() == 1) {
			// only one row
			DataRowReference ref = (DataRowReference) itr.next();
			return ref.getDisplayDescription();
		}
		else {
			// more then one row
			while (itr.hasNext()) {
				buff.append(itr.next());
				if (itr.hasNext()) {
					buff.append(", ");
				} else {
					buff.append(". ");
				}
			}
		}

		return buff.toString();
	}

	/**
	 * Calls getFileString(false) to get the File
	 * String (the form in which the data appear in files).
	 * Produces <code>_Row_3</code> as a result.
	 *
	 * @return the File String.
	 */
	public String getFileString() {
		return this.getFileString(false);
	}

	/**
	 * Returns the File String (the form in which the data appear in
	 * files).
	 *
	 * @param prependZeros whether zeros should be prepended.
	 *
	 * @return the File String.
	 */
	public String getFileString(boolean prependZeros) {
		StringBuffer buff = new StringBuffer();

		Iterator itr = refs.values().iterator();
		if (refs.size() == 1) {
			// only one row
			DataRowReference ref = (DataRowReference) itr.next();
			int row = ref.getRow();
			// A negative row number stands for every row and gives "_AllRows". Row 3 gives
			// "_Row_3".
			if (row < 0) {
				return "_AllRows";
			} else if (prependZeros) {
				return new StringBuilder("_Row_")
					.append(StringUtil.prependZeros(String.valueOf(row))).toString();
			} else {
				return new StringBuilder("_Row_")
					.append(String.valueOf(row)).toString();
			}
		}
		else {
			// more then one row
			while (itr.hasNext()) {
				buff.append(itr.next());
				if (itr.hasNext()) {
					buff.append("_");
				}
			}
		}
		return buff.toString();
	}

	/**
	 * Unmarshal a data row reference from the given stream.
	 *
	 * @param in the stream to read from
	 * @return the recreated dataRowReference
	 *
	 * @see SerializationInput
	 */
	public static MultiDataRowReference readFrom(SerializationInput in)
				throws IOException, ClassNotFoundException
	{
		in.startClass();
		int version = in.readByteVersion();
		// The envelope version must be exactly 1 to match writeOn. The inner field version is
		// checked separately in readExternal.
		if (version != 1) {
			throw new UnsupportedVersion(version);
		}

		String name = in.readClassName();
		MultiDataRowReference mref;
		try {
			// Reflection requires the named class to have a public no-argument constructor, which
			// is why the otherwise unused constructor exists. ClassNotFoundException propagates to
			// the caller.
			Class cls = Class.forName(name);
			mref = (MultiDataRowReference) cls.newInstance();
		}
		catch (InstantiationException e) {
			throw new IOException(e.getMessage());
		}
		catch (IllegalAccessException e) {
			throw new IOException(e.getMessage());
		}

		// Read order mirrors writeOn: version, class name, fields, then endClass.
		mref.readExternal(in);
		in.endClass();
		return mref;
	}

	/**
	 * Marshal the given data row reference to the given stream.
	 *
	 * @param out the stream to write this row reference to
	 *
	 * @see SerializationOutput
	 */
	public void writeOn(SerializationOutput out) throws IOException {
		out.startClass(this);

		out.writeByteVersion(1);
		out.writeClassName();
		writeExternal(out);

		out.endClass();
	}

	/**
	 * Unmarshal a data row reference from the given stream.
	 *
	 * @param in the stream to read from
	 *
	 * @see SerializationInput
	 */
	protected void readExternal(SerializationInput in)
		throws IOException, ClassNotFoundException
	{
		int version = in.readByteVersion();
		if (version > VERSION || version < 1) {
			throw new UnsupportedVersion(version);
		}
		switch (version) {
		// Version 1 streams carry no flags. They keep their initial true and are derived only from
		// the references added below.
		case 1:
			break;
		case 2:
			this.first = in.readBoolean("first", true);
			this.last = in.readBoolean("last", true);
			break;
		default:
			throw new UnsupportedVersion(version);
		}

		// Each reference goes through add, so the flags read above are ANDed further, and
		// duplicate names collapse to the last one read.
		int size = in.readInt("refsSize");
		for (int i = 0; i < size; i++) {
			DataRowReference ref = DataRowReference.readFrom(in);
			this.add(ref);
		}
	}

	/**
	 * Marshal the given data row reference to the given stream.
	 *
	 * @param out the stream to write this row reference to
	 *
	 * @see SerializationOutput
	 */
	protected void writeExternal(SerializationOutput out) throws IOException {
		// Field order must match the version 2 branch of readExternal.
		out.writeByteVersion(VERSION);
		out.writeBoolean(first, "first", true);
		out.writeBoolean(last, "last", true);
		out.writeInt(refs.size(), "refsSize");
		Iterator itr = refs.values().iterator();
		while (itr.hasNext()) {
			DataRowReference ref = (DataRowReference) itr.next();
			ref.writeOn(out);
		}
	}

}
