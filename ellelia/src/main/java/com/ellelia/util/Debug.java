package com.ellelia.util;

/**
 *	Debug tools.
 */

public class Debug {

	/**
	 * This is zero until startClock runs, so getElapsed called before that returns milliseconds
	 * since the epoch.
	 */
	private static long startTime = 0;

	/**
	 *	Set internal clock time to the current system time.
	 */

	public static void startClock() {
		startTime = System.currentTimeMillis();
	}

	/**
	 *	@return the amount of time (in milliseconds) elapsed since
	 *	startClock was called.
	 */

	public static long getElapsed() {
		return System.currentTimeMillis() - startTime;
	}

	/**
	 *	Show the amount of free memory available to the JVM.
	 */

	public static void showMemoryUsage() {
		// Asks for a collection first so the free figure is not reduced by garbage that could be
		// reclaimed.
		System.gc();
		System.out.println(UtilConstants.get("free.memory") + "=" +
			Runtime.getRuntime().freeMemory());
	}
}
