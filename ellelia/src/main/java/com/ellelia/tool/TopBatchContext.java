package com.ellelia.tool;

import com.ellelia.data.DataRetrievedKey;
import com.ellelia.data.DataRetrievedRecorder;
import com.ellelia.data.DataRow;
import com.ellelia.data.DataRowReference;
import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourceException;
import com.ellelia.data.DataSourcePosition;
import com.ellelia.data.DataSourceUser;
import com.ellelia.data.DataSourceUtil;
import com.ellelia.data.Interpreter;
import com.ellelia.data.MultiDataRowReference;
import com.ellelia.data.MultiPosition;
import com.ellelia.data.PartitionInfoProvider;
import com.ellelia.data.SimpleMultiPosition;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.reporting.Test;
import com.ellelia.util.EmptyIterator;
import com.ellelia.util.MessageStrategy;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Top-level batch context: holds one DataSourcePosition per data source name, plus virtual values
 * and objects and the data-retrieved recorder. The recorder is either shared or held per thread.
 */
public class TopBatchContext extends BatchContext {
    private Map<String, DataSourcePosition> positionsMap;
    private Map<String, String> virtualValues;
    private Map<String, Object> virtualObjects;
    private Vector<DataSource> dataSourcesToRefresh;
    private List<DataSource> _possibleDataSources;
    private boolean _supportMultipleThreads = false;
    private ThreadLocal<DataRetrievedRecorder> _dataRetrievedRecorderThreadLocal;
    private DataRetrievedRecorder _dataRetrievedRecorder;
    private boolean isRefreshing = false;
    private boolean isUsingAllDataSources = false;

    private int loadTestMode = 0;
    private boolean forceDisableVerificationMode = false;
    
    protected TopBatchContext(boolean isRecursive, Test test) {
        super(isRecursive, test, null);
    }
    
    /**
     * Refresh all data sources, so all data sources start at the first row
     * @throws DataSourceException if the data sources could not be refreshed
     */
    public static TopBatchContext create(DataSourceUser theUser, Usable usable, boolean isRecursive, Test test) throws DataSourceException {
        TopBatchContext top = new TopBatchContext(isRecursive, test);
        // isRefreshing stays true while the users register their data sources, so getIsRefreshing
        // reports it during init. It is cleared before the real refresh runs.
        top.isRefreshing = true;
        top.init(theUser, usable);
        top.isRefreshing = false;
        top.refreshDataSources();
        return top;
    }

    /**
     * Init data sources, but do NOT refresh them.
     */
    public static TopBatchContext createWithoutRefresh(DataSourceUser theUser, Usable usable, boolean isRecursive, Test test) {
        TopBatchContext top = new TopBatchContext(isRecursive, test);
        top.init(theUser, usable);
        return top;
    }

    private void init(DataSourceUser theUser, Usable usable) {
        if (theUser != null) {
            // The user and the usable may both register sources. A name already present keeps its
            // first position, as addDataSource shows.
            theUser.addDataSources(this);
        }
        if (usable instanceof DataSourceUser) {
            ((DataSourceUser) usable).addDataSources(this);
        }
    }

    /**
     * Refresh all data sources, so all data sources start at the first row
     * @throws DataSourceException if the data sources could not be refreshed
     */
    public static TopBatchContext create(DataSourceUser theUser, Usable usable) throws DataSourceException {
        return create(theUser, usable, false, null);
    }

    public static TopBatchContext create() {
        return new TopBatchContext(false, null);
    }

    public final void addPossibleDataSource(DataSource source) {
        if (_possibleDataSources == null) {
            _possibleDataSources = new Vector<DataSource>();
        }
        _possibleDataSources.add(source);
    }

    public final List<DataSource> getPossibleDataSources() {
        return _possibleDataSources;
    }

