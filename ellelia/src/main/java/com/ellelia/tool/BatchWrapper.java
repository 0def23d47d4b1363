/*
 * Adapts a BatchUsable so it can be passed where a ToolUsable and a DataSourceUser are expected.
 * Data source renames, registrations and visits are forwarded only when the wrapped batch is
 * itself a DataSourceUser. The wrapper supplies no key values, does not alias files and reports no
 * direct data source use of its own.
 */
package com.ellelia.tool;

import com.ellelia.data.DataSourceUser;
import com.ellelia.data.DataSourceUserVisitor;

import java.util.Set;

public final class BatchWrapper implements ToolUsable, DataSourceUser {
	BatchUsable usable;

	public BatchWrapper(BatchUsable batch) {
		usable = batch;
	}

	public BatchUsable getBatch() {
		return usable;
	}

	public String getKeyValue(char key) {
		return null;
	}

	public Object getSpecific() {
		return usable;
	}

	public boolean setFileAliasing(boolean arg) {
		return false;
	}

	public String toString() {
		return usable.toString();
	}

	public void dataSourceNameChanged(String dataSourceName, String newName) {
		if (usable instanceof DataSourceUser)
			((DataSourceUser)usable).dataSourceNameChanged(dataSourceName, newName);
	}

	public void addDataSources(TopBatchContext context) {
		if (usable instanceof DataSourceUser)
			((DataSourceUser)usable).addDataSources(context);
	}

	public boolean directlyUsesDataSource(String dataSourceName) {
		return false;
	}

	/**
	 * The wrapper is visited before the wrapped batch, so a visitor sees both when the batch takes
	 * part in data sources.
	 */
	public void acceptVisitor(DataSourceUserVisitor visitor) {
		visitor.visit(this);
		if (usable instanceof DataSourceUser)
			((DataSourceUser)this.usable).acceptVisitor(visitor);
	}

	public void addReferencedColumnNames(Set referencedColumnNames) {
	}
}
