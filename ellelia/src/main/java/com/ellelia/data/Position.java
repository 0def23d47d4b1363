package com.ellelia.data;

/**
 * The two constants are the suiteType values for advance(int) and init(int). MultiPosition
 * advances every position independently only for TEST_SUITE_LOAD_TESTING.
 */
public interface Position {

	/**
	 * Constant used to indicate the functional testing mode.
	 */
	public static final int TEST_SUITE_FUNCTIONAL_TESTING = 1;

	/**
	 * Constant used to indicate the load testing mode.
	 */
	public static final int TEST_SUITE_LOAD_TESTING = 2;
	/**
	 * Moves this Position to the next position, if possible.
	 * @throws DataSourceException  if the position cannot be advanced
	 *
	 * @return True if successfully advanced.
	 */
	public boolean advance() throws DataSourceException;

	/**
	 * Sets this position to a new one.
	 *
	 * @throws DataSourceException if no new rows exist.
	 */
	public void setToNewPosition() throws DataSourceException;

	/**
	 * Advances to the next position, if any.
	 *
	 * @return False if advancing from the last position.
	 *
	 */
	public boolean advance(int suiteType) throws DataSourceException;

	/**
	 * Initializes the position information based on the suite type.
	 * @param suiteType Tells us how the position should advance.
	 */
	public void init(int suiteType) throws DataSourceException;
}