    /**
     * Add a data source the first time it is used
     * @param source the DataSource to add
     * @return the newly created position
     */
    public final DataSourcePosition addDataSource(DataSource source) {
        // In this class getWritableDataSource always returns null, so the source stays as passed
        // unless a subclass overrides that lookup.
        if (source.isWritable()) {
            DataSource wds = getWritableDataSource(source.getName());
            if (wds != null) {
                source = wds;
            }
        }
        if (dataSourcesToRefresh == null) {
            dataSourcesToRefresh = new Vector<DataSource>();
        }
        // The source is listed on every call, even when its name is already mapped.
        // getDataSourcesToRefresh drops the repeats later.
        dataSourcesToRefresh.add(source);
        DataSourcePosition pos = null;
        if (positionsMap == null) {
            // A TreeMap, so positions are visited in name order everywhere below.
            positionsMap = new TreeMap<String, DataSourcePosition>();
        } else {
            // An existing position for the name is returned instead of a new one. A second source
            // with the same name gets no position of its own.
            pos = positionsMap.get(source.getName());
        }
        if (pos == null) {
            pos = source.createDataSourcePosition();
            positionsMap.put(source.getName(), pos);
        }
        return pos;
    }

    /**
     * @return the MultiPosition which synchronizes all salient DataSourcePositions
     */
    public MultiPosition getMultiPosition() {
        // With no data sources the MultiPosition is built over a null array rather than an empty
        // one.
        if (positionsMap == null) {
            return new MultiPosition(null);
        }
        DataSourcePosition[] pos = getPositionValues().toArray(new DataSourcePosition[0]);
        MultiPosition ret = new MultiPosition(pos);
        // getUseSimpleIteration is false in this class, so this branch only runs when a subclass
        // overrides it.
        if (getUseSimpleIteration()) {
            ret = new SimpleMultiPosition(pos);
        }
        return ret;
    }

    public MultiPosition getMultiPosition(DataSourceUser user) {
        if (positionsMap == null) {
            return new MultiPosition(null);
        }
        Vector<DataSourcePosition> v = new Vector<DataSourcePosition>();
        Iterator<DataSourcePosition> it = getPositionValues().iterator();
        while(it.hasNext()) {
            DataSourcePosition pos = it.next();
            if (DataSourceUtil.usesDataSource(pos.getName(), user)) {
                v.add(pos);
            }
        }
        DataSourcePosition[] pos = v.toArray(new DataSourcePosition[0]);
        return new MultiPosition(pos);
    }
    
    private Vector<DataSourcePosition> getPositionValues() {
        // Use-once-only sources go first, each inserted at index 0, so they end up in reverse name
        // order. The others follow in name order. Example: A and C use-once, B not, gives C, A, B.
        Vector<DataSourcePosition> ret = new Vector<DataSourcePosition>();
        Iterator<DataSourcePosition> it = positionsMap.values().iterator();
        while (it.hasNext()) {
            DataSourcePosition dsp = it.next();
            if (dsp.getDataSource().isUseOnceOnly()) {
                ret.insertElementAt(dsp, 0); // put this data source at the beginning
            } else {
                ret.add(dsp);
            }
        }
        return ret;
    }
    
