/*
 * Resolves variable names for a batch run by trying sources in a fixed order: the context's data
 * source value, then the application context, then test logic variables, then environment
 * variables of the nearest enclosing TopBatchContext. The first non-null value is returned, and
 * null when every source misses.
 */
package com.ellelia.tool;

import com.ellelia.app.App;
import com.ellelia.data.DataSourceException;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.VariableResolver;

public class BatchVariableResolver implements VariableResolver {
	protected BatchContext context;
	
	public BatchVariableResolver(BatchContext batchContext) {
		context = batchContext;
	}
	
	public Object getValue(String name, Branch branch) {
		Object ret = null;
		if (context != null){
			try {
				// A DataSourceException counts as not found, so lookup falls through to the other
				// sources instead of failing.
				ret = context.getDataSourceValueAsString(name);
			} catch (DataSourceException de) {
				ret = null;
			}
		}
		if (ret == null) {
			BatchContext currentContext;
			// The walk starts at the context itself, so a TopBatchContext passed in directly is
			// used; a null context leaves currentContext null and takes the logging branch.
			for (currentContext = context; currentContext != null; currentContext = currentContext.getParent()) {
				if (currentContext instanceof TopBatchContext)
					break;
			}
			if (currentContext instanceof TopBatchContext) {
				if (App.getAppContext() != null)
					ret = App.getAppContext().get(name);
				if (ret == null) 
					ret = ((TopBatchContext)currentContext).getTestLogicVariableValue(name);
				if (ret == null) 
					ret = ((TopBatchContext)currentContext).getEnvironmentVariableValue(name);
			} else {
				AppLogger.firewall("Could not find TopBatchContext!");
			}
		}
		return ret;
	}
}
