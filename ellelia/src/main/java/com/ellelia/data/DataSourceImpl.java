package com.ellelia.data;

import com.ellelia.file.FileUtil;
import com.ellelia.file.WriteContext;
import com.ellelia.util.Branch;
import com.ellelia.util.ReadyProvider;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * The pluggable implementation class for DataSources.
 */
public abstract class DataSourceImpl implements ReadyProvider {
    protected static final String NL_CONFIGURATION1 = "<Configuration>";
    protected static final String NL_CONFIGURATION2 = "</Configuration>";
    protected static final String NL_RESOURCE1 = "<Resource>";
    protected static final String NL_RESOURCE2 = "</Resource>";

    protected Data data;
    protected String dataSourceName;

    protected AdvancedOptions advancedOptions;

    protected transient Branch parentBranch;

    public Data getCurrentData() {
        return data;
    }

    public Vector<String> getColumnNames() {
        if (data != null) {
            return data.getColumnNames();
        }
        else {
            return null;
        }
    }

    protected void setCurrentData(Data newData) {
        data = newData;
    }

    protected void setDataSourceName(String name) {
        dataSourceName = name;
    }

    protected boolean allowTransfer() {
        return false;
    }

    // Data reading.
    //
    public abstract String                  getType();
    protected abstract Data                 readData(RowSpecifier rowSpec) throws DataSourceException;
    public abstract DataSourceImpl          createCopy();

    // Read/write from/to files.
    //
    private   static final int VERSION = 4;
    /**
     * Shared by all instances and set by the most recent readExternal. readColumnNames relies on
     * it, so it must run after readExternal of the same object, and reads of different objects
     * must not interleave.
     */
    private   static       int version;

    protected void writeColumnNames(Data columnNames, SerializationOutput out) throws IOException {
        // This flag comes before the names so that readColumnNames can give back null when no Data
        // was written.
        out.writeBoolean((columnNames != null), "data");
        if (columnNames != null) {
        	Vector<String> names = columnNames.getColumnNames();
            FileUtil.writeUTF(out, names, "columnName");
        }
    }

    protected Data readColumnNames(SerializationInput in) throws IOException {
        return readColumnNames(new Data(), in);
    }

    protected Data readColumnNames(Data columnNames, SerializationInput in) throws IOException {
        if (in.readBoolean("data")) {
            if (columnNames == null) {
                columnNames = new Data();
            }

            // The format depends on the version. Above 3, names come as a single list. Version 2
            // or 3 uses an int count, and version 1 a byte count, each followed by that many
            // names.
            if (version > 3) {
                ArrayList<String> names = new ArrayList<String>();

                FileUtil.readUTF(in, "columnName", names);
                
                for(String name: names){
                	columnNames.addColumn(name);
                }
            }
            else {
                int namesSize;

                if (version == 1) {
                    namesSize = in.readByte("namesSize");
                }
                else {
                    namesSize = in.readInt("namesSize");
                }

                // A zero or negative count reads no names. Null names are skipped, so the column
                // count can be lower than the count read.
                while (namesSize > 0) {
                    String name = FileUtil.readUTF(in, "name");

                    if (name != null) {
                        columnNames.addColumn(name);
                    }
                    namesSize--;
                }
            }
            // This also replaces this impl's current data, even when the caller passed in its own
            // Data.
            data = columnNames;
            return columnNames;
        }
        else {
            // A false flag returns null and leaves the current data as it was.
            return null;
        }
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        // The version byte must come first because readExternal reads it before anything else.
        // Version 4 writes the options flag that cases 3 and 4 expect.
        out.writeByteVersion(VERSION);
        out.writeBoolean((advancedOptions != null), "advancedOptions");
        if (advancedOptions != null) {
            advancedOptions.writeOn(out);
        }
    }

