package com.ellelia.data;

import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * A position which is used to coordinate many underlying individual
 * positions in lock-step fashion.
 *
 * Multiple data source positions may be advanced simultaneously, as
 * long as their data sources are set to use each row only once.
 *
 * @see DataSourcePosition
 * @see Position
 */

public class MultiPosition
	implements Position
{
	/** String used to separate multiple values in a MultiPosition
	    into a single String. */
	public static final String NL_SEPARATOR = ", ";

	/**
	 * Collection of underlying positions.
	 */
	protected DataSourcePosition[] positions;

	/**
	 * Constructs a new MultiPosition.
	 *
	 * @param positions the DataSourcePositions underlying this MultiPosition
	 */
	public MultiPosition(DataSourcePosition[] positions) {
		// A null argument becomes an empty array, so every loop below runs zero times instead of
		// failing. merge(MultiPosition, MultiPosition) relies on this.
		if (positions == null) {
			positions = new DataSourcePosition[0];
		}
		// The caller's array is kept, not copied.
		this.positions = positions;
	}

	/**
	 * Sets this position to a new one. The underlying DataSourcePositions must
	 * have lock data source options selected, and already be locked.
	 *
	 * @throws DataSourceException if no new rows exist.
	 */
	public void setToNewPosition() throws DataSourceException {

		// i is declared outside the try so the catch knows how many positions succeeded. Only
		// those are unlocked; the one that threw is not.
		int i = 0;

		try {
			for (i = 0; i < positions.length; ++i) {
				positions[i].setToNewPosition();
			}
		} catch (DataSourceException e) {
			// Unlock any locked data sources before passing the exception:
			for (int j = 0; j < i; ++j)
			{
				positions[j].unlock();
			}
			throw e;
		}
	}

	/*
	 * Calls advance on all the positions in this MultiPosition. Returns
	 * true if any of the positions advanced, otherwise returns false.
	 *
	 * @return True if any positions were advanced.
	 *
	 */
	private boolean doSetToNewPosition(int suiteType) throws DataSourceException {
		boolean ret = false;

		int i = 0;

		try {
			for (i = 0; i < positions.length; ++i) {
				// The non-short-circuit |= advances every position even after one has returned
				// true. On failure, the positions before the failing one are unlocked.
				ret |= positions[i].advance(suiteType);
			}
		} catch (DataSourceException e) {
			// Unlock any locked data sources before passing the exception:
			for (int j = 0; j < i; ++j)
			{
				positions[j].unlock();
			}
			throw e;
		}

		return ret;
	}

	/**
	 * Advances to the next position, if any. The underlying DataSourcePositions
	 * must have lock data source options selected, and already be locked.
	 *
	 * @return False if advancing from the last position.
	 */
	public boolean advance(int suiteType) throws DataSourceException {
		boolean ret = false;
		// Load testing advances each position independently. Other suite types step through
		// combinations in doAdvance.
		if(suiteType == Position.TEST_SUITE_LOAD_TESTING)
			ret = doSetToNewPosition(suiteType);
		else
			ret = doAdvance(suiteType);
		return ret;
	}

	/*
	 * Advances this position. Returns true unless every position in
	 * this MultiPosition was at its last position, before the advance.
	 * If while advancing, an underlying data source is set to UseOnceOnly,
	 * {@link DataSource#isUseOnceOnly()}, and its position was not at the
	 * last row, the subordinate positions are advanced simultaneously after
	 * this position has advanced.
	 *
	 *
	 * @param suiteType will determine how the position should advance
	 * @return True unless every position was at its last position before
	 *     the advance.
	 */
	protected boolean doAdvance(int suiteType) throws DataSourceException {
		// Position 0 changes fastest, like the rightmost digit of an odometer. Two sources with 3
		// and 4 rows yield 12 combinations.
		for (int i = 0; i < positions.length; ++i) {
			boolean useOnceOnly =
				positions[i].getDataSource().isUseOnceOnly();
			if (positions[i].isLastPosition()) {
				positions[i].doLastPosition();
				// A use-once source at its last row ends the whole iteration. Other sources at
				// their last row defer to the next position.
				if (useOnceOnly) {
					return false;
				} else {
					// UseOnceOnly is unselected, keep advancing.
					continue;
				}
			} else {
				// This data source is not at the last position.
				if (useOnceOnly && i+1 < positions.length) {
					// This data source is only being used once.
					// Advance all subordinate ones simultaneously
					// with this one.

					for (int j = i+1; j < positions.length; ++j) {

						// When a later use-once source cannot advance, the iteration ends. Any
						// other later source starts over.
						if (positions[j].advance(suiteType)) {
							// Underlying data source j, advanced
							// properly.
						} else if (positions[j].getDataSource()
									.isUseOnceOnly()) {
							// Reached EOF, so return false.
							return false;
						} else {
							// Must startOver.
							positions[j].reset();
						}
					}
				} else {
					// reset all previous underlying data sources, those
					// with indexes < i.
					for (int j = 0; j < i; ++j) {
						// Earlier positions were all at their last row. They restart while
						// position i moves one step.
						positions[j].reset();
					}
				}
				// Now position i advances.
				return positions[i].advance(suiteType);
			}
		}
		// Reached only when every position is at its last row, or when there are no positions.
		return false;
	}

	public boolean advance() throws DataSourceException
	{
		// The no-argument form always uses functional testing.
		return advance(Position.TEST_SUITE_FUNCTIONAL_TESTING);
	}

	/**
	 * Returns the current DataRows of this MultiPosition. The returned
	 * collection maps names of data sources to their underlying DataRow.
	 *
	 * @return the underlying DataRows
	 *
	 * @see DataRow
	 */
	public Map<String, DataRow> getRows() {
		// The TreeMap sorts the rows by data source name. Positions without a current row are left
		// out, and a repeated name keeps the later position's row.
		Map<String, DataRow> map = new TreeMap<String, DataRow>();
		for (int i = 0; i < positions.length; ++i) {
			DataRow row = positions[i].getRow();
			if (row != null) {
				map.put(positions[i].getName(), row);
			}
		}
		return map;
	}

	public DataSourcePosition getPosition(String sourceName) {
		for (int i = 0; i < positions.length; ++i) {
			if (positions[i].getName().equals(sourceName))
				return positions[i];
		}
		// The first position with the name wins. An unknown name throws IllegalArgumentException
		// with the name as the message.
		throw new IllegalArgumentException(sourceName);
	}

	/**
	 * Unlocks all underlying DataSourcePositions of this MultiPosition.
	 */
	public void unlock() {
		for (int i = 0; i < positions.length; ++i) {
			positions[i].unlock();
		}
	}

	/**
	 * Resets all underlying DataSourcePositions, and current DataRow.
	 */
	public void reset() {
		for (int i = 0; i < positions.length; ++i) {
			positions[i].reset();
		}
	}

	/**
	 * Initializes all underlying DataSourcePositions.
	 * @param suiteType Tells the positions how they should advance.
	 *
	 */
	public void init(int suiteType) throws DataSourceException {
		for (int i = 0; i < positions.length; ++i) {
			positions[i].init(suiteType);
		}
	}

	/**
	 * Indicates whether this MultiPosition has any associated
	 * DataSourcePositions.
	 * @return True if this MultiPosition has any associated
	 * DataSourcePositions.
	 */
	public boolean hasPositions() {
		if (positions.length > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns a string representation of this position.
	 *
	 * @return String representation.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < positions.length; ++i) {
			if (i > 0) {
				sb.append(NL_SEPARATOR);
			}
			sb.append(positions[i].toString());
		}

		return sb.toString();
	}

	public int getNumberOfPermutations() {
		int ret = 1;

		for (int i = 0; i < positions.length; ++i) {
			DataSource source = positions[i].getDataSource();
			// The product of row counts: 3 and 4 give 12, and no positions gives 1. int arithmetic
			// wraps on overflow.
			ret = ret * source.getRowCount();
		}

		return ret;
	}

	/**
	 * Indicates whether this MultiPosition has a component (that is, an
	 *     underlying DataSourcePosition) at the given row in the given <code>dataSourceName</code>.
	 *
	 * @param dataSourceName DataSource name.
	 * @param oneBasedIndex index within data source, one-based.
	 * @return whether this MultiPosition has a component at the given index.
	 */
	public boolean hasPosition(String dataSourceName, int oneBasedIndex) {
		boolean ret = false;

		for (int i = 0; i < positions.length; ++i) {
			DataSourcePosition dsp = positions[i];
			// Row indexes are zero-based, so oneBasedIndex 1 matches row index 0.
			if (dataSourceName.equals(dsp.getName())
					&& dsp.getRowIndex() == (oneBasedIndex-1)) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	/**
	 * Indicates whether this MultiPosition has a component (that is, an
	 *     underlying DataSourcePosition) at the given row in ANY data source.
	 *
	 * @param oneBasedIndex index within data source, one-based.
	 * @return whether this MultiPosition has a component at the given index.
	 */
	public boolean hasPosition(int oneBasedIndex) {
		boolean ret = false;

		for (int i = 0; i < positions.length; ++i) {
			DataSourcePosition dsp = positions[i];
			if (dsp.getRowIndex() == (oneBasedIndex-1)) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	/**
	 * Indicates whether this MultiPosition can advance to the
	 * next position.
	 *
	 * @return boolean Whether next position is possible.
	 */
	public boolean canAdvance()
	{
		// True if any position is not at its last row. No positions gives false.
		for (int i = 0; i < positions.length; ++i) {
			if (!positions[i].isLastPosition()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Appends all the DataSourcePositions of the given position to this one.
	 */
	private void merge(MultiPosition position) {
		// A null argument is skipped. This instance's positions come first, then the given one's,
		// in a new array, so the given instance's array is not modified.
		if (position != null) {
		Vector<DataSourcePosition> merge = new Vector<DataSourcePosition>();
		for (DataSourcePosition pos : positions) {
			merge.add(pos);
		}
		for (DataSourcePosition pos : position.positions) {
			merge.add(pos);
		}
		positions = merge.toArray(new DataSourcePosition[0]);
		}
	}

	/**
	 * Merges 2 multipositions
	 */
	public static MultiPosition merge(MultiPosition one, MultiPosition two)
	{
		// Starts from an empty instance, so either argument may be null. The result shares
		// DataSourcePosition objects with both inputs.
		MultiPosition ret = new MultiPosition(null);
		ret.merge(one);
		ret.merge(two);
		return ret;
	}
}
