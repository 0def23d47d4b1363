package com.ellelia.util;

import java.io.IOException;

/**
 * A basic interface for information about how many data rows
 * were used for running a problem set.
 */

public class DataSourceMessage extends Message {

	private static final int VERSION = 1;

	protected String name;
    protected String prefix;
	protected int startRow, endRow;

    final static String NL_DATAROWS = "dataRows";

	public DataSourceMessage() {}

	/**
	 *	@param p_ps String representation of a problem set
	 *	@param p_prefix String in UI that shows row number
	 *	@param p_start the first row
	 *	@param p_end the last row
	 */
	public DataSourceMessage(String p_ps, String p_prefix, int p_start, int p_end) {
		name = p_ps;
		prefix = p_prefix;
		startRow = p_start;
		endRow = p_end;
	}

	/**
	 * Only the "dataRows" key resolves, to the same text as toString; any other key gives null.
	 */
	public Object lookup(String p_key) {
		if ( p_key.equals(NL_DATAROWS) ) {
			return this.toString();
		} else {
			return null;
		}
	}

	public String toString() {
		// Arguments fill the "used.rows" text in this order: prefix, start row, end row, name.
		// Rows 3 and 7 are passed as the strings "3" and "7".
		return UtilConstants.get(
			"used.rows",
			new Object[] {
				prefix,Integer.toString(startRow),Integer.toString(endRow),name
			}
		);
	}

    /**
     *  @throws IOException if there was trouble reading the class
     *  @throws UnsupportedVersion the version of the object has changed so it cannot be read
     */

    public void readExternal(SerializationInput p_in)
        throws IOException {
        // The version byte comes before the superclass data, the same order writeExternal writes
        // them in.
        int version = p_in.readByteVersion();
        if (version < VERSION || version > VERSION) {
            throw new UnsupportedVersion(version);
        }
        super.readExternal(p_in);
        switch (version) {
            case 1:
                // Read order must match writeExternal exactly: name, prefix, startRow, endRow.
                name = p_in.readUTF("name");
                prefix = p_in.readUTF("prefix");
                startRow = p_in.readInt("startRow");
                endRow = p_in.readInt("endRow");
                break;
            default:
                throw new UnsupportedVersion(version);
        }
    }

    public void writeExternal(SerializationOutput p_out)
		throws IOException {
		p_out.writeByteVersion(VERSION);
        super.writeExternal(p_out);
        p_out.writeUTF(name, "name");
        p_out.writeUTF(prefix, "prefix");
        p_out.writeInt(startRow, "startRow");
        p_out.writeInt(endRow, "endRow");
    }

    public String getName() {
        return name;
    }

}
