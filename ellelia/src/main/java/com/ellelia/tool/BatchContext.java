/*
 * Holds per-run state for nested batch execution as a chain of contexts linked through parent. The
 * root is expected to be a TopBatchContext, which owns the shared key/value map, data source
 * positions, virtual values and the record of retrieved data. Most lookups climb the chain:
 * fatal-error flags reach every ancestor, tested usables are gathered root first, and batch,
 * environment variables and test suite variables come from the nearest ancestor that has them.
 * Column values are resolved by getDataValue through a fixed fallback order: a prefixed data
 * source, the previous execution's row, the tool's data source, virtual values and objects, then
 * the parent context. Every hit is recorded on the top context, so createControlKey can build a
 * key from what was read.
 */
package com.ellelia.tool;

import com.ellelia.api.Context;
import com.ellelia.api.ScriptingContext;
import com.ellelia.data.AttackingDataRowReference;
import com.ellelia.data.ControlKey;
import com.ellelia.data.DataRetrievedKey;
import com.ellelia.data.DataRow;
import com.ellelia.data.DataRowProvider;
import com.ellelia.data.DataRowReference;
import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourceException;
import com.ellelia.data.DataSourcePosition;
import com.ellelia.data.DataSourceUtil;
import com.ellelia.data.DataValue;
import com.ellelia.data.Interpreter;
import com.ellelia.data.MultiDataRowReference;
import com.ellelia.data.VirtualDataSourceOwner;
import com.ellelia.data.VirtualValuesProvider;
import com.ellelia.file.FileUtil;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.reporting.Test;
import com.ellelia.reporting.TestGroup;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;
import com.ellelia.util.Util;

