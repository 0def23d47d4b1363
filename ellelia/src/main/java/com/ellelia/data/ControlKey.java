package com.ellelia.data;

import com.ellelia.file.FileUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * This class serves as a common key for a WebToolData set.
 * It is also supposed to hold functionality for content mapping.
 */
public class ControlKey implements Comparable<Object>
{
	/**
	 * Class name written by older data; readFrom maps it to this class so that data still loads.
	 */
	private static final String NL_OLD_PACKAGE = /*NON-NLS-1*/"webtool.diff.ControlKey";
	/**
	 * Layout version written by writeExternal; readExternal accepts versions 1 up to this value.
	 */
	private static final byte VERSION = 6;
	private static final int MAX_VIEWABLE_KEY_SIZE = 60;
	
	public static final MultiDataRowReference NO_ROW =
		MultiDataRowReference.NO_ROW;
	
	/**
	 * One column with an empty name and empty value. setKey(null) makes a key share this map, and
	 * getKeyString prints "" for any key that compares equal to it.
	 */
	public static final ControlKey SINGLE_CONTROL_KEY = new ControlKey(""); //$NON-NLS-1$
	public static final ControlKey CURRENT_CONTROL_KEY = new ControlKey("*"); //$NON-NLS-1$
	
	/*
	 * Key columns mapped to their values.
	 * Serialized through writeLongString() and readLongString().
	 */
	private Map<DataRetrievedKey, String> key = new TreeMap<DataRetrievedKey, String>();
	private MultiDataRowReference row = NO_ROW;
	private IgnoredKeyValues ignored;

	private MappingStrategyProvider suite;
	private int defaultMapping = MappingStrategyProvider.MAPPING_VALUE;
	
	private boolean keysOnly = false;

	public ControlKey()
	{
	}
	
	public ControlKey(Map<DataRetrievedKey, String> keyMap)	{
	    this(keyMap, NO_ROW, null);
	}
	
	/**
	 * Used only to build the two shared constants.
	 */
	private ControlKey(String key)
	{
	    Map<DataRetrievedKey, String> keyMap = new TreeMap<DataRetrievedKey, String>();
	    keyMap.put(new DataRetrievedKey(key), "");
	    setKey(keyMap);
		setRow(NO_ROW);
	}

	public ControlKey(Map<DataRetrievedKey, String> keyMap, MultiDataRowReference row, MappingStrategyProvider suite) {
	    setKey(keyMap);
		setRow(row);
		this.suite = suite;
	}

	public Map<DataRetrievedKey, String> getKey()
	{
		return key;
	}

	/**
	 * A null map means the single key. The map is kept by reference, not copied.
	 */
	public void setKey(Map<DataRetrievedKey, String> newKey) {
	    if (newKey == null)
	        key = SINGLE_CONTROL_KEY.key;
	    else
	        key = newKey;
	}

	public MultiDataRowReference getRow() {
		return row;
	}

	/**
	 * Null and anything equal to NO_ROW collapse to the NO_ROW instance, which compareTo and
	 * toString test with ==.
	 */
	public void setRow(MultiDataRowReference r)
	{
		if (r != null && !NO_ROW.equals(r))
			row = r;
		else
			row = NO_ROW;
	}

	/**
	 * The int marking no row maps to NO_ROW; any other int is wrapped in a reference with an empty
	 * source name.
	 */
	private void setRow(int r)
	{
		if (r == DataRowReference.NO_ROW.getRow())
			row = NO_ROW;
		else {
			setRow(new MultiDataRowReference(new DataRowReference(r, ""))); //$NON-NLS-1$
		}
	}

	/**
	 * Returns the mapping strategy for row-specific data.
	 * @return A mapping strategy constant (1 = by keys, 2 = by row).
	 */
	public int getMapping(ControlKey o)
	{
		// Adopts the other key's provider for good, so later calls no longer need o to have one.
		if (suite == null)
			suite = o.suite;
		
		// With no provider on either side, the value from setDefaultMappingStrategy (1 unless
		// changed) applies.
		if (suite == null)
			return defaultMapping;
		
		// row mapping without a row falls back to key mapping
		if (row == NO_ROW && suite.getMappingStrategy() == MappingStrategyProvider.MAPPING_ROW)
			return MappingStrategyProvider.MAPPING_VALUE;
			
		return suite.getMappingStrategy();
	}
	
	public void setIgnored(IgnoredKeyValues ignored)
	{
		this.ignored = ignored;
	}

