/*
 * Exposes an optional Context through the ScriptingContext interface. Each Context method forwards
 * to the wrapped context when one is present and otherwise returns null or does nothing. The
 * scripting-specific lookups of variables, data source values and generated values return null,
 * false or 0, and report ignores its message. File names are resolved against the application's
 * base file.
 */
package com.ellelia.tool;

import com.ellelia.api.Context;
import com.ellelia.api.ScriptingContext;
import com.ellelia.app.App;
import com.ellelia.data.DataSourceException;
import com.ellelia.file.FileUtil;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

public class DefaultScriptingContext implements ScriptingContext {
	
	private Context _context;
	
	public DefaultScriptingContext(Context context) {
		_context = context;
	}
	
	public String getEnvironmentVariableValue(String variableName) {
		return null;
	}
	
	public String getValue(String dataSourceName, String columnName) throws DataSourceException {
		return null;		
	}
	
	public void report(String message) {
		
	}

	public void clear() {
		if (_context != null) {
			_context.clear();
		}
	}
	
	public Object get(String key) {
		Object result = null;
		
		if (_context != null) {
			result = _context.get(key);
		}
		
		return result;
	}
	
	public Object get(String key, boolean fromProject) {
		Object result = null;
		
		if (_context != null) {
			result = _context.get(key, fromProject);
		}
		
		return result;
	}
	
	public Context getContext(String type) {
		Context result = null;
		
		if (_context != null) {
			result = _context.getContext(type);
		}
		
		return result;
	}
	
	public Context getContextContaining(String key) {
		Context result = null;
		
		if (_context != null) {
			result = _context.getContextContaining(key);
		}
		
		return result;
	}
	
	public String getContextName() {
		String result = null;
		
		if (_context != null) {
			result = _context.getContextName();
		}
		
		return result;
	}
	
	public String getContextType() {
		String result = null;
		
		if (_context != null) {
			result = _context.getContextType();
		}
		
		return result;
	}
	
	public Iterator getKeys() {
		Iterator result = null;
		
		if (_context != null) {
			result = _context.getKeys();
		}
		
		return result;
	}
	
	public Context getNamedContext(String name) {
		Context result = null;
		
		if (_context != null) {
			result = _context.getNamedContext(name);
		}
		
		return result;
	}
	
	public Context getParentContext() {
		Context result = null;
		
		if (_context != null) {
			result = _context.getParentContext();
		}
		
		return result;
	}
	
	/**
	 * Returns null rather than any value the wrapped context replaced.
	 */
	public Object put(String key, Object value) {
		if (_context != null) {
			_context.put(key, value);
		}
		
		return null;
	}
	
	public Object put(String key, Object value, boolean inProject) {
		if (_context != null) {
			_context.put(key, value, inProject);
		}
		
		return null;
	}
	
	/**
	 * Gives the wrapped context itself, which may be null.
	 */
	public Context getOriginalContext(){
		return _context;
	}

	public String getValue(String variableName) {
		return null;
	}

	public boolean setValue(String variableName, String value) {
		return false;
	}
	
	public final File getAbsolutePathFile(String fileName) {
		return FileUtil.getFileFromString(fileName, FileUtil.getBaseFile(App.getApp()));
	}
	
	public int getDataSourceRowIndex() {
	    return 0;
	}

	public Map<String, String> getGeneratedDataSourceValues() {
		return null;
	}
}
