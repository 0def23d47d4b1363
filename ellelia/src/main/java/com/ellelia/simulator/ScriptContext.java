/*
 * Implements a scripting context backed by one hashtable, so lookups, key queries and the project
 * flags all resolve to this single flat store. Any requested type returns this object, the name
 * and type are the same fixed string, and there is no parent. Environment, variable and data
 * source queries return null, false or zero, and reports are discarded.
 */
package com.ellelia.simulator;

import com.ellelia.api.Context;
import com.ellelia.api.ScriptingContext;
import com.ellelia.app.App;
import com.ellelia.data.DataSourceException;
import com.ellelia.file.FileUtil;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class ScriptContext implements ScriptingContext {

	private static final String NL_TYPE = "LoadTestScriptContext"; //$NON-NLS-1$

	/**
	 * Hashtable rejects null keys and values, so a put with either, or a get with a null key,
	 * throws NullPointerException.
	 */
	private final Hashtable context = new Hashtable();

	public void clear() {
		context.clear();
	}

	public Object get(String key) {
		return context.get(key);
	}

	public Object get(String key, boolean fromProject) {
		return get(key);
	}

	public Context getContext(String type) {
		return this;
	}

	public Context getContextContaining(String key) {
		Object value = get(key);
		// A key counts as present when its value is non-null, which matches containsKey because
		// the table cannot hold nulls.
		return (value != null) ? this : null;
	}

	public String getContextName() {
		return NL_TYPE;
	}

	public String getContextType() {
		return NL_TYPE;
	}

	public Iterator getKeys() {
		return context.keySet().iterator();
	}

	public Context getNamedContext(String name) {
		// A null name throws NullPointerException here rather than returning null.
		return (name.equals(getContextName())) ? this : null;
	}

	public Context getParentContext() {
		return null;
	}


	public Object put(String key, Object value) {
		return context.put(key, value);
	}

	public Object put(String key, Object value, boolean inProject) {
		return put(key, value);
	}


	public String getEnvironmentVariableValue(String name) {
		// Not supported in the Load Test
		return null;
	}

	public String getValue(String dataSourceName, String columnName)
		throws DataSourceException
	{
		// Not supported in the Load Test
		return null;
	}

	public void report(String message) {
		// Do nothing in the Load Test
	}

	public String getValue(String variableName)
	{
		// Not supported in the Load Test
		return null;
	}

	public boolean setValue(String variableName, String value)
	{
		// Not supported in the Load Test
		return false;
	}

	public final File getAbsolutePathFile(String fileName)
	{
		return FileUtil.getFileFromString(fileName, FileUtil.getBaseFile(App.getApp()));
	}

	@Override
	public int getDataSourceRowIndex() {
		return 0;
	}

	@Override
	public Map<String, String> getGeneratedDataSourceValues() {
		return null;
	}

}
