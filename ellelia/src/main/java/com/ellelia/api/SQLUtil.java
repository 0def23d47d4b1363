package com.ellelia.api;

import com.ellelia.db.AppJdbcConnectionFactory;
import com.ellelia.util.Util;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * <p>Class that contains useful methods for dealing with the return value of
 * SQL queries, as well as managing database connections.</p>
 */
public class SQLUtil {

    /**
     * These make up the SQLException thrown by getDriver: message prefix, separator and SQLState
     * code.
     */
    private static final String NL_NO_SUITABLE_DRIVER = "No suitable driver";
    private static final String NL_COLON_SPACE = ": ";
    private static final String NL_NO_SUITABLE_DRIVER_CODE = "08001";

    /**
     * Static methods only; the private constructor prevents instances.
     */
    private SQLUtil() { }

    /**
     * <p>Converts the remaining rows of a result set into an XML string.
     * Double quotes in values are replaced by single quotes; null values
     * become empty strings.
     *
     * @param rs The result set as returned by a Statement or a PreparedStatement.
     * @return The XML string. The root element is named "ResultSet", the individual rows are represented by
     * elements named "Result". All result set attributes are named
     * in lowercase.
     * @throws java.sql.SQLException if something is wrong with the result set.
     */
    static public String toXML(ResultSet rs) throws SQLException{
        StringBuffer buf = new StringBuffer();
        buf.append("<ResultSet>\n");
        // Column count is read once; JDBC column indexes run from 1 to cols inclusive.
        ResultSetMetaData meta = rs.getMetaData();
        int cols = meta.getColumnCount();
        // Reads from the cursor's current position to the end and consumes the result set. Rows
        // already read are not included, and an empty set gives just the root element.
        while(rs.next()){
            buf.append(" <Result");
            for(int i=1; i<=cols; i++){
                String val = rs.getString(i);
                if(val == null) val="";
                // Example: column "ID" with value null gives ` id=""`. Column "NAME" with value
                // a"b gives ` name="a'b"`.
                buf.append(" "+meta.getColumnName(i).toLowerCase()+"=\""+val.replace('"', '\'')+"\"");
            }
            buf.append("/>\n");
        }
        buf.append("</ResultSet>");
        return buf.toString();
    }



    /**
     * <p>Utility method that is useful for getting a connection.</p>
     *
     * @param driverClass         The JDBC driver class, in case the driver has not yet been pre-registered.
     * The driver class is assumed to be in the classpath
     * @param JDBCURL             The JDBC connection string
     * @param userID              The user ID with which to log on to the DB
     * @param password            The proper password for the user ID
     * @return A connection to the DB.
     * @throws SQLException       if the database access fails.
     */
    static public Connection getConnection( String driverClass, String JDBCURL, String userID,
                String password ) throws SQLException
    {
        return AppJdbcConnectionFactory.getJDBCConnection( driverClass, JDBCURL, userID, password );
    }

    /**
     * <p>Utility method that is useful for getting a driver.
     *
     * @param driverClass         The JDBC driver class.
     * The driver class is assumed to be in the classpath
     * @return The driver class.
     * @throws SQLException       if the driver cannot be obtained.
     */
    static public Driver getDriver( String driverClass )
            throws SQLException
    {
        try {
            return AppJdbcConnectionFactory.getDriver( driverClass );
        }
        catch ( Exception e ) {
            // Every failure, checked or runtime, becomes a SQLException whose message is "No
            // suitable driver: " plus the cause's message. The cause is attached so the original
            // trace stays available.
            SQLException sqex = new SQLException(
                                NL_NO_SUITABLE_DRIVER + NL_COLON_SPACE + Util.getMessage(e),
                                NL_NO_SUITABLE_DRIVER_CODE );
            sqex.initCause( e );
            throw sqex;
        }
    }
}
