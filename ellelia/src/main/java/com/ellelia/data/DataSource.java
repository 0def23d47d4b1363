package com.ellelia.data;

import com.ellelia.db.DbAccount;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.ControlFactory;
import com.ellelia.gui.GuiConstants;
import com.ellelia.gui.OutputMutableTreeNode;
import com.ellelia.gui.ReferenceableObject;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.DataSourceMessage;
import com.ellelia.util.EmptyIterator;
import com.ellelia.util.MessageStrategy;
import com.ellelia.util.NamedObject;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.ReadyProvider;
import com.ellelia.util.RelativeLocation;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.Replaceable;
import com.ellelia.util.SearchField;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.WrappedIOException;

import java.awt.Component;
import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

/** Provides row and column access to a configured data source.
 * 
*/
public class DataSource implements   ControlFactory, NamedObject,
                                ReadyProvider, RelocatableBranch,
                                RowSpecifier, ToolUsable, DataSourceUser, ReferenceableObject, Replaceable,  DataSourceConstants, ParasoftExternalizable {


    /**
     * Format version written first by writeExternal. readExternal accepts 1 through this value, so
     * raising it needs a matching case at the top of the switch there.
     */
    private static final int VERSION = 20;
    private static final String STR_DATA_SOURCE = GuiConstants.get("data.source");

    /**
     * One generator is shared by every instance. It only picks rows when iterationType is not 0.
     */
    private static final Random RANDOMIZER = new Random();

    /**
     * Generated ids take the form prefix + millis + separator + identity hash. For example, 5000
     * ms and hash 42 give "ds_5000_42".
     */
    private static final String NL_ID_PREFIX = "ds_";
    private static final String NL_ID_SEP = "_";

    public static String NL_FILE_FILTER_ALL = "*";
    public static String NL_FILE_FILTER_ALL_W_DOT = "*.*";

    private static final String DEFAULT_FILE_FILTER = NL_FILE_FILTER_ALL_W_DOT;

    private  DataSourceImpl impl;
    private  String name;
    
    private  String id;
    private  boolean useAllRows;
    private  boolean refresh;
    private  String fileFilter = DEFAULT_FILE_FILTER;
    
    private  boolean useLimitedExcelDataFormats; //default false
    private  int firstRow = 0;
    private  int lastRow;
    /**
     * 0 lets rows be reused freely, 1 locks each handed-out row through the LockController, and 2
     * hands out each row once only.
     */
    private  int rowUse; 
    /**
     * 0 walks rows in order through position. Any other value picks rows at random.
     */
    private  int iterationType;
    private  int iterationScope;
   
    private  boolean useCustomPartitions;
    /**
     * Map a partition id to its row bounds. They are read only when useCustomPartitions is set.
     */
    private  Map<String, Integer> partitionFirstRow;
    private  Map<String, Integer> partitionLastRow;

    //Runtime
    private transient InternalDataSourcePosition position = new InternalDataSourcePosition(this);
    private transient List<DataRetrievedListener> listeners = new Vector<>();
    /**
     * -1 means no row has been read since the last refresh. postDataSourceMessage posts nothing
     * then.
     */
    private transient int highestRowUsed = -1;
    /**
     * -1 means no partition is active, and getPartitionSize falls back to getRowCount.
     */
    private transient int partitionSize = -1;
    /**
     * First row locked by useFirstPartition, or -1 when none is recorded.
     */
    private transient int partitionLockStart = -1;
    private transient int usedRowCount = 0;
    private transient Branch parentBranch;
    private transient OutputMutableTreeNode node;
    private transient boolean isReferenced = false;
    private transient LockController controller;
    /**
     * Guards highestRowUsed, position moves in getNextRow, and every use of controller.
     */
    private final transient Object lock = new Object();
    //end Runtime

    /**
     *  Needed for reflective instantiation in readFrom.
     */
    public DataSource() {}

    /** Creates a new instance of DataSource
     * 
     * @param name
     */
    public DataSource(String name) {

        // A new source is a CSV source with no file that uses all rows. lastRow -1 only matters
        // once useAllRows is turned off.
        impl = new CSVDataSourceImpl(null);
        if (name == null) {
            name = "";
        }
        this.name = name;
        this.firstRow = 0;
        this.lastRow = -1;
        this.useAllRows = true;
        this.refresh = false;
        this.useLimitedExcelDataFormats = false;
        this.rowUse = CONCURRENT;
        this.iterationScope = SINGLE_ROW;
        this.id = createId();

        this.useCustomPartitions = false;
        this.partitionFirstRow = new Hashtable<String, Integer>();
        this.partitionLastRow = new Hashtable<String, Integer>();

    }

    private String createId() {
        String time = Long.toString(System.currentTimeMillis());
        String hash = Integer.toString(System.identityHashCode(this));
        return NL_ID_PREFIX + time + NL_ID_SEP + hash;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }


    /** Retrieves <code>DataValue</code> object from this data source.
     *
     * @param row The index of the row to use. Note: the index must be inbound i.e.
     *            the configured first row in data source <= <code>row</code> <= configured last row in the data source.
     * @param columnName Name of the column to get the value from.
     *
     * @return Value of the column to use in <code>DataValue</code> object.
     * @see DataValue
     * @throws DataSourceException If there is no data in the data source,
     *                             or some problem occurred retrieving value.
     */
    public DataValue getDataValue(final int row, final String columnName) throws DataSourceException {
        // Calls may arrive from several threads, so the max update must not lose a higher row.
        synchronized (lock) {
            if (row > highestRowUsed) {
                highestRowUsed = row;
            }
        }
        DataValue value = impl.getCurrentData().getDataValue(name, row, columnName);
        // Listeners receive the string form. refresh drops every registered listener.
        notifyDataRetrievedListeners(columnName, value.getValueAsString());
        return value;
    }

    private void notifyDataRetrievedListeners(String columnName, String value) {
        for (DataRetrievedListener listener : this.listeners) {
            listener.dataRetrieved(columnName, value);
        }
    }

    /** Retrieves <code>String</code> object from this data source.
     *
     * @param row The index of the row to use. Note: the index must be inbound i.e.
     *            the configured first row in data source <= <code>row</code> <= configured last row in the data source
     * @param columnName Name of the column to get the value from.
     *
     * @return Value of the column to use in <code>String</code> object.
     * @throws DataSourceException If there is no data in the data source,
     *                             or some problem occurred retrieving value.
     */
    public String getValue(final int row, final String columnName) throws DataSourceException {

        return getDataValue(row, columnName).getValueAsString();
    }

    /**
     *
     * Retrieves <code>String</code> object from this data source.
     *
     * @param row The index of the row to use.
     * @param col The index of the column to get the value from.
     *
     * @return The value in the column to use as a <code>String</code> object.
     * @throws DataSourceException If there is no data in the data source
     *                             or some problem occurred retrieving the value.
     */
    public String getValue(final int row, final int col) throws DataSourceException {
        return impl.getCurrentData().getValue(name, row, col);
    }

    /**
     * Only valid with a writable Data Source.
     * Can be used for reporting purposes within a scenario to create an
     * execution log.
     *
     * @param columnName The name of the column to write the value to.
     * @param value The value to be written.
     * @throws DataSourceException If the value could not be written.
     */
    public void writeValue(String columnName, String value) throws DataSourceException {
        // A non-writable source only logs and returns without throwing.
        if (isWritable()) {
           ((WritableDataSourceImpl) this.impl).writeValue(columnName, value);
        } else {
            AppLogger.firewall("Data Source is not Writable!");
        }
    }

    /**
     * Only valid with a writable Data Source.
     * Can be used when reseting input data source to the original value
     * within a scenario.
     *
     * @throws DataSourceException If the data could not be reset.
     */
    public void resetData() throws DataSourceException {
        if (isWritable()) {
           ((WritableDataSourceImpl) this.impl).resetData();
        } else {
            AppLogger.firewall("Data Source is not Writable!");
        }
    }

    public boolean isWritable() {
        return this.impl instanceof WritableDataSourceImpl;
    }

    public boolean isWritableType(int type) {
        boolean ret = false;
        if (this.impl instanceof WritableDataSourceImpl) {
          ret = ((WritableDataSourceImpl)this.impl).isWritableType(type);
        }
        return ret;
    }

    public boolean isWritableMode(int mode) {
        boolean ret = false;
        if (this.impl instanceof WritableDataSourceImpl) {
            ret = ((WritableDataSourceImpl) this.impl).isWritableMode(mode);
        }
        return ret;
    }

    public boolean getResetPerIteration() {
        boolean ret = false;
        if (this.impl instanceof WritableDataSourceImpl) {
            ret = ((WritableDataSourceImpl) this.impl).getResetPerIteration();
        }
        return ret;
    }

    /** Sets parent <code>Branch</code> based on GUI tree structure.
     * @param parent Parent of this data source
     */
    public void setParentBranch(Branch parent) {
        this.parentBranch = parent;
    }

    /** Retrieves parent <code>Branch</code> based on GUI tree structure.
     * @return Parent of this data source
     */
    public Branch getParentBranch() {
        return this.parentBranch;
    }

    public DataSourceOwner getOwner() {
        return (DataSourceOwner) BranchUtil.getBranch(this.parentBranch, DataSourceOwner.class);
    }

    /**
     * Field order here must mirror the version 20 path of readExternal exactly. Moving a write
     * breaks reading of every saved file.
     */
    public void writeExternal(SerializationOutput out) throws IOException {

        out.writeByteVersion(VERSION);

        Set<Map.Entry<String, Integer>> entries = this.partitionFirstRow.entrySet();

        out.startList("partitionFirstRowMapping", entries.size());

        for (Map.Entry<String, Integer> entry : entries) {
            out.prepareForListItem();
            out.writeString(entry.getKey(), "key");
            out.writeInt(entry.getValue().intValue(), "value");
        }

        out.endList();


        entries = this.partitionLastRow.entrySet();

        out.startList("partitionLastRowMapping", entries.size());

        for (Map.Entry<String, Integer> entry : entries) {
            out.prepareForListItem();
            out.writeString(entry.getKey(), "key");
            out.writeInt(entry.getValue().intValue(), "value");
        }

        out.endList();

        out.writeBoolean(this.useCustomPartitions, "customPartitions");

        out.writeUTF(this.id, "id");

        out.writeBoolean(this.useLimitedExcelDataFormats, "useLimitedExcelDataFormats");
        out.writeUTF(this.fileFilter, "fileFilter", DataSource.DEFAULT_FILE_FILTER);
        out.writeBoolean(this.refresh, "refresh");
        out.writeInt(this.iterationScope, "iterationScope");
        out.writeInt(this.iterationType, "iterationType");
        this.impl.writeOn(out);
        out.writeInt(this.rowUse, "rowUse");
        out.writeUTF(this.name, "name");
        out.writeBoolean(this.useAllRows, "useAllRows");
        out.writeInt(this.firstRow, "firstRow");
        out.writeInt(this.lastRow, "lastRow");
    }

    /**
     * Envelope: version byte 1, then the class name. readFrom rejects any other envelope version
     * and instantiates the named class.
     */
    public final void writeOn(SerializationOutput out) throws IOException {
        // intended to eliminate the need for the Externalizable interface
        out.startClass(this);
        out.writeByteVersion(1);
        out.writeClassName();  // place a class name in the output stream
        writeExternal(out);
        out.endClass();
    }

    public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException  {

        int version = in.readByteVersion();

        if (version < 1 || version > VERSION) throw new UnsupportedVersion(version);

        AdvancedOptions advancedOptions = null;
        // Applied to the impl only after it has been read.
        String lastImportDir = null;
        
        // Defaults for fields that older versions never stored. Old files get filter "*" and
        // limited Excel formats on, unlike a new instance.
        this.fileFilter = DataSource.NL_FILE_FILTER_ALL;
        this.useLimitedExcelDataFormats = true;
        this.useCustomPartitions = false;
        this.partitionFirstRow = new Hashtable<String, Integer>();
        this.partitionLastRow = new Hashtable<String, Integer>();

        // Older versions fall through to read the fields they share with newer ones.
        switch (version) {
            // Version 20 stores the partition maps as named lists. Versions 18 and 19 store
            // size-prefixed pairs, read below.
            case 20:
                int size = in.startList("partitionFirstRowMapping");
                for(int i = 0; i < size; i++) {
                    in.prepareForListItem();
                    String key = in.readString("key");
                    Integer value = in.readInt("value");
                    // A null key is skipped, but its value has already been consumed, so the
                    // stream stays aligned.
                    if (key != null)
                        this.partitionFirstRow.put(key, value);
                }
                in.endList();

                size = in.startList("partitionLastRowMapping");
                for(int i = 0; i < size; i++) {
                    in.prepareForListItem();
                    String key = in.readString("key");
                    Integer value = in.readInt("value");
                    if (key != null)
                        this.partitionLastRow.put(key, value);
                }
                in.endList();
            case 19:
            case 18:
                this.useCustomPartitions = in.readBoolean("customPartitions");
                // Reached by 18 and 19 only, since 20 already read its maps above.
                if (version < 20) {
                    size = in.readInt("partitionFirstRowSize");
                    for(int i = 0; i < size; i++) {
                        String key = in.readString("partitionFirstRowKey");
                        Integer value = in.readInt("partitionFirstRowValue");
                        if (key != null)
                            this.partitionFirstRow.put(key, value);
                    }
                    size = in.readInt("partitionLastRowSize");
                    for(int i = 0; i < size; i++) {
                        String key = in.readString("partitionLastRowKey");
                        Integer value = in.readInt("partitionLastRowValue");
                        if (key != null)
                            this.partitionLastRow.put(key, value);
                    }
                }
            case 17:
                // Versions 17 and 18 stored a flag that is read and discarded.
                if (version < 19) {
                    in.readBoolean("autoStop");
                }
            case 16:
            case 15:
            	// The id is stored from version 15 on. Older versions derive it after the switch.
            	this.id = in.readUTF("id");
            case 14:
            	this.useLimitedExcelDataFormats = in.readBoolean("useLimitedExcelDataFormats");
            case 13:
            	this.fileFilter = in.readUTF("fileFilter", DataSource.DEFAULT_FILE_FILTER);
            case 12:
                // Versions 12 to 15 kept lastImportDir here. It is held until after the switch
                // because the impl is read later in the stream.
                if (version < 16) {
                   lastImportDir = FileUtil.toOSConformingPath(in.readUTF("lastImportDir"));
                }
            	this.refresh = in.readBoolean("refresh");
            case 11:
            case 10:
                // Only version 10 reaches this block with a stored options flag. The options are
                // applied after the impl exists.
                if (version <11) {
            	   if (in.readBoolean("")) {
                       advancedOptions = AdvancedOptions.readFrom(in);
                   }
                }
            case 9:
            	this.iterationScope = in.readInt("iterationScope");
            case 8:
            	this.iterationType = in.readInt("iterationType");
            case 7:
            case 6:
            	// From version 6 on, the impl follows the iteration fields. refreshSpreadsheet
            	// needs fileFilter, refresh and the impl, all set by now.
            	this.impl = DataSourceImpl.readFrom(in, this);
            	refreshSpreadsheet();
            case 5:
            case 4:
                // Before version 8, rowUse was a boolean: true maps to CONCURRENT and false to REPEAT_NOT_CONCURRENT.
                if(version < 8) {
                    int type = CONCURRENT;
                    if(in.readBoolean("rowUse")) {
                        type = CONCURRENT;
                    }
                    else {
                        type = REPEAT_NOT_CONCURRENT;
                    }
                    setRowUse(type);
                }
                else {
                    setRowUse(in.readInt("rowUse"));
                }
            case 3:
            case 2:
            	// Version 2 files carry one extra byte that is skipped.
            	if (version < 3) in.readByte("");
            case 1:
            	this.name = in.readUTF("name");
            	// Before version 6, the impl followed the name with a type byte: 0 CSV, 1
            	// database, 2 Excel, 3 table. Any other byte leaves impl unchanged.
            	if (version < 6) {
            		byte type = in.readByte("type");
            		switch (type) {
            		case 0:
            			RelativeLocation file = null;
            			if (in.readBoolean("")) {
                            file = FileUtil.readFileAdaptor(in, this);
                        }

                        this.impl = new CSVDataSourceImpl(file);
                        this.impl.readColumnNames(in);
            			break;
            		case 1:
                        DbAccount account = DbAccount.readFrom(in, this);
                        this.impl = new DbDataSourceImpl(account,this);
                        this.impl.readColumnNames(in);
                        break;

            		case 2:
                        RelativeLocation file2 = null;

                        if (in.readBoolean("")) {
                            file2 = FileUtil.readFileAdaptor(in, this);
                        }
                        ExcelWorkbookData workbook = null;
                        if(file2 != null) {
                            // An unreadable workbook is logged and replaced by an empty one so
                            // loading continues.
                            try {
                                workbook =
                                    ExcelDataSourceImpl.readSheetInfo(file2.getFile());
                            } catch(DataSourceException e) {
                                AppLogger.logException(e);
                                workbook = new ExcelWorkbookData();
                            }
                        } else {
                            workbook = new ExcelWorkbookData();
                        }

                        this.impl = new ExcelDataSourceImpl(file2, null, workbook);
                        // Must follow the impl assignment because it casts impl to the Excel type.
                        // Old files get limited formats, which is the default set above.
                        applyExcelDataFormat();
                        this.impl.readColumnNames(in);
            			break;
            		case 3:
            			SpreadsheetModel model = SpreadsheetModel.readFrom(in);
            			this.impl = new TableDataSourceImpl(model);
            			break;
            		
            		}
            	}
            	this.useAllRows = in.readBoolean("useAllRows");
            	// Before version 7, row bounds were stored as single bytes.
            	if (version < 7) {
                    this.firstRow = in.readByte("firstRow");
                    this.lastRow = in.readByte("lastRow");
            	}
            	else {
                    this.firstRow = in.readInt("firstRow");
                    this.lastRow = in.readInt("lastRow");
            	}
            	// Before version 5, rows were 1-based. For example, stored firstRow 3 and lastRow
            	// 5 become 2 and 4, a stored 0 stays 0, and firstRow -1 becomes 0.
            	if (version <5) {
            		if (this.firstRow > 0) {
                        this.firstRow--;
                    }
            		
            		if (this.firstRow == -1) {
                        this.firstRow = 0;
                    }
            		
            		if (this.lastRow > 0) {
                        this.lastRow--;
                    }
            	}
            	// Versions before 4 had no row-use setting and always reuse rows.
            	if (version < 4) {
                    setRowUse(CONCURRENT);
                }
            	
        }
        
        if (version == 10 && advancedOptions != null && this.impl != null) {
            this.impl.setAdvancedOptions(advancedOptions);
        }
        
        // Versions without a stored id get the same text toString produces.
        if (version < 15) {
        	this.id = this.impl.getType() + ": " + getName();    
        }
        
        // A stored directory only applies to file sources and is dropped for other types.
        if ((lastImportDir != null) && (this.impl instanceof FileDataSourceImpl)) {
            ((FileDataSourceImpl) this.impl).setLastImportDir(lastImportDir);
        }

    }


    /**
     * A factory method for deserialization.
     * @param in The SerializationInput that holds the data being read.
     * @param parentBranch The parent of this object.
     * @return The read DataSource.
     * @throws IOException Thrown if the SerializationInput cannot be read.
     * @throws ClassNotFoundException Thrown if the class named in the input cannot be found.
     */
    public static DataSource readFrom(SerializationInput in, Branch parentBranch)
                                        throws IOException, ClassNotFoundException {


        // The named class is created through its public no-arg constructor so subclasses
        // round-trip. The parent branch is set before reading because readExternal passes this to
        // file readers and refreshSpreadsheet uses parentBranch.
        in.startClass();
        int v = in.readByteVersion();
        if (v != 1) {
            throw new UnsupportedVersion(v);
        }

        String className = in.readClassName();
        DataSource source;

        try {
            source = (DataSource)Class.forName(className).newInstance();
        } catch (InstantiationException e) {
            throw new WrappedIOException(e);
        } catch (IllegalAccessException e) {
            throw new WrappedIOException(e);
        }

        source.setParentBranch(parentBranch);
        source.readExternal(in);
        in.endClass();
        return source;

    }

    //----------------------------

    /** Retrieves data source implementation
     * @return Current data source's implementation
     */
    public DataSourceImpl getImpl() {
        return this.impl;
    }

    /** Sets data source implementation
     * @param impl Data source impl implementation
     */
    protected void setImpl(DataSourceImpl impl) {
        this.impl = impl;
        // Pushes the current name into the impl. setName does not, so a rename after this leaves
        // the impl's name unchanged.
        impl.setDataSourceName(this.name);
    }

    /** Retrieves useAllRows property
     * @return <code>useAllRows</code>
     */
    public boolean getUseAllRows() {
        return this.useAllRows;
    }

    /** Sets useAllRows property
     * @param useAllRows Value for useAllRows property
     */
    public void setUseAllRows(boolean useAllRows) {
        this.useAllRows = useAllRows;
    }

    /**
     * Retrieves refresh property.
     * @return value of refresh property
     */
    public boolean getRefresh() {
        return this.refresh;
    }

    /**
     * Sets refresh property, indicating whether to refresh the contents of
     * the file prior to any usage.
     * @param refresh Value for refresh property.
     */
    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    /** Retrieves lastImportDir property
     * @return <code>lastImportDir</code>
     */
    public String getLastImportDir() {
        String lastImportDir = "";
        if (this.impl instanceof FileDataSourceImpl) {
            lastImportDir = ((FileDataSourceImpl) this.impl).getLastImportDir();
        }
        return lastImportDir;
    }

    /** Sets lastImportDir property
     * @param lastImportDir Value for lastImportDir property
     */
    public void setLastImportDir(String lastImportDir) {
        if (impl instanceof FileDataSourceImpl) {
            ((FileDataSourceImpl) impl).setLastImportDir(lastImportDir);
        } else {
            AppLogger.firewall("ERROR: Expected File data source type!");
        }
    }


    /** Retrieves first row of the defined range
     * @return Index of the first row
     */
    public int getFirstRow() {
        return this.firstRow;
    }

    /** Sets first row of the defined range
     * @param firstRow Index of the first row
     */
    public void setFirstRow(int firstRow) {
        this.firstRow = firstRow;
    }

    /** Retrieves last row of the defined range
     * @return Index of the last row
     */
    public int getLastRow() {
        return this.lastRow;
    }

    /** Sets last row of the defined range
     * @param lastRow Index of the last row
     */
    public void setLastRow(int lastRow) {
        this.lastRow = lastRow;
    }

    /** Retrieves usedConcurrently property
     * @return <code>usedConcurrently</code>
     */
    public boolean isConcurrent() {
        if(this.rowUse == CONCURRENT) {
            return true;
        }
        return false;
    }


    /** Retrieves useOnceOnly property
     * @return <code>useOnceOnly</code>
     */
    public boolean isUseOnceOnly() {
        if(this.rowUse == ONCE_ONLY) {
            return true;
        }
        return false;
    }
    
    public int getRowUse() {
        return this.rowUse;
    }
    
    /**
     * Any call replaces the controller, so calling again with 1 drops all existing locks.
     */
    public void setRowUse(int rowUse) {
      this.rowUse = rowUse;
      // Only row use 1 locks rows, so only it gets a lock controller.
      if (this.rowUse == REPEAT_NOT_CONCURRENT) {
          this.controller = new LockController();
      } else {
          this.controller = null;
      }
    }

    /** Retrieves iterationType property
     * @return <code>iterationType</code>
     */
    protected int getIterationType() {
        return this.iterationType;
    }

    /** Sets iterationType property
     * @param type Value for iterationType property
     */
    public void setIterationType(int type) {
        this.iterationType = type;
    }

    /** Retrieves iterationScope property
     * @return <code>iterationScope</code>
     */
    public int getIterationScope() {
        return this.iterationScope;
    }

    /** Sets iterationScope property
     * @param scope Value for iterationScope property
     */
    public void setIterationScope(int scope) {
        this.iterationScope = scope;
    }
    
    public Data getCurrentData() {
        return this.impl.getCurrentData();
    }
        
    /** Gets all of our column names.
     * @return A Vector of our column names.
     */
    public Vector<String> getColumnNames() {
        return this.impl.getColumnNames();
    }

    /** Gets the names of the writable columns.
     * @return A Vector of the writable column names.
     */
    public Vector<String> getWritableColumnNames() {
        if (isWritable()) {
            return ((WritableDataSourceImpl) this.impl).getWritableColumnNames(this.name);
        } else {
            AppLogger.firewall("Data Source is not Writable!");
            return new Vector<String>();
        }
    }

    //--------------------------------------------------------------------------
    // UI
    public String getFileFilter() {
        return this.fileFilter;
    }

    public void setFileFilter(String filter) {
        this.fileFilter = filter;
    }
    
    /**
     * The current filter is split on "*", and each piece must appear, in order, in newFilter. For
     * current "*.csv", the pieces are "" and ".csv". "data*.csv" contains both, so it gives false,
     * while "*.*" lacks ".csv" and gives true. A current "*" splits into no pieces, so it never
     * gives true. With refresh on, or an empty newFilter, the result is always false.
     */
    public boolean isFileFilterLessSpecific(String newFilter) {
        boolean lessSpecific = false;
        if(getRefresh() || newFilter.length() == 0) {
            return lessSpecific;
        }
        String[] ffSplit = this.fileFilter.split("\\*");

        for(int i=0; i<ffSplit.length; i++) {
            int theIndex = newFilter.indexOf(ffSplit[i]);
            if(theIndex != -1) {
            	newFilter = newFilter.substring(theIndex+ffSplit[i].length());
            }
            else
            	lessSpecific = true;
        }
        return lessSpecific;
    }

    public void applyExcelDataFormat() {
        applyExcelDataFormat(this.useLimitedExcelDataFormats);
    }

    public void applyExcelDataFormat(boolean useLimitedFormats) {
        // The flag is kept for every type but only reaches the impl for Excel sources.
        this.useLimitedExcelDataFormats = useLimitedFormats;
        if (this.getType().equals(DataSourceControl.EXCEL)) {
            ((ExcelDataSourceImpl) this.impl).setUseLimitedExcelFormats(
                useLimitedFormats);
        }
    }

    //--------------------------------------------------------------------------
    // Data creation
    public Data refresh() throws DataSourceException {
        // Drops listeners and usage counters so each run starts from row zero with no readers
        // attached.
        this.listeners.clear();
        this.highestRowUsed = -1;
        this.usedRowCount = 0;

        //Position is reset to start of data.
        this.position.reset();

        refreshSpreadsheet();
        Data data = this.impl.readData(this);
        // Writable sources may legitimately start empty, so the no-data check applies only to
        // read-only ones.
        if (!isWritable()) {
            if (data == null) {
                StringBuffer msg = new StringBuffer();
                msg.append(GuiConstants.get("the.data.source"));
                msg.append(" \"").append(this.name).append("\" ");
                msg.append(GuiConstants.get("contains.no.data")).append(".");
                throw new DataSourceException(msg.toString());
            }

            data.checkContents(this.name);
        }

        //At every refresh, replace the existing controller
        //with a new one, releasing all locked rows.
        if (this.rowUse == REPEAT_NOT_CONCURRENT) {
            if (this.controller != null && this.controller.getLockedRows().size() > 0) {
                AppLogger.firewall("Cleared Locked Rows!");
            }
            this.controller = new LockController();
        }

        return data;
    }

    public void refreshSpreadsheet() {
        // Only file sources have a spreadsheet model. The model is re-read from disk only with
        // refresh on and a known import directory, but the filter is always applied.
        if (this.getType().equals(DataSourceControl.FILE)) {

            SpreadsheetModel ssModel = ((FileDataSourceImpl) this.impl).getModel();
            if (getRefresh() && !getLastImportDir().equals("")) {
                ssModel.refresh(getLastImportDir(), this.parentBranch);
            }
            ssModel.applyFilter(this.fileFilter);
        }
    }

    //---------------------------------------------------------------------------------------
    // Predicates
    public boolean canCreateTable() {
        return !(this.impl instanceof TableDataSourceImpl);
    }

    public boolean isExternal() {
        if ((this.impl instanceof ExcelDataSourceImpl) || (this.impl instanceof CSVDataSourceImpl)) {
            return true; 
        } else {
            return false;
        }
    }

    public boolean isTable() {
        return this.impl instanceof TableDataSourceImpl;
    }

    public boolean allowTransfer() {
        return this.impl.allowTransfer();
    }

    public boolean isCompound() {
        if ((this.impl instanceof AggregateDataSourceImpl)
                || (this.impl instanceof AttackingDataSourceImpl)) {
            return true;
        } else {
            return false;
        }
    }
    
    public boolean isAttacking() {
        return this.impl instanceof AttackingDataSourceImpl;
    }
    
    public boolean isAggregate() {
        return this.impl instanceof AggregateDataSourceImpl;
    }

    //---------------------------------------------------------------------------------------
    // Data access

    /** Retrieves descriptive text for this data source.
     * @return The data source type and name
     */
    @Override
    public String toString() {
        return this.impl.getType() + ": " + getName();
    }

    public String getType() {
        return this.impl.getType();
    }

    /** Retrieves name of the data source.
     * @return <code>String</code> object which is name of this data source
     */
    public String getName() {
        return this.name;
    }

    /** sets name of the data source. */
    public void setName(String name) {
        this.name = name;
    }


    /** Retrieves row count between lastRow and firstRow attributes inclusive.
     * @return Number of rows
     */
    public int getRowCount() {
        // Inclusive count. For example, start 2 and end 5 give 4, and using all rows of empty data
        // gives -1 - 0 + 1 = 0.
        return getEnd() - getStart() + 1;
    }

    public int getPartitionSize() {
        return partitionSize == -1 ? getRowCount() : partitionSize;
    }

    /** Creates control for GUI
     * @return The control for this object.
     */
    public Component createControl() {
        return new DataSourceControl(this);
    }

    /** Validates if there has been valid data file(input stream) selected
     * for this data source.
     * @return <code>true</code> if there has been valid data file selected for this data source
     */
    public boolean isReady() {
        // Explicit bounds must be non-negative and ordered. They are ignored when all rows are
        // used.
        if(!this.useAllRows &&
                (this.firstRow < 0 || this.lastRow < 0
                 || this.lastRow < this.firstRow)) {
            return false;
        }
        return this.impl.isReady();
    }

    //---------------------------------------------------------------------------------------
    // Row access

    Iterator<DataRow> iterator() {
        final Data data = this.impl.getCurrentData();
        if (data == null || data.getRowCount() == 0) {
           // Writable and aggregate sources may have no data yet, so only other types log.
           if (!(this.impl instanceof WritableDataSourceImpl)
               && !(this.impl instanceof AggregateDataSourceImpl)) {
                AppLogger.firewall("Data not initialized!");
            }
            return new EmptyIterator<DataRow>();
        }
        return new Iterator<DataRow>() {
            int index = getStart();

            public boolean hasNext() {
                // The end is re-evaluated on each call, so it tracks changes in the current data.
                return this.index <= getEnd();
            }

            public DataRow next() {
                return data.createRow(DataSource.this, this.index++);
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }

        };
    }

    /**
    * Returns the next row according to the iteration type and row use settings.
    */
    
    public DataRow getNextRow() throws DataSourceException {
        // rowUse 0 wraps back to the start after the last row. rowUse 1 scans forward from the
        // current row, wrapping, and locks the first unlocked row; it fails after a full cycle
        // finds every row locked. rowUse 2 fails once the end is reached and never wraps.
        synchronized (this.lock) {
	        if (this.iterationType == SEQUENTIAL) {
	
	            if (this.rowUse == CONCURRENT) {
	                if (!this.position.advance()) {
	                    this.position.reset();
	                    this.position.advance();
	                }
	                return this.position.getRow();
	            } else if (this.rowUse == REPEAT_NOT_CONCURRENT) {
	                int start = this.position.getRow().getIndex();
	                int index = 0;
	                do {
	                    if (!this.position.advance()) {
	                        this.position.reset();
	                        this.position.advance();
	                    }
	                    DataRow row = this.position.getRow();
	                    index = row.getIndex();
	                    if (!this.controller.isLocked(index)) {
	                        this.controller.lockRow(index);
	                        return row;
	                    }
	                } while (index != start);
	                throw getAllRowsInUseException();
	            } else if (this.rowUse == ONCE_ONLY) {
	                if (!this.position.advance()) {
	                    String msg = GuiConstants.get("used.all.rows.for.data.source")
	                                 + " \"" + getName() + "\", "
	                                 + GuiConstants.get("which.was.set.to.use.rows.once") + ".";
	                    throw new DataSourceException(msg, true, getName(), DataSourceException.ROWS_EXHAUSTED);
	                }
	                this.usedRowCount++;
	                return this.position.getRow();
	            } else {
	                AppLogger.firewall("Unexpected rowUse: " + this.rowUse);
	                // Unknown row-use values return the current row without advancing.
	                return this.position.getRow();
	            }
	        } else {
	            return getRandomRow();
	        }
	    }
    }

    private DataSourceException getAllRowsInUseException() {
        StringBuffer msg = new StringBuffer();
        msg.append(GuiConstants.get("accessed.data.source"));
        msg.append(" \"").append(getName()).append("\" ");
        msg.append(GuiConstants.get("while.rows.in.use")).append(".");
        return new DataSourceException(msg.toString());
    }

    /**
    * Returns a randomly chosen data row, skipping locked rows.
    * @return The chosen row.
    * @throws DataSourceException If all rows are locked or the data source
    *                             contains no data.
    */
    public DataRow getRandomRow() throws DataSourceException {
        final Data data = this.impl.getCurrentData();
        if (data == null || data.getRowCount() == 0) {
            if(isWritable()) {
                // An empty writable source still yields row 0 so writing can proceed.
                return createDataRow(0);
            }
            StringBuffer msg = new StringBuffer();
            msg.append(GuiConstants.get("the.data.source"));
            msg.append(" \"").append(this.name).append("\" ");
            msg.append(GuiConstants.get("contains.no.data")).append(".");
            throw new DataSourceException(msg.toString());
        }
        int start = getStart();
        int numRows = getEnd() - start + 1;
        
        int index = 0;
        if (this.controller != null) {
            synchronized (this.lock) {
                Vector<Integer> lockedRows = this.controller.getLockedRows();
                int numLockedRows = lockedRows.size();
                if (numLockedRows >= numRows) {
                    throw getAllRowsInUseException();
                }
                // Draws among the unlocked rows only, then steps past each locked row at or below
                // the draw. For example, rows 0 to 4 with locks [1, 3] turn draws 0, 1 and 2 into
                // rows 0, 2 and 4. The mapping only holds if lockedRows is in ascending order.
                index = start + RANDOMIZER.nextInt(numRows - numLockedRows);
                for (Integer row : lockedRows) {
                    if (index < row.intValue()) {
                        break;
                    }
                    index++;
                }
                // The chosen row stays locked until unlockRow is called for it.
                this.controller.lockRow(index);
            }
        } else {
            index = start + RANDOMIZER.nextInt(numRows);
        }

        return createDataRow(index);
    }

    public DataRow getFirstDataRow() {
        return createDataRow(getStart());
    }

    protected int getStart() {
        // Database sources always start at 0, whatever firstRow holds.
        if (this.impl != null && this.impl.isDbDataSourceImpl()) {
            return 0;
        }
        return this.useAllRows ? 0 : this.firstRow;
    }

    protected int getEnd() {
        final Data data = this.impl.getCurrentData();
        if (this.useAllRows) {
        	return data.getRowCount() - 1;
        }
        // A negative lastRow with explicit bounds is logged and treated as "to the last row".
        if (this.lastRow < 0) {
            AppLogger.firewall("Unexpected value for lastRow: " + this.lastRow);
            return data.getRowCount() - 1;
        }

        if (this.impl != null && this.impl.isDbDataSourceImpl()) {
            // Keeps the length of the configured range from 0. For example, firstRow 10 and
            // lastRow 19 give rows 0 to 9.
            return this.lastRow - this.firstRow;
        }

        // Clamps to the data. For example, lastRow 50 with 20 rows gives 19.
        return (this.lastRow < data.getRowCount()) ? this.lastRow : data.getRowCount() - 1;

    }

    public String getKeyValue(char key) {
    	return null;
    }
    
    public Object getSpecific() {
    	return null;
    }
    
    public boolean setFileAliasing(boolean arg) {
        return false;
    }

    public void unlockRow(int index) {
        if (this.controller != null) {
            synchronized (this.lock) {
                this.controller.unlockRow(index);
            }
        }
    }

    public boolean getUseCustomPartitions() {
        return this.useCustomPartitions;
    }

    public void setUseCustomPartitions(boolean customPartitions) {
        this.useCustomPartitions = customPartitions;
    }

    public Map<String, Integer> getPartitionFirstRow() {
        return this.partitionFirstRow;
    }

    public void setPartitionFirstRow(Map<String, Integer> partitionFirstRow) {
        this.partitionFirstRow = partitionFirstRow;
    }

    public Map<String, Integer> getPartitionLastRow() {
        return this.partitionLastRow;
    }

    public void setPartitionLastRow(Map<String, Integer> partitionLastRow) {
        this.partitionLastRow = partitionLastRow;
    }

    /**
     * Default partitions split the rows front to back, with each size based on the rows still
     * left. For example, 10 rows in 3 partitions give sizes 3, 3 and 4: rows 0-2, 3-5 and 6-9.
     * Custom partitions need partitionId present in both maps.
     */
    public DataSource createPartition(int numPartitions, int partitionIndex, String partitionId) {

        int numRows = getRowCount();
        int rowsUsed = 0;
        int startRow = 0;
        int endRow = 0;

        if (!this.useCustomPartitions) {
            for (int i = 0; i <= partitionIndex; i++) {
                int rangeSize = getPartitionSize(numRows - rowsUsed, numPartitions - i);
                startRow = this.getStart() + rowsUsed;
                endRow = startRow + rangeSize - 1;
                rowsUsed += rangeSize;
            }
            
            /*
             * Guard against # of rows rounded down past last index somehow
             */
            if (partitionIndex == numPartitions - 1) {
                // The last partition always runs to getEnd, so no trailing row is left out.
                endRow = getEnd();
            }
        } else {
            startRow = this.partitionFirstRow.get(partitionId);
            endRow = this.partitionLastRow.get(partitionId);
            //Guaranteed to retrieve at least row zero, if sheet is empty
            startRow = Math.max(0, startRow);
            endRow = Math.max(0, endRow);
        }

        return createCopy(this.name, startRow, endRow, false);
    }

    public DataSource createAsTable(String name, boolean refresh) throws DataSourceException {
        return createAsTable(name, refresh, true);
    }

    public DataSource createAsTable(String name, boolean refresh, boolean sizeToDefault) throws DataSourceException {

        if (refresh) {
            Iterator<DataSource> i = TopBatchContext.getDataSourcesToRefresh(this.getPrimitiveDataSources());
            while(i.hasNext()) {
                i.next().refresh();
    	    }
            refresh();
        }

        return createAsTable(name, getStart(), getEnd(), this.useAllRows, sizeToDefault);
    }

    /** Creates a new data source object that is almost a clone, except for the partition information.
     * @param name
     * @param startRow
     * @param endRow
     * @param useAllRows
     * @return a DataSource
     */
    private DataSource createCopy(String name, int startRow, int endRow, boolean useAllRows) {
        // The partition maps are shared by reference with the copy, not duplicated. setImpl comes
        // last so the new impl receives the copy's name.
        DataSource source = new DataSource(name);
        source.setFirstRow(startRow);
        source.setLastRow(endRow);
        source.setUseAllRows(useAllRows);
        source.setRowUse(this.rowUse);
        source.setIterationType(this.iterationType);
        source.setIterationScope(this.iterationScope);
        source.setUseCustomPartitions(this.useCustomPartitions);
        source.setPartitionFirstRow(this.partitionFirstRow);
        source.setPartitionLastRow(this.partitionLastRow);

        DataSourceImpl newImpl = this.impl.createCopy();
        newImpl.setAdvancedOptions(this.impl.getAdvancedOptions());
        newImpl.setCurrentData(this.impl.getCurrentData());

        source.setImpl(newImpl);

        return source;
    }

    /** Creates a new, in-memory data source that has the rows and columns
     * specified.
     *
     * @param name  The name.
     * @param startRow  The starting row.
     * @param endRow    The ending row.
     * @param useAllRows    Whether to use all rows.
     * @param sizeToDefault Whether to size to the default size.
     * @return  A fully configured data source.
     */
    private DataSource createAsTable(String name, int startRow, int endRow,
                                     boolean useAllRows, boolean sizeToDefault) {

        DataSource source = createCopy(name, startRow, endRow, useAllRows);

        // The table copy keeps the row bounds from createCopy but holds its data in a spreadsheet
        // model built from the current data.
        DataSourceImpl newImpl = new TableDataSourceImpl(this.impl.getCurrentData().createSpreadsheetModel(sizeToDefault));
        newImpl.setAdvancedOptions(this.impl.getAdvancedOptions());

        source.setImpl(newImpl);

        return source;
    }

    /**
     * Turns this source into the first partition in place. With rowUse 1, every row past the
     * partition is locked. For example, 10 rows in 3 partitions lock rows 3 to 9. With rowUse 2,
     * position is replaced so iteration ends at the partition's last row.
     */
    public void useFirstPartition(int numPartitions, String partitionId) {
        this.partitionSize = getPartitionSize(getRowCount(), numPartitions);

        int firstLockedRow;

        if (this.useCustomPartitions) {
            // The custom size overrides the default computed above. For example, bounds 4 and 7
            // give size 4 and a first locked row of 8.
            this.partitionSize = this.partitionLastRow.get(partitionId) - this.partitionFirstRow.get(partitionId) + 1;
            firstLockedRow = this.partitionFirstRow.get(partitionId) + this.partitionSize;
        } else {
            firstLockedRow = getStart() + this.partitionSize;
        }
        this.partitionLockStart = firstLockedRow;

        if (this.controller != null) {
            synchronized (this.lock) {
                for (int i = firstLockedRow; i < getStart() + getRowCount(); i++) {
                    this.controller.lockRow(i);
                }
            }
        } else if (this.rowUse == ONCE_ONLY) {
            // The end of this partition will be the last position in this datasource.
            final DataSource source = this;
            this.position = new InternalDataSourcePosition(this) {
                @Override
                public boolean isLastPosition() {
                    if (this.currentRow != null) {
                        if (this.currentRow.getIndex() >= firstLockedRow - 1) {
                            return true;
                        }
                    }
                    return super.isLastPosition();
                }

                @Override
                public void reset() {
                    Integer firstRow = DataSource.this.partitionFirstRow.get(partitionId);
                    if (DataSource.this.useCustomPartitions && firstRow != null) {
                        //Guaranteed to retrieve at least row zero, if sheet is empty
                        firstRow = Math.max(0, firstRow);
                        // Starts one row before the partition so the first advance lands on its
                        // first row.
                        this.currentRow = source.createDataRow(firstRow - 1);
                    } else {
                        super.reset();
                    }
                }
            };
        } else {
            AppLogger.firewall("Expected LockController!");
        }
    }

    /**
     * Undoes useFirstPartition for the same partition count and restores partitionSize to -1.
     */
    public void clearFirstPartition(int numPartitions) {
        this.partitionSize = getPartitionSize(getRowCount(), numPartitions);

        if (this.controller != null) {
            synchronized (this.lock) {
                int from = this.partitionLockStart != -1 ? this.partitionLockStart : getStart() + this.partitionSize;
                for (int i = from; i < getStart() + getRowCount(); i++) {
                    this.controller.unlockRow(i);
                }
            }
        } else if (this.rowUse == ONCE_ONLY) {
            this.position = new InternalDataSourcePosition(this);
        } else {
            AppLogger.firewall("Expected LockController!");
        }

        this.partitionSize = -1;
        this.partitionLockStart = -1;
    }

    /**
     * Releases every lock, not just the partition's, and restarts a use-once source from its
     * start.
     */
    public void clearPartition() {
        if (this.controller != null) {
            synchronized (this.lock) {
                this.controller.unlockAllRows();
            }
        } else if (this.rowUse == ONCE_ONLY) {
            this.position = new InternalDataSourcePosition(this);
        } else {
            AppLogger.firewall("Expected LockController!");
        }
    }

    /**
     * Integer division happens before rounding, so 10 rows over 3 partitions give 3. A count of 0
     * throws ArithmeticException.
     */
    private int getPartitionSize(int rowCount, int numPartitions) {
        return Math.round(rowCount / numPartitions);
    }

    public Collection<DataSource> getPrimitiveDataSources() {
        return this.impl.getPrimitiveDataSources();
    }

    public void dataSourceNameChanged(String oldName, String newName) {
        if (this.impl instanceof DataSourceNameChangeListener) {
            ((DataSourceNameChangeListener) this.impl).dataSourceNameChanged(oldName, newName);
        }
    }

    public void addDataSources(TopBatchContext top) {}

    public boolean directlyUsesDataSource(String name) {
        return false;
    }

    public void addDataRetrievedListener(final DataRetrievedListener listener) {
        this.listeners.add(listener);
    }

    public boolean getIsReferenced() {
        return this.isReferenced;
    }

    public void setIsReferenced(boolean aBool) {
        this.isReferenced = aBool;
    }

    public void postDataSourceMessage(MessageStrategy ms, String prefix) {
        // Reports a 1-based range. For example, start 0 and highest row 4 are posted as rows 1 to
        // 5.
        if (this.rowUse == ONCE_ONLY && this.highestRowUsed > -1) {
            ms.post(new DataSourceMessage(this.name, prefix,
                                          getStart() + 1, this.highestRowUsed + 1));
        }
    }

    public boolean canSearch() {
        return isTable();
    }

    public OutputMutableTreeNode getNode() {
        return node;
    }

    public void setNode(OutputMutableTreeNode node) {
        this.node = node;
    }

    public Vector<String> getReplaceHistory() {
        return null;
    }

    public String getReplaceableName() {
        return STR_DATA_SOURCE;
    }

    public Vector<SearchField> getSearchFields() {
        return new Vector<SearchField>();
    }

    public boolean isDataSource() {
        return true;
    }

    public DataSourceIndex findNext(String searchString, DataSourceIndex index, boolean wholeMatch) {
        if (canSearch()) {
            return ((TableDataSourceImpl) this.impl).findNext(searchString, index, wholeMatch);
        } else {
            AppLogger.firewall("Data Source cannot be searched!");
            return null;
        }
    }

    public void replace(String from, String to, DataSourceIndex dsIndex) {
        if (canSearch()) {
            ((TableDataSourceImpl) this.impl).replace(from, to, dsIndex);
        } else {
            AppLogger.firewall("Data Source cannot be searched!");
        }
    }

    /**
     * After replacing, data is re-read and the position reset so later rows show the new values. A
     * read failure is only logged, and the count is still returned.
     */
    public int replaceAll(String from, String to, boolean wholeMatch) {
    	int count = 0;
    	try {
	        if (canSearch()) {
	            count = ((TableDataSourceImpl) this.impl).replaceAll(from, to, wholeMatch);
	            this.position.reset();
	            Data data = this.impl.readData(this);
	            this.impl.setCurrentData(data);
	        } else {
	            AppLogger.firewall("Data Source cannot be searched!");
	        }
        } catch (DataSourceException e) {
            AppLogger.logException(e);
        }
        return count;
    }


    /**
     * Adapts the underlying data implementation for
     * access to the data.
     * @return The data implementation with processing complete.
     * @throws DataSourceException Thrown if there is trouble accessing the
     *                             data, or if things are not ready.
     */
    public Data getData() throws DataSourceException {
        if (this.impl != null) {
            return this.impl.readData(this);
        }
        return null;
    }

    protected DataRow createDataRow(int row) {
        if (this.impl != null) {
            return this.impl.createDataRow(this, row);
        } else {
            return new DataRow(this, row);
        }
    }

    /**
     * Creates a DataSourcePosition based on the RowSpecifiers.
     * @return The new position.
     */
    public DataSourcePosition createDataSourcePosition() {
        if (this.impl != null) {
            return this.impl.createDataSourcePosition(this);
        } else {
            return new DataSourcePosition(this);
        }
    }


    protected Vector<DataRow> getFirstMultiRow() {
        return createMultiRow(getStart());
    }

    /**
     * Always returns the configured number of rows. Rows past the end are blank. For example, 3
     * rows at index 8 with end 9 give rows 8 and 9 plus a blank row 10.
     */
    protected Vector<DataRow> createMultiRow(final int index) {
        Vector<DataRow> ret = new Vector<DataRow>();
        AdvancedOptions advancedOptions = this.impl.getAdvancedOptions();
        if (advancedOptions == null) {
            AppLogger.firewall("Something is very wrong!");
            advancedOptions = this.impl.createAdvancedOptions();
        }

        int size = advancedOptions.getNumRows();

        for (int i = 0; i < size; i++) {
            int rowIndex = index + i;
            DataRow dr = null;
            if (rowIndex <= getEnd()) {
                dr = createDataRow(rowIndex);
            } else {
                //# of multi rows exceeds data
                dr = new BlankDataRow(this, rowIndex);
            }
            ret.add(dr);
        }

        return ret;
    }

    AdvancedOptions getAdvancedOptions() {
        return this.impl.getAdvancedOptions();
    }

    AdvancedOptions createAdvancedOptions() {
        return this.impl.createAdvancedOptions();
    }

    void doLastPosition() {
        if (this.impl != null) {
            this.impl.doLastPosition();
        }

    }

    // DataSourceUser
    /**
     * A <code>DataSource</code> implements <code>DataSourceUser</code>
     * because it may be dependent on another data source if, for example,
     * it is an <code>Attacking</code> or <code>Aggregate</code> data source.
     *
     * @param visitor The <code>DataSourceUserVisitor</code> to visit each
     *             <code>DataSourceUser</code>.
     */
    public void acceptVisitor(DataSourceUserVisitor visitor) {
        // This source is visited before its impl, so dependent sources are seen after their user.
        visitor.visit(this);
        if (this.impl instanceof DataSourceUser) {
            ((DataSourceUser) this.impl).acceptVisitor(visitor);
        }
    }

    public void addReferencedColumnNames(Set<String> columnNames) {
        //It is up to datasource implementations to reference
        //columns in the actual datasource representation
    }


    public void setDbQuery(String query) {
        if (this.impl.isDbDataSourceImpl()) {
            ((DbDataSourceImpl) this.impl).setQuery(query);
        }
    }

	public int getUsedRowCount() {
		return usedRowCount;
	}

    public DataSourcePosition getPositionMatching(Map<String, String> values) throws DataSourceException {
        return this.impl.getPositionMatching(this, values);
    }
}
