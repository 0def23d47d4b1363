/*
 * Tracks a current row of a DataSource and moves it according to the source's iteration scope.
 * reset starts at the source's first row, and init does the same for ALL_ROWS but asks the source
 * for its next row under SINGLE_ROW. advance then steps by row index until the source's last row,
 * where it notifies the source and stops. While no row is held, most readers log through
 * AppLogger.firewall and fall back to false, an empty value or a default reference, but
 * getInterpretedValue throws instead.
 */
package com.ellelia.data;

import com.ellelia.util.AppLogger;

/**
 * Defines the standard position of a data row in a data source.  A
 * data source position is defined by the data source and data row it points to.
 */
public class DataSourcePosition implements Position {

    DataSource source;

    DataRow currentRow;

    /**
     * Starts at the source's first row through reset.
     */
    protected DataSourcePosition(DataSource source) {
        this.source = source;
        reset();
    }

    public void reset() {
        currentRow = source.getFirstDataRow();
    }

    /**
     * ALL_ROWS restarts at the first row, and SINGLE_ROW takes the source's next row and may
     * throw; any other scope keeps the current row.
     */
    public void init(int mode) throws DataSourceException {
        if (source.getIterationScope() == DataSourceConstants.ALL_ROWS) {
            this.currentRow = source.getFirstDataRow();
        } else if (source.getIterationScope() == DataSourceConstants.SINGLE_ROW) {
            setToNewPosition();
        }
    }

    /*
     * @see Position#isFirstPosition()
     */
    public boolean isFirstPosition() {
        boolean ret = false;
        if (currentRow == null) {
            AppLogger.firewall("Should not call when currentRow is null");
        } else {
            ret = currentRow.isFirstRow();
        }
        return ret;
    }

    /*
     * @see Position#isLastPosition()
     */
    public boolean isLastPosition() {
        boolean ret = false;
        if (currentRow == null) {
            AppLogger.firewall("Should not call when currentRow is null");
        } else {
            ret = currentRow.isLastRow();
        }
        return ret;
    }

    void doLastPosition() {
        source.doLastPosition();
    }

    /**
     * Under TEST_SUITE_LOAD_TESTING with SINGLE_ROW scope the row is held and false is returned;
     * every other case defers to advance().
     */
    public final boolean advance(int mode) throws DataSourceException {
        boolean ret = false;
        if (mode == TEST_SUITE_LOAD_TESTING && source.getIterationScope() == DataSourceConstants.SINGLE_ROW) {
            // do not advance in this case
        } else {
            ret = advance();
        }
        return ret;
    }

    /*
     * @see Position#advance()
     */
    public boolean advance() {
        if (currentRow == null) {
            AppLogger.firewall("Should not call when currentRow is null");
            return false;
        }
        // At the last row the source is told through doLastPosition and the row stays where it is;
        // otherwise the row at index + 1 is created.
        if (isLastPosition()) {
            doLastPosition();
            return false;
        }

        this.currentRow = source.createDataRow(currentRow.getIndex() + 1);
        return true;
    }

    /*
     * @see Position#setToNewPosition()
     */
    public void setToNewPosition() throws DataSourceException {
        // On failure the row is cleared before the exception is rethrown, so later calls see the
        // null-row state.
        try {
            currentRow = source.getNextRow();
        } catch (DataSourceException dse) {
            currentRow = null;
            throw dse;
        }
    }

    public void setToPosition(int row) {
        this.currentRow = source.createDataRow(row);
    }

    /*
     * @see Position#getDataValue(java.lang.String)
     */
    public DataValue getDataValue(String column) throws DataSourceException {
        DataValue ret = null;
        if (currentRow == null) {
            AppLogger.firewall("Should not call when currentRow is null");
            ret = new DataValue("");
        } else {
            ret = currentRow.getDataValue(column);
        }
        return ret;
    }

    /*
     * @see Position#getValue(java.lang.String)
     */
    public String getValue(String column) throws DataSourceException {
        return getDataValue(column).getValueAsString();
    }

    /*
     * @see Position#getInterpretedValue(Interpreter, java.lang.String)
     */
    public Object getInterpretedValue(Interpreter interpreter, String column) throws DataSourceException {
        if (currentRow == null) {
            throw new DataSourceException("No row specified");
        }
        return interpreter.interpret(currentRow, column);
    }

    /*
     * @see Position#getName()
     */
    public String getName() {
        return source.getName();
    }

    public DataRow getRowJUnit() {
        return getRow();
    }

    public DataRow getRow() {
        if (currentRow == null) {
            AppLogger.firewall("Should not call when currentRow is null");
        }
        return currentRow;
    }

    /**
     * Return the row index, or -1 if the row null.
     */
    public int getRowIndex() {
        int rowIndex = -1;
        DataRow row = getRow();
        if (row != null) {
            rowIndex = row.getIndex();
        }
        return rowIndex;
    }

    /**
     * With no row, a reference built from 1 and the source name is used, and the first and last
     * flags then come out false after firewall logs.
     */
    public DataRowReference getDataRowReference() {
        DataRow dataRow = getRow();
        DataRowReference row = null;
        if (dataRow != null) {
            row = dataRow.createReference();
        } else {
            // Error case
            row = new DataRowReference(1, getDataSource().getName());
        }

        row.setFirstPosition(isFirstPosition());
        row.setLastPosition(isLastPosition());

        return row;
    }

    public DataSource getDataSource() {
        return source;
    }

    /*
     * @see Position#unlock()
     */
    public void unlock() {
        if (currentRow != null) {
            currentRow.unlock();
        }
    }

    @Override
    public String toString() {
        String ret = "";
        if (currentRow != null) {
            ret = currentRow.toString();
        }
        return ret;
    }

    /*
     * @see Position#getRowCount()
     */
    public int getRowCount() {
        return source.getRowCount();
    }
}
