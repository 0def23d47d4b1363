package com.ellelia.simulator;

/**
 * Property keys of the tuning data.
 */
public interface TuningConstants {
	/**
	 * Keys into each instance's tuning Properties; the values are parsed as int.
	 */
	public static final String USED_ROW_COUNT = "used_row_count";
	public static final String ROW_COUNT = "row_count";

}