	/**
	 * Equality is defined by compareTo, so ignored columns and row mapping affect it too.
	 */
	public boolean equals(Object obj) {
		if (compareTo(obj) == 0)
			return true;
		else
			return false;
	}

	public String toString() {
		String key = getKeyString();
		if (key.length() <= MAX_VIEWABLE_KEY_SIZE) {
			if (row != NO_ROW) {
				return row + key;
			} else {
				return key;
			}
		}
		
		// Key is too long and needs to be shortened.
		// Find the last comma before MAX_VIEWABLE_KEY_SIZE - 10.
		// End the substring after the comma.
		// Ellipses are between all this and the last comma.
		int size = 10;
		// The ", " must start at or before index 50. The head keeps the comma but drops its space.
		int comma = key.lastIndexOf(", ", MAX_VIEWABLE_KEY_SIZE - size);
		if (comma == -1) comma = MAX_VIEWABLE_KEY_SIZE - size;
		
		StringBuffer buff = new StringBuffer(key.substring(0, comma+1));
		buff.append("  . . . "); //$NON-NLS-1$
		
		int comma2 = key.lastIndexOf(", ");		
		// The tail starts at the last ", " unless it is over 25 chars or reaches the head. Then it
		// is the last 10 chars. For an 80-char key with ", " at 45 and 70, the result is key[0,46)
		// + "  . . . " + key[70,80).
		if ( (comma2 == -1) || (((key.length() - comma2) > (2 * size + 5))
				|| comma2 <= comma+1))
			comma2 = key.length() - 10;
		
		buff.append(key.substring(comma2, key.length()));
		
		if (row != NO_ROW) {
			return row + buff.toString();
		} else {
			return buff.toString();
		}
	}
	
	/*
	 * Checks whether both keys have security keys at the same position,
	 * in which case the keys have to be compared as well.
	 */
	private boolean containsSecurityKeys(ControlKey otherKey) {
		boolean ret = false;
		if (key.size() > 0 && otherKey.key.size() > 0) {
			Iterator<DataRetrievedKey> dataKeys = key.keySet().iterator();
			Iterator<DataRetrievedKey> otherDataKeys = otherKey.key.keySet().iterator();
			
			DataRetrievedKey dataKey;
			DataRetrievedKey otherDataKey;
			while (dataKeys.hasNext() && otherDataKeys.hasNext()) {
				dataKey = dataKeys.next();
				otherDataKey = otherDataKeys.next();
				
				if (dataKey.isSecurityKey() && otherDataKey.isSecurityKey()) {
					ret = true;
					break;
				}
			}
		}
		
		return ret;
	}
	
	public int compareTo(Object obj)
	{
		if (obj == this)
			return 0;
		else if (obj instanceof ControlKey)
		{
			ControlKey oKey = (ControlKey) obj;
			
			// Under row mapping, when the other key has a row, differing rows decide the
			// order. Equal rows decide alone unless both keys hold security keys at the same
			// position.
			if (oKey.row != MultiDataRowReference.NO_ROW
					&& getMapping(oKey) == MappingStrategyProvider.MAPPING_ROW) {
				// If the rows differ, return compare.
				int tempCompare = row.compareTo(oKey.row);
				if (tempCompare != 0) {
					return tempCompare;
				} else {
					// Without security keys on both sides,
					// the row comparison decides.
					if (!containsSecurityKeys(oKey)) {
						return tempCompare;
					}
				}
			}
			
			// Calculate size first, then compare one by one.
			Iterator<DataRetrievedKey> itr;
			
			ControlKey self;
			ControlKey other;
			// 1 when this key is self, -1 when the other key is self, so results keep this key's view.
			int sign = 1;

			// Walks the larger map so a column found on one side only reaches the else branch.
			// When sizes tie, this key's columns are walked.
			if (oKey.key.size() <= key.size()) {
			    itr = key.keySet().iterator();
			    self = this;
			    other = oKey;
			} else {
				itr = oKey.key.keySet().iterator();
				self = oKey;
				other = this;
				sign = -1;
			}
			
			while(itr.hasNext())
			{
				DataRetrievedKey columnObj = itr.next();
				String theKey = columnObj != null ? columnObj.getKey() : null;
				
				// A column ignored by either key is left out, so keys that differ only there
				// compare equal.
				if(
					(other.ignored != null && other.ignored.isIgnored(theKey)) ||
					(self.ignored != null && self.ignored.isIgnored(theKey))
				) {
					continue;
				}
				
				if(other.key.containsKey(columnObj))
				{
					String value1 = self.key.get(columnObj);
					String value2 = other.key.get(columnObj);
					int ret = StringUtil.compareTo(value1, value2, false);
					if(ret != 0)
					{
						return ret * sign;
					}
				}
				else
				{
					/*
					 * Compare the toString of this key to oKey so that
					 * we do not end up with differences for mutually
					 * exclusive keys that it finds.
					 */
					if(!"".equals(theKey))
					{
						// Result is never 0 here, so keys with different columns are never equal.
						int ret = StringUtil.compareTo(self.key.toString(),
													   other.key.toString(), false);
						// There has to be a difference or it will return 0.
						if(ret == 0) ret = -1;
						
						return ret * sign;
					}
				}
			}

			return 0;
		}
		// Anything that is not a ControlKey sorts before this key.
		return 1;
	}
	
