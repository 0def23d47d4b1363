package com.ellelia.api;

import com.ellelia.data.DataSourceException;
import com.ellelia.data.DataSourcePosition;

import java.io.IOException;

/**
 * An object that implements this interface can be passed into a scripting
 * extension tool method via the com.ellelia.api.Context interface.
 *  
 */
public interface ExtensionToolContext extends ScriptingContext {
    /**
     * Adds the specified data source to the tool. If the data source exists,
     * its properties are replaced. If it does not exist, it is added to the
     * tool.  
     * 
     * @param dataSourceFile Absolute or relative file path to a tool
     * data source file
     * @return DataSourcePosition object specifying the current row of the
     * data source
     * @throws java.io.IOException if there is an error adding the data source
     * @deprecated use {@link #getValue(String, String, boolean)} instead
     */
    @Deprecated
    public DataSourcePosition addDataSource(String dataSourceFile) throws IOException ;

    /**
     * @return the tool variable with the given name
     * @deprecated use {@link #getValue(String, String, boolean)} instead
     */ 
    @Deprecated
    public TestSuiteVariable getVariable(String variableName);
 
    /**
     * Retrieves the value of the column in the currently selected data source
     * row. Suggested usage for access to data sources from POST_PROCESS
     * methods, where {@link #getValue(String, String)} has always set the
     * value through the return value. Passing <code>true</code> as the last
     * argument provides easier detection of updated values.
     * <p>
     * The first time you use this method, you specify the entire path to
     * the data source and preselect a row in the data source.  After that,
     * you need to specify only the data source name (not the path) and column
     * name.
     * <p>
     * <table border="1" width="100%">
     * <caption>Retrieving data (boolean set to true)</caption>
     * <tr>
     * <td><b>First call</b></td>
     * <td>Specify a new file: <code><i>datasource</i>.ds:<i>row</i>.<i>column</i></code><p>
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
     * <td><b>Executing another data source</b></td>
     * <td>Start over using specific row:<code><i>datasource</i>.ds:<i>row</i>.<i>column</i></code><p>
     * or<p>
     * Generate next row: <code><i>datasource</i>.ds.<i>column</i></code><p>
     * Column names are *not* case sensitive.</td>
     * </tr>
     * 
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
     * <p>This information also applies to {@link #getValue(String, String)} and 
     * {@link com.ellelia.api.ScriptingContext#getValue(String, String)}.</p>
     * 
     * @param dsSpecifier Data source specifier
     * @param columnName Column in the currently selected row
     * @param returnNull  If false, an empty string is returned in place of
     * a null value.
     * @return Value from the currently selected data source row
     * @throws com.ellelia.data.DataSourceException Thrown when a validation
     * error occurs
     * @see #getValue(String, String)
     * @see #getDataSourceRowIndex()
     */
    public String getValue(String dsSpecifier, String columnName, boolean returnNull ) throws DataSourceException;

}
