package com.ellelia.simulator;

import com.ellelia.app.App;
import com.ellelia.simulator.logger.Log;
import com.ellelia.simulator.util.ExceptionUtil;
import com.ellelia.simulator.util.ThreadDump;
import com.ellelia.simulator.util.ThreadDumpException;
import com.ellelia.util.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/**
 * Assists in writing a runaway thread report and doing thread recycling.
 */
public class RunawayThreadRecycler {
	/**
	 * Number of threads still alive.
	 */
	protected int liveThreadCount = 0;

	/**
	 * Vector of threads to recycle.
	 */
	protected Vector threads = new Vector();

	/**
	 * Time recovery was started.
	 */
	protected long startTime;

	//---------------------------------------------------------------------------
	/**
	 * Constructs a new RunawayThreadRecycler.
	 * @param threads The threads to recycle.
	 */
	//---------------------------------------------------------------------------
	public RunawayThreadRecycler(Vector threads) {
		// Copies each element into this recycler's own vector, so later changes to the caller's
		// vector do not affect recycling. Every element must be a Thread, or the cast throws
		// ClassCastException.
		Iterator i = threads.iterator();
		while (i.hasNext()) {
			Thread t = (Thread) i.next();
			this.threads.add(t);
		}
	} 

	//---------------------------------------------------------------------------
	/**
	 * Starts this service.
	 */
	//---------------------------------------------------------------------------
	public void start() {
		String NL_WARN = "Could not stop "
			+ threads.size()
			+ " thread pool threads. Initiating thread recycling.";
		Log.general().warn(NL_WARN);
		
		startTime = System.currentTimeMillis();
		
		// The report is written before the recycling thread starts. The count is then set to the
		// number of threads, so the loop below makes at least one pass even if writing failed.
		writeRunawayReport();
		liveThreadCount = threads.size();
		
		new Thread() {
			public void run() {
				Object wait = new Object();
				
				synchronized(wait) {
					// The loop repeats full passes over all threads until one pass finds none
					// alive.
					while(liveThreadCount > 0) {
						// The count is reset each pass and rebuilt from isAlive, so threads that
						// died since the last pass drop out.
						liveThreadCount = 0;
						
						Iterator i = threads.iterator();
						while (i.hasNext()) {
							Thread t = (Thread) i.next();
							try {
								if (t.isAlive()) {
									liveThreadCount++;
									t.interrupt();
								}
							} catch (Throwable e) {
								// Ignore and continue.
							}
							
							try {
								// Waiting on a local object that nothing else can notify acts as a
								// 100 ms pause. It runs after every thread, not every pass, so a
								// pass over 5 threads takes at least 500 ms.
								wait.wait(100);
							} catch (InterruptedException e) {
								// Ignore and continue.
							}
						}
					}
				}
				
				// Integer division truncates, so 1999 ms reports as 1 sec. The time includes
				// writing the report, because startTime is set before it.
				long runTimeSec = (System.currentTimeMillis() - startTime) / 1000;
				String NL_STOPPED = "Runaway threads stopped in " + runTimeSec + " sec.";
				AppLogger.showMessage(NL_STOPPED);
			}
		}.start();
	}

	//---------------------------------------------------------------------------
	/**
	 * Writes a runaway thread report to disk.
	 */
	//---------------------------------------------------------------------------
	protected void writeRunawayReport() {
		FileOutputStream out = null;
		try {
			String appRoot = App.getInstallRoot();
			File reportFile = new File(appRoot
					+ File.separator + "RUNAWAY_THREAD_REPORT.txt");
			Log.general().warn(
				"Writing runaway thread report to RUNAWAY_THREAD_REPORT.txt");
			out = new FileOutputStream(reportFile);
			String NL_REPORT_HEADER =
				"Thread Pool runaway thread report generated on "
				+ new Date()
				+ "\n"
				+ "\nDumping " + threads.size() + " stack traces...\n\n";
			out.write(NL_REPORT_HEADER.getBytes());
			Iterator i = threads.iterator();
			while (i.hasNext()) {
				Thread t = (Thread) i.next();
				if (t.isAlive()) {
					// Only threads alive at report time are counted.
					liveThreadCount++;
					
					ThreadDump dump = new ThreadDump();
					try {
						dump.dumpStack(t, out);
					} catch (ThreadDumpException e) {
						// A failed dump for one thread is written into the report, and the
						// remaining threads are still dumped.
						out
							.write(("Error while writing runaway thread report: "
								+ ExceptionUtil.getMessage(e) + "\n")
								.getBytes());
					}
				}
			}
			out.flush();
		} catch (Exception e) {
			Log.general().error(
				"Error while writing runaway thread report: "
					+ ExceptionUtil.getMessage(e));
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ex) {
					// Ignore and do nothing.
				}
			}
		}
	} 
}
