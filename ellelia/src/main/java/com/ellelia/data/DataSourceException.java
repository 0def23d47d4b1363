package com.ellelia.data;

import java.io.IOException;

public class DataSourceException extends IOException
{
	/**
	 * Lowest and highest valid condition codes; a new code needs COND_HI raised or the checking
	 * constructor rejects it.
	 */
	private static final int COND_LO = 0;

	/**
	 * Indicates that the exception condition is not currently known.
	 */
	public static final int UNKNOWN = 0;

	/**
	 * Indicates that the rows of the data source are exhausted.
	 */
	public static final int ROWS_EXHAUSTED = 1;

	private static final int COND_HI = 1;

	private boolean fatal;
	private int condition = 0;
	private String dataSourceName;
    private String _details;

	public DataSourceException()
	{
		// Empty message, not fatal, data source name "" and condition UNKNOWN.
		this("");
	}

	public DataSourceException(String msg)
	{
		this(msg, false);
	}

	/**
	 * Create a new DataSourceException with the given message. If <code>fatal</code> is <code>true</code>, this
	 * exception indicates that the processing cannot be resumed. Otherwise, processing of the data source
	 * (but not the entire connection, for example) can be resumed.
	 *
	 * @param msg the message of the exception
	 * @param fatal an indication if this exception is fatal
	 */
	public DataSourceException(String msg, boolean fatal)
	{
        this(msg, fatal, "", UNKNOWN);
	}

    /**
     * Create a new data source exception with specified message, fatality and details description.
     */
    public DataSourceException(String msg, boolean fatal, String details)
    {
        // Details are set after chaining, so this form alone gives non-null details.
        this(msg, fatal);
        setDetails(details);
    }

	/**
	 * @param msg the message of the exception
	 * @param fatal an indication if this exception is fatal
	 * @param dataSourceName the name of the data source being processed when the exception was thrown
	 * @param condition the condition code, {@link #UNKNOWN} or {@link #ROWS_EXHAUSTED}
	 */
	protected DataSourceException(String msg, boolean fatal, String dataSourceName, int condition)
	{
		super(msg);
		this.fatal = fatal;
		// Codes outside COND_LO..COND_HI (0..1) are refused.
		if (COND_LO > condition || COND_HI < condition) {
			throw new IllegalArgumentException();
		}
		this.condition = condition;
		this.dataSourceName  = dataSourceName;
	}

    private void setDetails(String details)
    {
        _details = details;
    }
    
	/**
	 * Create a new DataSourceException with <code>cause</code> as the cause.
     *
	 * @param cause the cause
	 */
	public DataSourceException(Throwable cause)
	{
		// Uses the implicit no-argument super constructor: the message comes from the cause, fatal
		// is false, condition is UNKNOWN and the data source name and details stay null.
		initCause(cause);
	}

	/**
	 * Return to indicate that the exception is fatal to the entire processing (as opposed to being fatal only for the
	 * current data source).
	 * 
	 * @return a boolean to indicate whether this is a fatal exception
	 */
	public boolean isFatal()
	{
		return fatal;
	}

	/**
	 * @return the condition code
	 */
	public int getCondition()
	{
		return condition;
	}

	/**
	 * @return the name of the data source being processed at the time this exception was thrown
	 */
	public String getDataSourceName()
	{
		return dataSourceName;
	}

    /**
     * Returns the details describing exception.
     * @return the details
     */
    public String getDetails()
    {
        return _details;
    }

}
