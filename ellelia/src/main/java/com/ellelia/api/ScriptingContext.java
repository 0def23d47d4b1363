package com.ellelia.api;

import com.ellelia.data.DataSourceException;

import java.io.File;
import java.util.Map;

/**
 * A scripting context object provides access to any of a number of methods that can be useful for scripting.
 * An object that implements this interface can be passed into a particular
 * technology (for example, Java or Web) context.
 *
 * The following interface is implemented:
 * <P>
 * <PRE>
 * <B>String getEnvironmentVariableValue( String varName ) </B> - Uses the current environment to retrieve custom information.
 * <B>String getValue( String dataSourceName, String columnName ) throws DataSourceException</B> - reads a data source and returns the particular value.
 * <B>void report(String msg)</B> - Sends a message to the author of the current test.
 * <B>String getValue( String columnName )</B> - Retrieves the value of the column within the currently selected data source row.
 * <B>boolean setValue( String name, String value )</B> - sets the value of a tool variable. Returns true if the value is set, false otherwise.
 * <B>File getAbsolutePathFile(String fileName)</B> - Returns the absolute path file. If the fileName cannot be resolved to an existing file, null is returned.
 * <B>Map&lt;String,String&gt; getGeneratedDataSourceValues();</B> - Retrieve all the generated data source values used 
 * <B>int getDataSourceRowIndex()</B> - Retrieve the current selected data source's index in the data source's generated rows
 * </PRE>
 */
public interface ScriptingContext extends Context {

    /**
     * Use the current environment to retrieve custom information.
     * @param varName The variable to query
     * @return The value associated with the provided variable. May be null if it is not defined.
     */
    public String getEnvironmentVariableValue( String varName );

    /**
     * Retrieves the value of the column from the DataSource. You can provide the file name as an absolute or a relative path.
     * The first time you use this method, you specify the entire path to
     * the DataSource file and preselect a row in the DataSource table.  After that,
     * you need to specify only the DataSource name (not the path) and column
     * name.
     *
     * <table border="1" width="100%">
     * <caption>Retrieving data</caption>
     * <tr>
     * <td><b>First call</b></td>
     * <td>Specify file with row and column: <code><i>datasource</i>.ds:<i>row</i>.<i>column</i></code><p>
     * Preselect a row.<p>
     * Column names are *not* case sensitive.</td>
     * </tr>
     *
     * <tr>
     * <td><b>Subsequent calls</b></td>
     * <td>Specify data source: <code><i>datasource</i>.ds.<i>column</i></code><p>
     * Continue with the current row.<p>
     * Column names are *not* case sensitive.</td>
     * </tr>
     *
     * <tr>
     * <td><b>Executing another DataSource</b></td>
     * <td>Start over using specific or generated row: <code><i>datasource</i>.ds:<i>row</i>.<i>column</i></code><p>
     * or<p>
     * Generate next row: <code><i>datasource</i>.ds.<i>column</i></code><p>
     * Column names are *not* case sensitive.</td>
     * </tr>
     *
     * <tr>
     * <td></td>
     * <td>Reselect a row:  <code>reselectRow( <i>datasource</i>.ds:<i>row</i> )</code>
     * </td>
     * </tr>
     * </table>
     * <p>
     * Note that to convert XML data sources to CSV, you can specify the target
     * pattern using the "pattern" attribute in the bind element in this 
     * format:
     * <pre>&lt;bind col="Target" xpath="from/here" pattern="to/here"/&gt;</pre>
     * 
     * <p>For example, to convert from:</p>
     * <pre>&lt;root&gt;
     *  &lt;row Col1="1" Col2="2"/&gt;
     *  &lt;row Col1="3" Col2="4"/&gt;
     *  &lt;row Col1="5" Col2="6"/&gt;
     * &lt;/root&gt;</pre>
     * 
     * <p>to:</p>
     * 
     * <pre>Col1,Col2
     * 1,2
     * 3,4
     * 5,6</pre>
     * 
     * <p>use the following:</p>
     * 
     * <pre>&lt;bind col="Col1" xpath="/root/row" pattern="row.Col1"/&gt;
     * &lt;bind col="Col2" xpath="/root/row" pattern="row.Col2"/&gt;
     * </pre>
     * 
     * <p>This information also applies to {@link com.ellelia.api.ScriptingContext#getValue(String, String)} and
     * {@link com.ellelia.api.ExtensionToolContext#getValue(String, String, boolean)}.</p>
     * 
     * @param dsSpecifier Data source specifier 
     * @param columnName  Column name in the DataSource table
     * @return Value with the provided column name from the current DataSource row
     * @throws com.ellelia.data.DataSourceException Thrown when a specifier cannot be parsed
     */
    public String getValue( String dsSpecifier, String columnName ) throws DataSourceException;

    /**
     * Sends a message to author of the current test.
     * @param msg the message to send
     */
    public void report(String msg);

    /**
     * Retrieves the value of the column within the currently selected data source
     * row.
     * @param columnName Column in the currently selected row
     * @return Value from the currently selected data source row
     * @see #getDataSourceRowIndex()
     */
    public String getValue( String columnName );

    /**
     * Sets the value of a tool variable that has already been defined.
     * @param name     The tool variable name.
     * @param value    The value for the variable.
     * @return True if the value is set.
     */
    public boolean setValue( String name, String value );
    
    /**
     * Returns the absolute path file for the given file name. If the fileName cannot be resolved to an existing file, null is returned.
     * @param fileName The file name or absolute path to resolve
     * @return The File object or null if the file cannot be resolved.
     */
    public File getAbsolutePathFile(String fileName);    
    
    /**
     * Returns all the generated rows for the selected data source as a Map with the following structure:<br><br>
     * KEY: column names from the current data source<br>
     * VALUE: generated rows string for the specified key (column name)
     * <br><br>
     * The generated rows are the rows numbers (indexes) in which the data source's table was read from.
     * @return Map with the column names from the current data source as key and generated rows string as value.
     */
    public Map<String, String> getGeneratedDataSourceValues();
    
    /**
     * Returns the current selected data source's index in the data source's generated rows.
     * This index matches the current data source row. The generated rows are the rows numbers (indexes) in which
     * the data source's table was read from.
     * @return The data source row index, ranging from 0 to (rows count - 1).
     */
    public int getDataSourceRowIndex();
}
