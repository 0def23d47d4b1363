/*
 * Unit conversion factors for seconds, minutes, hours and days, each larger unit built by
 * multiplying smaller ones, so a day is 86,400 seconds and 86,400,000 milliseconds.
 */
package com.ellelia.simulator;

/**
 * A collection of constants for time values
 * 
 * 
 */
public interface TimeConstants {
	public final long MINUTES_IN_HOUR = 60;
	public final long HOURS_IN_DAY = 24;

	public final long SECONDS_IN_MINUTE = 60;
	public final long SECONDS_IN_HOUR = MINUTES_IN_HOUR * SECONDS_IN_MINUTE;
	public final long SECONDS_IN_DAY = HOURS_IN_DAY * SECONDS_IN_HOUR;

	public final long MS_IN_SECOND = 1000;
	public final long MS_IN_MINUTE = SECONDS_IN_MINUTE * MS_IN_SECOND;
	public final long MS_IN_HOUR = SECONDS_IN_HOUR * MS_IN_SECOND;
	public final long MS_IN_DAY = SECONDS_IN_DAY * MS_IN_SECOND;
}