import java.io.File;
import java.rmi.Remote;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class BatchContext implements ScriptingContext {

    /**
     * Detail text attached to each DataSourceException raised by throwDataSourceException when a
     * column cannot be resolved.
     */
    private static final String NO_DATA_SOURCE_DETAIL_MESSAGE =
    	ToolConstants.get("no.data.source.detail.message");

    protected boolean isRecursive;
    protected Tool tool;
    protected TestGroup group;
    protected Test test;
    /**
     * -1 means no limit; a positive value counts the remaining runs down through testLimit, and 0
     * means the limit is used up.
     */
    protected int limit;
    protected BatchContext parent;
    /**
     * Context in effect before this batch context; getPreviousContext returns it and value lookups
     * use it as their last fallback. It is null when the protected constructor is used.
     */
    protected Context parentContext;
    protected boolean hasFatalErrors = false;
    /**
     * Only the root context's map is read or written: get, put, clear and getKeys all go through
     * getTopBatchContext, so every context in a chain shares one map.
     */
    protected TreeMap<String, Object> contextMap;
    /**
     * Created lazily by trackUsable and holds only the usables tracked at this level;
     * getTestedUsables merges in the ancestors' usables.
     */
    protected Vector<ToolUsable> testedUsables;
    protected BatchUsable batch;
    /**
     * Output object handed to children when they are constructed; see copyParentOutputProvider.
     */
    protected AbstractSerializableOutputObject _parentOutputObject;
    protected AbstractSerializableOutputObject _outputObject;

    /**
     * While false, the public time measurement methods do nothing.
     */
    protected boolean debugPerformance = false;

    public BatchContext(boolean isRecursive, Context parentContext, Test test,
            BatchContext parent, Tool tool) {
        this.parentContext = parentContext;
        this.parent = parent;
        this.isRecursive = isRecursive;
        this.tool = tool;
        this.limit = -1;
        // _setTest also copies the test's group, so group is set whenever test is non-null.
        _setTest(test);
        // Must run after parent is assigned, because it reads the parent's _parentOutputObject.
        copyParentOutputProvider();
    }

    /**
     * Root constructor: there is no parent and no parent context, so no output object is inherited
     * and lookups that fall back to the parent context are skipped.
     */
    protected BatchContext(boolean isRecursive, Test test, Tool tool) {
        this.parent = null;
        this.isRecursive = isRecursive;
        this.tool = tool;
        this.limit = -1;
        _setTest(test);
    }

    /**
     * A child only sees an output object that setParentOutputObject placed on its parent before
     * the child was constructed. Later changes on the parent are not picked up, and without such
     * an object _outputObject stays null.
     */
    private void copyParentOutputProvider() {
        if ((parent != null) && (parent._parentOutputObject != null)) {
            _outputObject = parent._parentOutputObject;
        }
    }

    public BatchContext getParent() {
        return parent;
    }

	/**
	 * Walks to the outermost context and casts it, so the root of every chain must be a
	 * TopBatchContext.
	 */
	public TopBatchContext getTopBatchContext() {
        BatchContext bc = this;
        for (; bc.getParent() != null; bc = bc.getParent());
        return (TopBatchContext) bc;
    }

    /**
     * Unlike getTopBatchContext, this stops at the nearest TopBatchContext, which may be this
     * context itself. A TopBatchContext must exist on the chain, because stepping past the root
     * would dereference null.
     */
    public TopBatchContext getFirstTopBatchContext() {
        BatchContext bc = this;
        for(; (!(bc instanceof TopBatchContext)); bc = bc.getParent()) {}
        return (TopBatchContext) bc;
    }

    public boolean hasFatalErrors() {
        return hasFatalErrors;
    }

    /**
     * Marks this context and every ancestor, so the root reports fatal errors if any descendant
     * did.
     */
    public void setHasFatalErrors() {
        hasFatalErrors = true;
        if (parent != null) {
            parent.setHasFatalErrors();
        }
    }

    /**
     * Clears this context and all of its ancestors; descendants keep their own flag.
     */
    public void clearErrors() {
        hasFatalErrors = false;
        if (parent != null) {
            parent.clearErrors();
        }
    }

    public boolean isRecursive() {
        return isRecursive;
    }

    public TestGroup getGroup() {
        return group;
    }

    public Test getTest() {
        return test;
    }

    public void setLimit(int n) {
        limit = n;
    }

    /**
     * True only once testLimit has counted a positive limit down to zero; the default of -1 never
     * counts as exceeded.
     */
    public boolean limitIsExceeded() {
        if (limit == 0) {
            return true;
        }
        return false;
    }

    /**
     * @return false if the specified limit exceed
     *         or true if the specified limit will not exceed
     */
    public boolean testLimit() {
        // Example: after setLimit(2), the first two calls return true and leave limit at 1 and
        // then 0, and the third call returns false. A negative limit is never decremented, so
        // every call returns true.
        if (limit == 0) {
            return false;
        }
        if (limit > 0) {
            limit -= 1;
        }
        return true;
    }

    public final void setGroup(TestGroup group) {
        this.group = group;
    }

    private final void _setTest(Test test) {
        this.test = test;
        if (this.test != null) {
            setGroup(test.getGroup());
        }
    }

    public void setTest(Test test) {
        _setTest(test);
    }

    /**
     * Only shows the message derived from t; it does not set hasFatalErrors.
     */
    public void reportFatalError(Throwable t) {
        AppLogger.showMessage(Util.getMessage(t));
    }

    public Tool getTool() {
        return tool;
    }

    /**
     * Clears the shared root map, which affects every context in the chain.
     */
    public void clear() {
        TreeMap<String, Object> treeMap = getTopBatchContext().contextMap;
        if (treeMap != null) {
            treeMap.clear();
        }
    }

    public Object get(String key) {
        TreeMap<String, Object> treeMap = getTopBatchContext().contextMap;
        Object ret = null;
        if (treeMap != null) {
            ret = treeMap.get(key);
        }
        return ret;
    }

    /**
     * fromProject is ignored, and the lookup is the same as get(key).
     */
    public Object get(String key, boolean fromProject) {
        return get(key);
    }

    /**
     * On the first write, asks the top context to create the root map. A null value removes the
     * key instead of storing it, and in both cases the previous value, or null, is returned.
     */
    public Object put(String key, Object value) {
        TreeMap<String, Object> treeMap = getTopBatchContext().contextMap;
        if (treeMap == null) {
            treeMap = getTopBatchContext().createContext();
        }

		Object result = null;
		if (value == null) {
			result = treeMap.get(key);
			treeMap.remove(key);
		} else {
			result = treeMap.put(key, value);
		}

        return result;
    }

    /**
     * inProject is ignored, and the call behaves as put(key, value).
     */
    public Object put(String key, Object value, boolean inProject) {
        return put(key, value);
    }

    public Context getContext(String type) {
        return getNamedContext(type);
    }

    /**
     * Returns this when the key is present, otherwise asks the parent. The base get reads the
     * shared root map, so unless a subclass overrides get, the result depends on the map rather
     * than on which level holds the key.
     */
    public Context getContextContaining(String name) {
        if (get(name) != null) {
            return this;
        } else if (parent != null) {
            return parent.getContextContaining(name);
        }
        return null;
    }

    /**
     * Strips the package from Class.toString, so "class com.ellelia.tool.BatchContext" becomes
     * "BatchContext"; getNamedContext matches against this name.
     */
    public String getContextName() {
        String str = this.getClass().toString();
		return str.substring(str.lastIndexOf(".") + 1);
    }

    public String getContextType() {
        return getContextName();
    }

    /**
     * Returns null, not an empty iterator, until something has been put into the shared map.
     */
    public Iterator<String> getKeys() {
        TreeMap<String, Object> treeMap = getTopBatchContext().contextMap;
        if (treeMap != null) {
            return treeMap.keySet().iterator();
        }
        return null;
    }

    /**
     * Walks up from this context and returns the first context whose simple class name equals
     * name, or null if none matches.
     */
    public Context getNamedContext(String name) {
        if (StringUtil.equals(name, getContextName())) {
            return this;
        } else if (parent != null) {
            return parent.getNamedContext(name);
        } else {
            return null;
        }
    }

    /**
     * Same as getParent; the parentContext field is exposed through getPreviousContext instead.
     */
    public Context getParentContext() {
        return getParent();
    }

    /**
     * track usables that have been tested
     * @param usable
     * @return boolean
     */
    public boolean trackUsable(ToolUsable usable, BatchUsable batch) {
        //find out if the passed usable has not been tracked yet
        boolean addedNew = false;
        // Membership uses Vector.contains, so duplicates are judged by equals and only within this
        // context, not its ancestors.
        if (testedUsables == null) {
            testedUsables = new Vector<ToolUsable>();
        }
        if (!(testedUsables.contains(usable))) {
            testedUsables.add(usable);
            addedNew = true;
        } //batch is only set the first time this method is invoked
        // Only the first non-null batch is kept; later calls cannot replace it.
        if (this.batch == null) {
            this.batch = batch;
        }
        return addedNew;
    }

    /**
     * get Vector of tested usables
     * @return Vector
     */
    public Vector<ToolUsable> getTestedUsables() {
        //Initialize the return vector with testedUsables from ancestors
        Vector<ToolUsable> v = new Vector<ToolUsable>();
        // Each level returns a new Vector, so appending here leaves ancestors' lists unchanged.
        // The result lists the root's usables first, and a usable tracked at two levels appears
        // twice.
        if (parent != null) {
            v = parent.getTestedUsables();
        }
        //Then add the current context testedUsables if any
        if (testedUsables != null) {
        	for (ToolUsable usable : testedUsables)
                v.add(usable);
        	return v;
        }
        return v;
    }

    /**
     * get batch associated with this batchcontext
     * @return BatchUsable
     */
    public BatchUsable getBatch() {
        // Falls back to the nearest ancestor that has a batch set; at the root, a null batch is
        // returned as is.
        if ((parent != null) && (batch == null)) {
            return parent.getBatch();
        }
        return batch;
    }

    /**
     * Retrieved-data bookkeeping lives only on the top context, so this method and the next two
     * share one record for the whole chain.
     */
    public Map<DataRetrievedKey, String> getDataRetrieved() {
        return getTopBatchContext().getDataRetrieved();
    }

    public MultiDataRowReference getDataRetrievedRow() {
        return getTopBatchContext().getDataRetrievedRow();
    }

    public void clearDataRetrieved() {
        getTopBatchContext().clearDataRetrieved();
    }

    /**
     * A name that cannot be resolved is only logged, and the caller receives null.
     */
    public DataSource resolveDataSource(String dataSourceName) {
        DataSource ret = DataSourceUtil.resolveDataSource(dataSourceName,
                getTool());
        if (ret == null) {
            AppLogger.firewall("Can't find Data Source " + dataSourceName);
        }
        return ret;
    }

    public void writeValue(String dataSourceName, String columnName, String value)
    throws DataSourceException {
        // Does nothing when the top context has no writable data source with that name.
        DataSource wds = getTopBatchContext().getWritableDataSource(
                dataSourceName);
        if (wds != null) {
            wds.writeValue(columnName, value);
        }
    }

    /**
     * Data source used when a caller names none; null when there is no tool.
     */
    protected String getDefaultDataSourceName() {
        if (tool != null) {
            return tool.getDataSourceName();
        }
        return null;
    }

    /**
     * Hook called after every successful getDataSourceValue(String) or getValue(String, String)
     * lookup; it is empty here so that subclasses can react to values that were read.
     */
    protected void handleDataValue(DataValue dataValue, String columnName) {}

    public final String getDataSourceValueAsString(String columnName)
    throws DataSourceException {
        return getDataSourceValue(columnName).getValueAsString();
    }

    /**
     * No data source name is passed, so getDataValue falls back to the tool's default data source.
     */
    public DataValue getDataSourceValue(String columnName)
            throws DataSourceException {
        DataValue dataValue = getDataValue(columnName, null);
        handleDataValue(dataValue, columnName);
        return dataValue;
    }

    /**
     *
     * @param dataSourceName name of the data source to read from
     * @param columnName name of the column to read from
     * @return the value from the datasource. if the value is not found, a DataSourceException is thrown.
     *
     */
    public String getValue(String dataSourceName, String columnName)
            throws DataSourceException {
        DataValue dataValue = getDataValue(columnName, dataSourceName);
        handleDataValue(dataValue, columnName);
        return dataValue.getValueAsString();
    }


    /**
     * Retrieve the position of the current test in the given data source
     * Override to retrieve the position based on another factor
     *
     * @param tbc the top batch context
     * @param dsName the name of the data source
     * @return the data source position
     *
     */
    protected DataSourcePosition getCurrentDataSourcePosition(
            TopBatchContext tbc, String dsName) {
        return tbc.getPosition(dsName);
    }

    private void throwDataSourceException(String columnName)
            throws DataSourceException {
        // The column name is passed as the format argument of the no.data.source.column.named
        // message.
        Object [] obj = { columnName };
        throw new DataSourceException(
                ToolConstants.get("no.data.source.column.named", obj),
                true, NO_DATA_SOURCE_DETAIL_MESSAGE);
    }

    /**
     * Tries up to three sources in order and returns the first non-null value, or null.
     * DataSourceExceptions from positions are swallowed, so a missing value does not throw here.
     * Each hit is recorded on tbc with its row reference, or with a null row when the value came
     * from the previous execution.
     */
    public DataValue getDataSourceValue(String columnName, String dataSourceName,
            TopBatchContext tbc) throws DataSourceException {
        // A null column is rejected up front, so the code below never works with null.
        if (columnName == null) {
            throwDataSourceException(columnName);
        }

        DataValue ret = null;
        // Stays NO_ROW unless a position supplies a row reference.
        DataRowReference row = DataRowReference.NO_ROW;

        //
        // Handle "ds: column" reference
        //
        if (columnName != null && columnName.indexOf(": ") != -1) {
            // Splits on the first colon followed by a space: "Orders: Total" reads column "Total"
            // from data source "Orders". The default data source is not used for this step.
            int index = columnName.indexOf(": ");
            String dsName = columnName.substring(0, index);
            String newColumnName = columnName.substring(index + 2);

            DataSourcePosition pos = getCurrentDataSourcePosition(
                    tbc, dsName);
            if (pos != null) {
                // A read failure leaves ret null, so the lookup falls through to the next source.
                try {
					row = pos.getDataRowReference();
					ret = pos.getDataValue(newColumnName);
				} catch (DataSourceException e) {
				}

                if (ret != null) {
                    tbc.addDataRetrieved(row, newColumnName, ret.getValueForKey());
                }
            }
        }

        //
        // Try results of the last execution
        //
        if (ret == null) {
            // Uses the full column text, prefix included, against the row that the previous
            // context provides for the tool's data source.
            ret = getValueTryingCache(columnName, null);
            if (ret != null) {
                tbc.addDataRetrieved(null, columnName, ret.getValueForKey());
            }
        }

        //
        // Try in the specified data source
        //
        if (ret == null) {
	        String dsName = dataSourceName;
	        // Without an explicit name, the tool's data source is used, or null when there is no
	        // tool.
	        if (dsName == null) {
	            dsName = getDefaultDataSourceName();
	        }
	
	        DataSourcePosition position = getCurrentDataSourcePosition(
	                tbc, dsName);
	        if (position != null) {
	            // Exceptions are swallowed here too, so a miss simply returns null to
	            // getDataValue.
	            try {
		            row = position.getDataRowReference();
		            ret = position.getDataValue(columnName);
		
		            if (ret != null) {
		                tbc.addDataRetrieved(row, columnName, ret.getValueForKey());
		            }
				} catch (DataSourceException e) {
				}
	        }
        }

        return ret;
    }

    /**
     * Resolves a column through a fixed fallback chain. It tries getDataSourceValue first, then
     * the top context's virtual value and virtual object, then, only when parentContext is set, a
     * value and then a virtual object from the parent context. It throws DataSourceException when
     * every step yields null, and virtual and parent-context hits are recorded with a null row.
     */
    protected final DataValue getDataValue(String columnName, String dataSourceName)
            throws DataSourceException {
        if (columnName == null) {
            throwDataSourceException(columnName);
        }

        DataValue ret = null;
        // getDataSourceValue records its own hits, so a non-null result from it already counts as
        // recorded.
        boolean addedDataRetrieved = false;
        TopBatchContext tbc = getTopBatchContext();

        //
        // Try in underlying data source
        //
        ret = getDataSourceValue(columnName, dataSourceName, tbc);
        if (ret != null){
        	addedDataRetrieved = true;
        } else {
	
	        //
	        // Try virtual values in top batch context
	        //
	        String str = tbc.getVirtualValue(columnName, this);
	        // At the top context, virtual strings take precedence over virtual objects.
	        if (str != null) {
	            ret = new DataValue(str);
	        }
	
	        if (ret != null) {
	            tbc.addDataRetrieved(null, columnName, ret.getValueForKey());
	            addedDataRetrieved = true;
	        }
        }

        //
        // Try virtual objects in top batch context
        //
        if (ret == null) {
        	Object obj = tbc.getVirtualObject(columnName);
        	if (obj != null) {
        		// Objects are converted with toString, so only their string form reaches the
        		// caller.
        		ret = new DataValue(obj.toString());
        		if (ret != null) {
        			tbc.addDataRetrieved(null, columnName, ret.getValueForKey());
                    addedDataRetrieved = true;
        		}
        	}
        }


        //
        // Try in context from the parent context
        //
        if (ret == null && parentContext != null) {
            // Skipped for contexts built without a parent context, such as those made by the
            // protected constructor.
            String str = getValueFromContext(columnName);
            if (str != null) {
                ret = new DataValue(str);
            	if (ret != null) {
            		tbc.addDataRetrieved(null, columnName, ret.getValueForKey());
                    addedDataRetrieved = true;
            	}
            }

            //
            // Try virtual objects from the parent context
            //
            if (ret == null) {
            	Object obj = getVirtualObjectFromContext(columnName);
            	if (obj != null) {
            		ret = new DataValue(obj.toString());
            		if (ret != null) {
            			tbc.addDataRetrieved(null, columnName, ret.getValueForKey());
                        addedDataRetrieved = true;
            		}
            	}
            }
        }

        //
        // Did not find it
        //
        if (ret == null) {
            throwDataSourceException(columnName);
        } else {
        	// Ensures that every returned value leaves an entry in the retrieved-data record: it
        	// logs the case and records the column with a null value.
        	if (!addedDataRetrieved) {
        		AppLogger.firewall("Did not add Data Retrieved!");
                tbc.addDataRetrieved(null, columnName, null);
        	}
        }

        return ret;
    }

    /**
     * Reads the column from the row that the previous context, when it is a DataRowProvider, holds
     * for the given data source or the tool's. Any failure is logged and yields null, so callers
     * fall through to other sources.
     */
    private DataValue getValueTryingCache(String column, String dsName) {
        DataValue retValue = null;
        Context previous = getPreviousContext();
        if (previous instanceof DataRowProvider) {
            DataRowProvider provider = (DataRowProvider) previous;
            if (tool != null) {
                // Get the data source name from dsName or tool
                String dataSourceName = dsName;
                if (dsName == null) {
                    dataSourceName = tool.getDataSourceName();
                }

                // Get the value using dataRow and column
                try {
                    retValue = getValue(provider.getDataRow(dataSourceName),
                            column);
                } catch (DataSourceException dse) {
                    AppLogger.logException(dse);
                }
            } else {
                // The warning is suppressed for "ds: column" references, which do not need the
                // tool's data source name.
                if ((column == null) || (column.indexOf(": ") == -1)) {
                AppLogger.firewall(
                        "Could not get Data Source Name, tool was null");
                }
            }
        }
        return retValue;
    }

    private DataValue getValue(DataRow dataRow, String column)
    throws DataSourceException {
       DataValue retValue = null;
        // When the provider had no row for that data source, this logs and returns null.
        if (dataRow != null) {
            retValue = dataRow.getDataValue(column);
        } else {
            AppLogger.firewall("Unexpected null data row!");
        }
        return retValue;
    }

    /*
     * Try to get value from any context which is assignable from VirtualValuesProvider
     */
    private String getValueFromContext(String columnName) {
        // Looks first in the data source map of the context above parentContext, if that context
        // is a VirtualDataSourceOwner. When parentContext itself is a VirtualValuesProvider, its
        // answer replaces the map result.
        String ret = null;
        TreeMap<String, String> map = null;
        // Requires parentContext to be non-null; both callers check this before calling.
        Context pc = parentContext.getParentContext();
        if (pc instanceof VirtualDataSourceOwner) {
        	map = ((VirtualDataSourceOwner) pc).getDataSourceMap();
        }
        if (map != null) {
        	ret = map.get(columnName);
        }

        if (parentContext instanceof VirtualValuesProvider) {
        	ret = ((VirtualValuesProvider) parentContext).getVirtualValue(columnName);
        }

        return ret;
    }

    /*
     * Try to get virtual objects from any context which is assignable from VirtualDataSourceOwner
     */
    private Object getVirtualObjectFromContext(String columnName) {
        Object ret = null;
        TreeMap<String, ?> map = null;
        // Only the virtual objects map of the context above parentContext is consulted;
        // parentContext itself is not.
        Context pc = parentContext.getParentContext();
        if (pc instanceof VirtualDataSourceOwner) {
        	map = ((VirtualDataSourceOwner) pc).getVirtualObjectsMap();
        }
        if (map != null) {
        	ret = map.get(columnName);
        }

        return ret;
    }

	/**
	 *
	 * @param dataSourceName name of the data source to read from
	 * @param columnName name of the column to read from
	 * @return the value from the datasource. if the value is not found, a DataSourceException is thrown.
	 *
	 */
    public Object getInterpretedValue(String dataSourceName, String columnName)
	throws DataSourceException {

        // Unlike getDataValue, this returns the raw object. When there is no position for
        // dataSourceName, it tries virtual objects before virtual values.
        Object ret = null;
        TopBatchContext tbc = getTopBatchContext();
        DataRowReference row = DataRowReference.NO_ROW;

        DataSourcePosition pos = getCurrentDataSourcePosition(tbc,
                dataSourceName);

        if (pos != null) {
            // A new Interpreter is built on every call, using the class loader from the system
            // properties preference provider.
            Interpreter interpreter = new Interpreter(
                    AppPreferenceProvider.getSystemPropertiesPreferenceProvider()
                            .getClassLoader());
            ret = pos.getInterpretedValue(interpreter, columnName);
            row = pos.getDataRowReference();
            // Recorded even when the interpreted value is null, in which case
            // formatInterpretedValue yields null.
            tbc.addDataRetrieved(row, columnName, formatInterpretedValue(ret));
        } else {
        	ret = tbc.getVirtualObject(columnName);
        	if (ret == null) {
        		ret = tbc.getVirtualValue(columnName, this);
        	}
        	// Recorded before the parent-context fallback, so a miss here is recorded with a null
        	// value even if the parent context later supplies one.
        	tbc.addDataRetrieved(null, columnName, formatInterpretedValue(ret));
        }

        //
        // Try in context from the parent context
        //
        if (ret == null && parentContext != null) {
        	// Parent-context hits are returned but are not added to the retrieved-data record.
        	ret = getVirtualObjectFromContext(columnName);
        	if (ret == null) {
        		ret = getValueFromContext(columnName);
        	}
        }

        //
        // Did not find it
        //
        if (ret == null) {
            throwDataSourceException(columnName);
        }

        return ret;
    }

    private String formatInterpretedValue(Object value) {
        String formatted = null;
        // Remote objects are recorded by their identity hash code instead of toString; other
        // values use toString, and null stays null.
        if (value instanceof Remote) {
        	formatted = String.valueOf(System.identityHashCode(value));
        } else if (value != null) {
        	formatted = value.toString();
        }

        return formatted;
    }

	public DataSourcePosition getDataSourcePosition() {
		// Position of the tool's data source in the top context; with no tool, the lookup uses a
		// null name.
		String dataSourceName = tool != null ? tool.getDataSourceName()
				: null;
        return getTopBatchContext().getPosition(dataSourceName);
    }

    public AttackingDataRowReference getAttackingDataRowReference() {
        // Picks the first data source from the top context for which isAttacking is true and
        // returns its entry from the retrieved-data row, or null when there is no such source. The
        // entry is cast, so it must be an AttackingDataRowReference.
        MultiDataRowReference multiRef = getDataRetrievedRow();
        String dsName = null;
        TopBatchContext top = getTopBatchContext();
        Iterator<DataSource> it = top.getDataSources();
        while (it.hasNext()) {
        	DataSource source = it.next();
        	if(source.isAttacking()) {
        		dsName = source.getName();
        		break;
        	}
        }
        if(dsName != null) {
        	return (AttackingDataRowReference)multiRef.get(dsName);
        } else {
        	return null;
        }
    }

    public boolean isUsingAttackDataSource() {
        if (getAttackingDataRowReference() != null) {
            return true;
        }
        return false;
    }

    public ControlKey createControlKey() {
        // Builds the key from the shared retrieved-data map and row.
        ControlKey ck = new ControlKey(
                getDataRetrieved(), getDataRetrievedRow(), null);
        ck.setDefaultMappingStrategy(2);
        TopBatchContext top = getTopBatchContext();
        // Keys only are used when isPenTesting is true and isPenTestAttackAvailable is false.
        ck.setKeysOnly(top.isPenTesting() && !top.isPenTestAttackAvailable());
        return ck;
    }

    public void writeGRS(TestGroup group) {}

    /**
     * Returns the parentContext field, not the parent batch context that getParentContext returns.
     */
    public Context getPreviousContext() { return parentContext; }

    public final void beginTimeMeasurement(String name) {
        // Skipped unless debugPerformance is set on this context. The measurement is delegated to
        // the top context's protected overload with the tool name, or an empty name when there is
        // no tool.
        if (debugPerformance) {
            String toolName = tool != null ? tool.getName() : "";
            getTopBatchContext().beginTimeMeasurement(name, toolName);
        }
    }

    /**
     * Empty in this class, so timing only has an effect where the top context overrides it.
     */
    protected void beginTimeMeasurement(String name, String toolName) {
    }

    public final void endTimeMeasurement(String name) {
        if (debugPerformance) {
            String toolName = tool != null ? tool.getName() : "";
            getTopBatchContext().endTimeMeasurement(name, toolName);
        }
    }

    protected void endTimeMeasurement(String name, String toolName) {
    }

	public String getPenTestAttackValue(Object arg) {
        TopBatchContext tbc = getTopBatchContext();
		return tbc.getPenTestAttackValue(arg);
	}

	public String getCurrentSetName() {
		return getTopBatchContext().getCurrentSetName();
	}

	public String getEnvironmentVariableValue(String name) {
		String ret = null;
		// Searches ancestors only, starting at the parent, for the nearest TopBatchContext; when
		// none is found it logs and returns null.
		BatchContext parent = getParent();

		// Find TopBatchContext
		while (parent != null && !(parent instanceof TopBatchContext)) {
			parent = parent.getParent();
		}

		if (parent instanceof TopBatchContext) {
			ret = ((TopBatchContext)parent).getEnvironmentVariableValue(name);
		} else {
			AppLogger.firewall("Did not find TopBatchContext");
		}

		return ret;
	}

	public void report(String message) {
		// Only logs a warning; the message is neither shown nor stored.
		AppLogger.firewall("Why is script not using ErrorOutputBatchContext?");
	}

	public void setParentOutputObject(AbstractSerializableOutputObject object) {
		// Must be called before child contexts are constructed, because children copy it only in
		// their constructor.
		_parentOutputObject = object;
	}

	public AbstractSerializableOutputObject getAbstractSerializableOutputObject() {
		return _outputObject;
	}

	public final String getValue(String variableName) {
		String ret = null;
		// Delegates to the nearest ancestor TestSuiteVariableBatchContext; returns null when
		// either that context or the variable is missing.
		BatchContextTestSuiteVariable var = getVariable(variableName, this);
		if(var != null) {
			ret = var.getValue(this);
		}
		return ret;

	}

	public final boolean setValue(String variableName, String value) {
		boolean ret = false;
		// Returns true only if the variable was found. The value is set with a null context,
		// whereas getValue passes this.
		BatchContextTestSuiteVariable var = getVariable(variableName, this);
		if (var != null) {
			ret = true;
			var.setValue(value, null);
		}
		return ret;
	}

	protected final BatchContextTestSuiteVariable getVariable(String name, BatchContext context) {
		BatchContextTestSuiteVariable ret = null;
		// The search starts at context's parent, so context itself is never checked, even if it is
		// a TestSuiteVariableBatchContext.
		BatchContext parent = context.getParent();

		// Find TestSuiteVariableBatchContext
		while (parent != null
				&& !(parent instanceof TestSuiteVariableBatchContext)) {
			parent = parent.getParent();
		}

		if (parent instanceof TestSuiteVariableBatchContext) {
			ret = ((TestSuiteVariableBatchContext) parent).getVariable(name);
		} else {
			AppLogger.firewall("Did not find TestBatchContext");
		}

		return ret;
	}

    public final File getAbsolutePathFile(String fileName) {
        // Relative names resolve against the base file of this context's tool.
        return FileUtil.getFileFromString(fileName, FileUtil.getBaseFile(getTool()));
    }

    public final Map<String, String> getGeneratedDataSourceValues() {
    	Map<String, String> values = null;

    	// Values come from the top context shared by the whole chain.
    	TopBatchContext top = getTopBatchContext();
    	if (top != null) {
    		values = top.getVirtualDataSourceValues();
    	}

    	return values;
    }

	public final int getDataSourceRowIndex() {
		// Returns -1 when there is no tool; otherwise returns the top context's row index for the
		// tool's data source.
		int position = -1;

		TopBatchContext top = getTopBatchContext();
		if (top != null && tool != null) {
			position = top.getDataSourceRowIndex(tool.getDataSourceName());
		}

		return position;
	}

}