	/**
	 * Returns a string representation of the key values
	 * rather than the object itself.
	 * @return a String respression of the key.
	 */
	public String getKeyString() {
		// Compares with compareTo, so any key equal to the single key prints as "".
		if (equals(SINGLE_CONTROL_KEY)) 
			return ""; //$NON-NLS-1$
		
		StringBuffer buffer = new StringBuffer();
		Iterator<Map.Entry<DataRetrievedKey, String>> entrySetItr = key.entrySet().iterator();
		
		while (entrySetItr.hasNext()) {
			Map.Entry<DataRetrievedKey, String> entry = entrySetItr.next();
			DataRetrievedKey drk = entry.getKey();
			String keyObj = drk != null ? drk.getKey() : null;
			
			// Columns with an empty name are never printed.
			if("".equals(keyObj)) {
				continue;
			}
			buffer.append(keyObj);
			// With keysOnly, "=value" is dropped for values without content. For example {a=1, b=}
			// prints "a=1, b".
			if (!keysOnly || StringUtil.hasContent(entry.getValue())) {
			    buffer.append('=');
			    buffer.append(entry.getValue());
			}
			if (entrySetItr.hasNext()) {
			    buffer.append(", "); //$NON-NLS-1$
			}
		}
		   
		return buffer.toString();
	}
	
	public Iterator<DataRetrievedKey> getColumns() {
	    return key.keySet().iterator();
	}
	
	public static ControlKey readFrom(SerializationInput in, MappingStrategyProvider suite) throws IOException, ClassNotFoundException {
		in.startClass();
		// Envelope version, separate from the layout version checked in readExternal.
		int version = in.readByteVersion();
		if (version != 1) {
			throw new UnsupportedVersion(version);
		}
		String name = in.readClassName();
		if (NL_OLD_PACKAGE.equals(name)) {
			name = ControlKey.class.getName();
		}
		ControlKey controlKey;
		try {
			Class<? extends ControlKey> controlKeyClass = Class.forName(name, false,
				ControlKey.class.getClassLoader()).asSubclass(ControlKey.class);
			// Needs an accessible no-argument constructor on the named class.
			controlKey = controlKeyClass.newInstance();
		} catch (InstantiationException e) {
			throw new IOException(e.getMessage());
		} catch (IllegalAccessException e) {
			throw new IOException(e.getMessage());
		}
		// Must be set before readExternal, which resets the provider for data older than version
		// 4.
		controlKey.suite = suite;
		controlKey.readExternal(in);
		in.endClass();
		return controlKey;
	}
	
	public void writeOn(SerializationOutput out) throws IOException {
		out.startClass(this);
		out.writeByteVersion(1);
		out.writeClassName();
		writeExternal(out);
		out.endClass();
	}