    // copies the position references, without refreshing
    public void copyPositionValues(TopBatchContext copyTo) {
        // The same DataSourcePosition objects are shared, not duplicated, so moving one moves it
        // in both contexts. Entries in copyTo with the same name are overwritten. copyTo's refresh
        // list is not changed.
        if (positionsMap != null) {
            Iterator<Map.Entry<String, DataSourcePosition>> entries = positionsMap.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, DataSourcePosition> entry = entries.next();
                if (copyTo.positionsMap == null) {
                    copyTo.positionsMap = new TreeMap<String, DataSourcePosition>();
                }
                copyTo.positionsMap.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Return the DataSourcePosition used to access the DataSource with the specified name. The position's rows will change depending on
     * its underlying DataSource's state. Note: the position for a DataSource will change everytime an object is created using that
     * DataSource.
     * @param name the name of the desired DataSource
     * @return the DataSourcePosition belonging to the desired DataSource
     */
    public DataSourcePosition getPosition(String name) {
        if (positionsMap != null && name != null) {
            return positionsMap.get(name);
        } else {
            return null;
        }
    }

    private Iterator<DataSource> getDataSourcesToRefresh() {
        return getDataSourcesToRefresh(dataSourcesToRefresh);
    }
    public static Iterator<DataSource> getDataSourcesToRefresh(Collection<DataSource> dataSources) {
        // Builds a list with no repeats in which each source's primitive sources come before the
        // source itself. Repeats are found through equals, so this is quadratic in the number of
        // sources.
        Vector<DataSource> values = new Vector<DataSource>();
        if (dataSources != null) {
            Iterator<DataSource> it = dataSources.iterator();
            while (it.hasNext()) {
                DataSource source = it.next();
                Collection<DataSource> c = source.getPrimitiveDataSources();
                if (c != null) {
                    Iterator<DataSource> it2 = c.iterator();
                    while (it2.hasNext()) {
                        DataSource ds = it2.next();
                        if (!values.contains(ds)) {
                            values.add(ds);
                        }
                    }
                }
                if (!values.contains(source)) { // avoid listing the same data source twice
                    values.add(source);
                }
            }
        }
        return values.iterator();
    }

    private void refreshReferencedDataSources(DataSource source, Interpreter interpreter, Vector<DataSource> refreshed) throws DataSourceException {
        Set<DataSource> referencedSources = interpreter.getReferencedDataSources(source);
        Iterator<DataSource> refed = referencedSources.iterator();
        while (refed.hasNext()) {
            DataSource referenced = refed.next();
            // The refreshed list stops a source being refreshed twice. It also ends the recursion
            // when sources refer to each other in a cycle.
            if (!refreshed.contains(referenced)) {
                referenced.refresh();
                refreshed.add(referenced);
                refreshReferencedDataSources(referenced, interpreter, refreshed);
            }
        }
    }

    /**
     * Resets all DataSourcePositions used by this BatchContext to the first row
     * @throws DataSourceException
     */
    public void refreshDataSources() throws DataSourceException {
        // Does nothing when no source was ever added. Positions are reset only after every listed
        // and referenced source has been refreshed, so they land on the first row of the refreshed
        // data.
        if (positionsMap != null) {
            Vector<DataSource> refreshed = new Vector<DataSource>();
            Vector<DataSource> originalDataSources = new Vector<DataSource>();
            Iterator<DataSource> it = getDataSourcesToRefresh();
            while (it.hasNext()) {
                DataSource source = it.next();
                source.refresh();
                originalDataSources.add(source);
                refreshed.add(source);
            }
            // now refresh all data sources referenced directly or indirectly by one of the original data sources
            Interpreter interpreter = new Interpreter(AppPreferenceProvider.getSystemPropertiesPreferenceProvider().getClassLoader());
            it = originalDataSources.iterator();
            while (it.hasNext()) {
                DataSource source = it.next();
                refreshReferencedDataSources(source, interpreter, refreshed);
            }
            
            Iterator<DataSourcePosition> itres = positionsMap.values().iterator();
            while (itres.hasNext()) {
                DataSourcePosition pos = itres.next();
                pos.reset();
            }
        }
    }

    /**
     * Resets all DataSourcePositions used by this BatchContext to a new, undefined position. The data sources are not refreshed.
     * @throws DataSourceException
     */
    public void setToNewPosition() throws DataSourceException {
        if (positionsMap != null) {
            Iterator<DataSourcePosition> it = positionsMap.values().iterator();
            while (it.hasNext()) {
                DataSourcePosition pos = it.next();
                pos.setToNewPosition();
            }
        }
    }

    /**
     * Locates the DataSource with the specified name and gets the position of its next row matching the specified values.
     * @param dataSourceName the name of the DataSource whose row we want
     * @param values the values to match in the desired DataSource's next row
     * @return the DataSourcePosition in whose DataSource the match was found, or null if there are no positions
     * @throws DataSourceException if no matching row was found
     */
    public DataSourcePosition getPositionMatching(String dataSourceName, Map<String, String> values) throws DataSourceException {
        // Returns null only when no positions exist at all. The position returned comes from the
        // DataSource and is not stored in positionsMap.
        if (positionsMap == null) {
            return null;
        }
        DataSourcePosition pos = positionsMap.get(dataSourceName);
        if (pos != null) {
            DataSource ds = pos.getDataSource();
            pos = ds.getPositionMatching(values);
        }
        if (pos == null) {
            throw new DataSourceException(ToolConstants.get("found.no.data.source.row", new Object[] { dataSourceName }));
        }
        return pos;
    }
    
    public void unlock() {
        if (positionsMap != null) {
            Iterator<DataSourcePosition> it = positionsMap.values().iterator();
            while (it.hasNext()) {
                DataSourcePosition pos = it.next();
                pos.unlock();
            }
        }
    }

    /**
     * @return an Iterator over all of this BatchContexts DataSources
     */
    public Iterator<DataSource> getDataSources() {
        // The iterator is a live view over the map values. Adding a data source while iterating
        // makes the TreeMap iterator throw ConcurrentModificationException.
        if (positionsMap == null) {
            return new EmptyIterator<DataSource>();
        }
        final Iterator<DataSourcePosition> it = positionsMap.values().iterator();
        return new Iterator<DataSource>() {
            public boolean hasNext() {
                return it.hasNext();
            }

            public DataSource next() {
                return it.next().getDataSource();
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    /**
     * Suppose we run a virtual tool (such as an XML reader) that hands this BatchContext a new virtual DataSource at the thread level.
     * The BatchContext does not alter the DataSourcePositions it holds, but instead asks for virtual values stored in itself by objects
     * that accepted the DataSource. In short, someone out there has a value that this BatchContext should know about.
     * @param columnName the name of the column whose value we are querying for
     * @return the value associated with the specific DataSource and Column
     */
    public String getVirtualValue(String columnName, BatchContext batchContext) {
        // Returns null when no virtual value was added for the column.
        String ret = null;
        if (virtualValues != null) {
            ret = virtualValues.get(columnName);
        }
        return ret;
    }

    /**
     * Used to support objects that are run as virtual DataSources. BatchContexts maintain a Map of these virtual values.
     * @param columnName the name of the column for which the value is associated
     * @param value the virtual value
     */
    public void addVirtualValue(String columnName, String value) {
        if (virtualValues == null) {
            virtualValues = new TreeMap<String, String>();
        }
        virtualValues.put(columnName, value);
    }

    public Object getVirtualObject(String columnName) {
        Object ret = null;
        if (virtualObjects != null) {
            ret = virtualObjects.get(columnName);
        }
        return ret;
    }

    public void addVirtualObject(String columnName, Object object) {
        if (virtualObjects == null) {
            virtualObjects = new TreeMap<String, Object>();
        }
        virtualObjects.put(columnName, object);
    }

    public Map<String, String> getVirtualValues() {
        return getVirtualDataSourceValues();
    }

    public void setVirtualValues(Map<String, String> map) {
        // The caller's map itself is kept, so later changes by either side are shared.
        // addVirtualValue writes into it. Passing null makes the next add start a new TreeMap.
        virtualValues = map;
    }

    public TreeMap<String, Object> createContext() {
        // Replaces any earlier context map with a new empty one on every call.
        contextMap = new TreeMap<String, Object>();
        return contextMap;
    }

    private DataRetrievedRecorder getRecorder() {
        // In multi-thread mode each thread sees only its own recorder, which is null until
        // createRecorder runs on that thread. Switching the mode after recording does not discard
        // the other recorder, but it is no longer read.
        DataRetrievedRecorder ret = null;
        if (_supportMultipleThreads) {
            if (_dataRetrievedRecorderThreadLocal != null) {
                ret = _dataRetrievedRecorderThreadLocal.get();
            }
        }
        else {
            ret = _dataRetrievedRecorder;
        }
        return ret;
    }
    
    private DataRetrievedRecorder createRecorder() {
        DataRetrievedRecorder ret = new DataRetrievedRecorder();
        if (_supportMultipleThreads) {
            if (_dataRetrievedRecorderThreadLocal == null) {
                _dataRetrievedRecorderThreadLocal = new ThreadLocal<DataRetrievedRecorder>();
            }
            _dataRetrievedRecorderThreadLocal.set(ret);
        }
        else {
            _dataRetrievedRecorder = ret;
        }
        return ret;
    }

    /**
     * <p>
     * For the row with the DataSourcePosition specified, adds the value of the column specified.
     * </p>
     * 
     * <p>
     * If row is null it will add to all rows currently in the BatchContext.
     * </p>
     * 
     * @param row the row to which the result applies
     * @param columnName the name of the column that is being loaded
     * @param value the value of the new column for the specified row
     */
    public synchronized void addDataRetrieved(DataRowReference row, String columnName, String value) {
        // Synchronized so that two threads cannot both create a recorder in shared mode. With a
        // null row the value is recorded against the current row of every position, or against
        // NO_ROW when there are no positions.
        DataRetrievedRecorder recorder = getRecorder();
        if (recorder == null) {
            recorder = createRecorder();
        }
        if (row == null) {
            if (positionsMap != null) {
                Iterator<DataSourcePosition> it = positionsMap.values().iterator();
                while(it.hasNext()) {
                    DataSourcePosition pos = it.next();
                    DataRowReference drr = pos.getDataRowReference();
                    recorder.addData(drr, columnName, value);
                }
            } else {
                recorder.addData(DataRowReference.NO_ROW, columnName, value);
            }
        } else {
            recorder.addData(row, columnName, value);
        }
    }

    public void initRetrievedRecorder() {
        // Recording an empty column creates the recorder for the current thread and registers the
        // current rows of all positions.
        addDataRetrieved(null, "", "");
    }

    /**
     * Returns null when no recorder exists yet for this thread. isPenTesting is false in this
     * class, so the pen-test branch runs only in a subclass.
     */
    @Override
    public final Map<DataRetrievedKey, String> getDataRetrieved() {
        Map<DataRetrievedKey, String> data = null;
        if (isPenTesting()) {
            data = getPenTestData();
        } else {
            DataRetrievedRecorder recorder = getRecorder();
            if (recorder != null) {
                data = recorder.getData();
            }
        }
        return data;
    }
    
    @Override
    public final void clearDataRetrieved() {
        DataRetrievedRecorder recorder = getRecorder();
        if (recorder != null) {
            recorder.clearData();
        }
    }
    
    @Override
    public final MultiDataRowReference getDataRetrievedRow() {
        DataRetrievedRecorder recorder = getRecorder();
        if (recorder != null) {
            return recorder.getDataRetrievedRow();
        }
        // Callers always get a row reference, never null.
        return MultiDataRowReference.NO_ROW;
    }

    public void useFirstPartitions(PartitionInfoProvider provider) {
        Iterator<DataSource> it = getDataSources();
        while (it.hasNext()) {
            DataSource source = it.next();
            // Only non-concurrent sources split into more than one partition are switched. The
            // second argument is passed as an empty string.
            if (!source.isConcurrent()) {
                String name = source.getName();
                int numPartitions = provider.getNumPartitions(name);
                if (numPartitions > 1) {
                    source.useFirstPartition(numPartitions, "");
                }
            }
        }
    }

    public void clearFirstPartitions(PartitionInfoProvider provider) {
        Iterator<DataSource> it = getDataSources();
        while (it.hasNext()) {
            DataSource source = it.next();
            if (!source.isConcurrent()) {
                String name = source.getName();
                int numPartitions = provider.getNumPartitions(name);
                if (numPartitions > 1) {
                    source.clearFirstPartition(numPartitions);
                }
            }
        }
    }

    public void clearFirstPartitions(int numPartitions) {
        // The same partition count is applied to every non-concurrent source, without asking a
        // provider per source.
        if (numPartitions > 1) {
            Iterator<DataSource> it = getDataSources();
            while (it.hasNext()) {
                DataSource source = it.next();
                if (!source.isConcurrent()) {
                    source.clearFirstPartition(numPartitions);
                }
            }
        }
    }
    
    public boolean isFirstRow() {
        // Goes by the recorded data-retrieved row, while isFirstMultiPositionRow goes by the live
        // positions.
        return getDataRetrievedRow().isFirstRow();
    }

    public boolean isFirstMultiPositionRow() {
        // True when there are no rows, and true only when every row is a first row. The loop stops
        // at the first false.
        Iterator<Map.Entry<String, DataRow>> itr = getMultiPosition().getRows().entrySet().iterator();
        boolean ret = true;
        while (ret && itr.hasNext()) {
            DataRow row = itr.next().getValue();
            ret &= row.isFirstRow();
        }
        return ret;
    }

    public boolean isLastRow() {
        return getDataRetrievedRow().isLastRow();
    }
    
    public boolean isLastMultiPositionRow() {
        // Like isFirstMultiPositionRow: true for no rows, and false as soon as one row is not the
        // last.
        Iterator<Map.Entry<String, DataRow>> itr = getMultiPosition().getRows().entrySet().iterator();
        boolean ret = true;
        while (ret && itr.hasNext()) {
            DataRow row = itr.next().getValue();
            ret &= row.isLastRow();
        }
        return ret;
    }        
    
    public boolean getIsRefreshing() {
        return isRefreshing;
    }

    public boolean isUsingAllDataSources() {
        return isUsingAllDataSources;
    }

    public void setUsingAllDataSources(boolean useAll) {
        isUsingAllDataSources = useAll;
    }

    public void postDataSourceMessages(MessageStrategy ms, String prefix) {
        Iterator<DataSource> it = getDataSources();
        while (it.hasNext()) {
            DataSource source = it.next();
            source.postDataSourceMessage(ms, prefix);
        }
    }
    
    /**
     * @return the current virtual values for all DataSources
     */
    public Map<String, String> getVirtualDataSourceValues() {
        return virtualValues;
    }
    
    /**
     * @param dataSourceName the data source name
     * @return the current row number (base 1) for the data source, or -1
     */
    public int getDataSourceRowIndex(String dataSourceName) {
        // -1 when the name is null or unknown or no positions exist. getRowIndex is zero-based, so
        // an index of 4 gives 5.
        int position = -1;
        DataSourcePosition pos = getPosition(dataSourceName);
        if (pos != null) {
            position = pos.getRowIndex() + 1;
        }
        return position;
    }
    
    public DataSource getWritableDataSource(String dataSourceName) {
        // This and the hooks below return fixed defaults here: null, false or no action.
        return null;
    }
    
    public void resetStandardModeWritableDataSource(String name) {}
    
    public void resetStandardOverwriteModeWritableDataSource(String name) {}
    
    public String getTestType() {
        return null;
    }

    public String getTestLogicVariableValue(String key) {
        return null;
    }

    @Override
    public String getEnvironmentVariableValue(String key) {
        return null;
    }
    
    public void setLoadTestMode(int mode) {
        loadTestMode = mode;
    }

    public int getLoadTestMode() {
        // Once forceDisabledVerificationMode has been called, mode 1 is reported regardless of
        // setLoadTestMode. Nothing in this class clears the flag.
        return forceDisableVerificationMode ? 1 : loadTestMode;
    }

    public void forceDisabledVerificationMode() {
        this.forceDisableVerificationMode = true;
    }
    
    public void putLocal(String key, Object value) {
        put(key, value);
    }
    
    public Object getLocal(String key) {
        return get(key);
    }
    
    public void setSupportMultipleThreads(boolean supportMultipleThreads) {
        _supportMultipleThreads = supportMultipleThreads;
    }

    public String getTestLogicVariableString() {
        return null;
    }

    public boolean isPenTestAttackAvailable() {
        return false;
    }

    public boolean isPenTesting() {
        return false;
    }

    public void logTestVariableValue(String name, String value, boolean get) {
    }

    public Map<DataRetrievedKey,String> getPenTestData() {
        return null;
    }

    @Override
    public String getPenTestAttackValue(Object arg) {
        return null;
    }

    @Override
    public String getCurrentSetName() {
        return null;
    }

    public boolean getUseSimpleIteration() {
        return false;
    }
    
    public String getRelevantDataSourcePositions() {
        // Null when the multi-position holds no positions, so callers must handle a missing
        // description.
        String ret = null;
        MultiPosition mp = getMultiPosition();
        if (mp != null && mp.hasPositions()) {
            ret = mp.toString();
        }
        return ret;
    }
}