    public final void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        // This envelope version is separate from VERSION. readFrom accepts only 1.
        out.writeByteVersion(1);
        out.writeClassName();
        writeExternal(out);
        out.endClass();
    }

    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        // Versions 1 and 2 carry no advanced options. Versions 3 and 4 carry a flag and then the
        // options. Any other version throws UnsupportedVersion.
        version = in.readByteVersion();
        switch(version) {
        case 1:
        case 2:
            break;
        case 3:
        case 4:
            if (in.readBoolean("advancedOptions")) {
                advancedOptions = AdvancedOptions.readFrom(in);
            }
            break;
        default:
            throw new UnsupportedVersion(version);
        }
    }

    public static DataSourceImpl readFrom(SerializationInput in, Branch parentBranch)
        throws IOException, ClassNotFoundException {
        in.startClass();
        int version = in.readByteVersion();
        if (version != 1) {
            throw new UnsupportedVersion(version);
        }
        String className = in.readClassName();

        DataSourceImpl impl = null;
        try {
            // The named class needs a public no-argument constructor. A class that is not a
            // DataSourceImpl fails here with ClassCastException.
            impl = (DataSourceImpl) Class.forName(className).newInstance();
        }
        catch (InstantiationException e) {
            throw new IOException(e.getMessage());
        }
        catch (IllegalAccessException e) {
            throw new IOException(e.getMessage());
        }
        // This is set before readExternal, so it is already available while fields are read. Being
        // transient, it is never part of the stream.
        impl.parentBranch = parentBranch;
        impl.readExternal(in);
        in.endClass();
        return impl;
    }

    //
    // End read/write.
    /////////////////////////

    /**
     * DataSource is ready when column data with at least one column is present.
     */
    public boolean isReady() {
        if (data != null && data.getColumnCount() > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    protected Collection<DataSource> getPrimitiveDataSources() {
        return null;
    }

    protected boolean enableRowPanel() {
        return true;
    }

    protected DataRow createDataRow(DataSource dataSource, int rowIndex) {
        return new DataRow(dataSource, rowIndex);
    }

    public DataSourcePosition createDataSourcePosition(DataSource dataSource) {
        // Multi-row traversal is used only when options exist and ask for it. Otherwise a plain
        // position is used.
        if (advancedOptions != null && advancedOptions.doMultiRow()) {
            return new MultiRowDataSourcePosition(dataSource);
        }
        else {
            return new DataSourcePosition(dataSource);
        }
    }

    AdvancedOptions getAdvancedOptions() {
        return advancedOptions;
    }

    void setAdvancedOptions(AdvancedOptions ao) {
        advancedOptions = ao;
    }

    AdvancedOptions createAdvancedOptions() {
        // Existing options are replaced unless acceptAdvancedOptions takes them, and by default it
        // takes only the exact AdvancedOptions class.
        if (!acceptAdvancedOptions(advancedOptions)) {
            advancedOptions = new AdvancedOptions();
        }
        return advancedOptions;
    }

    boolean acceptAdvancedOptions(AdvancedOptions options) {
        // The class must match exactly, so a subclass of AdvancedOptions is rejected here.
        if (options != null && options.getClass().equals(AdvancedOptions.class)) {
            return true;
        }
        else {
            return false;
        }
    }

    void doLastPosition() {
    }
    public boolean isDbDataSourceImpl() {
        return false;
    }
    public void writeConfiguration(
        Writer out,
        WriteContext wc,
        DataSource newDataSource)
        throws IOException {
    }
    /**
     * @return null if values could not be found in the dataSource.
     */
    public DataSourcePosition getPositionMatching(
        DataSource dataSource,
        Map<String, String> valueMap)
        throws DataSourceException {
        DataSourcePosition position = this.createDataSourcePosition(dataSource);
        Set<Map.Entry<String, String>> entrySet = valueMap.entrySet();
        // The first position is checked before any advance. An empty valueMap never sets matched,
        // so every position is walked and null is returned.
        do {
            boolean matched = false;
            for (Map.Entry<String, String> entry : entrySet) {
                String columnValue = position.getValue(entry.getKey());
                matched = StringUtil.matches(entry.getValue(), columnValue);
                if (!matched) {
                    break;
                }
            }
            if (matched) {
                return position;
            }
        } while (position.advance());
        return null;
    }
}