	protected void readExternal(SerializationInput in)
	throws IOException, ClassNotFoundException
	{
		int version = in.readByteVersion();
		
		if (version > VERSION || version < 1)
		{
			throw new UnsupportedVersion(version);
		}
		
		// Layouts: 6 is a list of long strings plus a row reference. 5 is a count with long
		// strings plus a row. 4 is a row, then a count with UTF pairs. 3 is an int row, then a
		// count with UTF pairs. 2 is an int row plus a string parsed by getMap. 1 is that string
		// alone.
		switch (version) {
		case 6:
		{
			int size = in.startList("key");
			for (int i = 0; i < size; i++) {
				in.prepareForListItem();
				String col = in.readLongString("col", "");
				String val = in.readLongString("val", "");
				// Cases 3 to 6 add to the existing map; cases 1 and 2 replace it.
				key.put(new DataRetrievedKey(col), val);
			}
			in.endList();
		}
			//fall through to the row reference reading
		case 5:
			if (version < 6) { //must not have been in fallthrough from previous case
				int size = in.readInt("keySize");
				for (int i = 0; i < size; i++) {
					String col = in.readLongString("col", "");
					String val = in.readLongString("val", "");
					key.put(new DataRetrievedKey(col), val);
				}
			}
			//fall through to the row reference reading
		case 4:
			setRow(MultiDataRowReference.readFrom(in));
			//fall through to the key size/value reading of older versions
		case 3:
			if (version < 5) { //must not have been in fallthrough from previous case
				if (version == 3) {
					int r = in.readInt("r");
					setRow(r);
				}
				
				int size = in.readInt("size");
				for (int i = 0; i < size; i++) {
					String col = in.readUTF("col");
					String val = in.readUTF("val");
					key.put(new DataRetrievedKey(col), val);
				}
			}
			break;
		case 2:
			setRow(in.readInt("row"));
			//fall through to the "getMap" string reading
		case 1:
		{
			String str = FileUtil.readUTF(in, "str");
			setKey(getMap(str));
		}
		}
		
		// Changes the shared provider, not only this key.
		if (version < 4 && suite != null) {
			suite.setMappingStrategy(MappingStrategyProvider.MAPPING_VALUE);
		}
	}
	
	protected void writeExternal(SerializationOutput out) throws IOException
	{
		// Always writes the newest layout. Null columns and values come back as "".
		out.writeByteVersion(VERSION);
		out.startList("key", key.size());
		for (Map.Entry<DataRetrievedKey, String> entry : key.entrySet()) {
			out.prepareForListItem();
			DataRetrievedKey drk = entry.getKey();
			String col = drk != null ? drk.getKey() : null;
			out.writeLongString(col == null ? "" : col, "col", "");
			String val = entry.getValue();
			out.writeLongString(val == null ? "" : val, "val", "");
		}
		out.endList();
		row.writeOn(out);
	}

	private Map<DataRetrievedKey, String> getMap(String strKey)
	{
	    // Parses the getKeyString form. For example "x=1, y=2" gives {x=1, y=2}. Null gives the
	    // single empty column, and "" gives an empty map.
	    Map<DataRetrievedKey, String> map = new TreeMap<DataRetrievedKey, String>();
		if (strKey == null) {
		    map.put(new DataRetrievedKey(""), "");
			return map;
		}
		StringTokenizer st = new StringTokenizer(strKey, ","); //$NON-NLS-1$
		// Special case for first element
		getMapHelper(st, map);
		DataRetrievedKey last = map.isEmpty() ? null : map.keySet().iterator().next();
		while (st.hasMoreElements()) {
			String next = st.nextToken();
			int eq = next.indexOf("="); //$NON-NLS-1$
			// A token without '=' continues the previous value, whose comma the tokenizer removed
			if (eq == -1 && last != null) {
				map.put(last, map.get(last) + "," + next); //$NON-NLS-1$
				continue;
			}
			// Repair possibly broken string
			while (eq == -1) {
				next = next + st.nextToken();
				eq = next.indexOf("="); //$NON-NLS-1$
			}
			String col = next.substring(1, eq);	//ignore first character because it is a space
			String val = next.substring(eq + 1);
			last = new DataRetrievedKey(col);
			map.put(last, val);
		}
		return map;
	}

	/**
	 * Reads the first column/value pair, whose column has no leading space.
	 */
	private void getMapHelper(StringTokenizer st, Map<DataRetrievedKey, String> map)
	{
		if (st.hasMoreElements())
		{
			String next = st.nextToken();
			int eq = next.indexOf("="); //$NON-NLS-1$
			// Repair possibly broken string
			while (eq == -1) {
				next = next + st.nextToken();
				eq = next.indexOf("="); //$NON-NLS-1$
			}
			String col = next.substring(0, eq);
			String val = next.substring(eq + 1);
			map.put(new DataRetrievedKey(col), val);
		}
	}

	public void setDefaultMappingStrategy(int mapping)
	{
		defaultMapping = mapping;
	}
	
	public void setKeysOnly(boolean keysOnly) {
		this.keysOnly = keysOnly;
	}
}
