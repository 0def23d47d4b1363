package com.ellelia.tool;

import com.ellelia.api.Context;
import com.ellelia.data.DataSourceUser;
import com.ellelia.data.DataSourceUserVisitor;

import java.util.Set;
import java.util.Vector;

/**
 * A single usable to run instead of a batch.
 */
public class SingleBatch implements BatchUsable, DataSourceUser {

	/**
	 * Text that toString returns when no usable was given.
	 */
	private static final String NL_NULL = "null";

	ToolUsable usable;

	public SingleBatch(ToolUsable usable) {
		this.usable = usable;
	}

	/**
	 * Runs the single usable once. The result is whatever ToolUtil.isSuccess reports for it.
	 */
	public boolean iterate(Tool tool, BatchContext batchContext,
			Context context) throws InterruptedException {
		return ToolUtil.isSuccess(tool, usable, batchContext, context);
	}

	public boolean hasNestedItems() {
		return false;
	}

	/**
	 * Compares by identity and ignores recurse, because there are no nested items.
	 */
	public boolean contains(ToolUsable usable, boolean recurse) {
		if (this.usable == usable)
			return true;
		return false;
	}

	public Vector<String> getArguments() {
		// Returns null, not an empty vector, because there are no arguments.
		return null;
	}

	public String toString() {
		return usable == null ? NL_NULL : usable.toString();
	}

	/**
	 * Data-source calls are passed on only when the usable is itself a DataSourceUser; otherwise
	 * they do nothing.
	 */
	public void dataSourceNameChanged(String oldName, String newName) {
		if (usable instanceof DataSourceUser) {
			((DataSourceUser) usable).dataSourceNameChanged(oldName, newName);
		}
	}

	public void addDataSources(TopBatchContext context) {
		if (usable instanceof DataSourceUser) {
			((DataSourceUser) usable).addDataSources(context);
		}
	}

	/**
	 * SingleBatch is not as column-sensitive as, say, a DataSourceTestNode, since 
	 * we don't offer methods to iterate or otherwise interact with columns; we just
	 * run the underlying usable with a standard BatchContext.  So addReferencedColumnNames()
	 * is overridden with an empty implementation. 
	 */ 
	public void addReferencedColumnNames(Set<String> columnNames) {
		//do nothing; single batches don't offer column iteration.
		//test code may be column sensitive, but that's handled in its nested
		//BatchContext . . . 
	}

	/**
	 * Any data-source use belongs to the usable, not to this batch.
	 */
	public boolean directlyUsesDataSource(String name) {
		return false;
	}

	/**
	 * The visitor sees this batch first and then the usable, if it uses data sources.
	 */
	public void acceptVisitor(DataSourceUserVisitor visitor) {
		visitor.visit(this);
		if (usable instanceof DataSourceUser) {
			((DataSourceUser) usable).acceptVisitor(visitor);
		}
	}

	public ToolUsable getUsable() {
		return usable;
	}
}
