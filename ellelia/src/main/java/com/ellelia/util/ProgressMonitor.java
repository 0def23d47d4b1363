/*
 * Receives progress reports for a named task and exposes a cancellation flag.
 */
package com.ellelia.util;

public interface ProgressMonitor
{
	/**
	 * Value for totalWork when the total is not known.
	 */
	public static final int UNKNOWN = -1;

	public void beginTask(String name, int totalWork);
	public void done();
	public boolean isCanceled();
	public void setCanceled(boolean value);
	public void setTaskName(String name);
	public void subTask(String name);
	public void worked(int work);
}
