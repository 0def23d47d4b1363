package com.ellelia.db.util;

import java.io.IOException;
import java.io.Reader;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Reads result set columns as text for data sources.
 */
public class SQLUtil {

    /**
     * The column's value as text; null stays null. Character large objects are read whole,
     * binary columns give their bytes in hex.
     */
    public static String getString(ResultSet rs, int col)
        throws SQLException, ClassNotFoundException
    {
        int type = rs.getMetaData().getColumnType(col);
        switch (type) {
            case Types.CLOB:
            case Types.NCLOB:
                Clob clob = rs.getClob(col);
                return clob == null ? null : readClob(clob);
            case Types.BLOB:
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                byte[] bytes = rs.getBytes(col);
                return bytes == null ? null : toHex(bytes);
            default:
                return rs.getString(col);
        }
    }

    private static String readClob(Clob clob) throws SQLException {
        StringBuffer result = new StringBuffer();
        Reader reader = clob.getCharacterStream();
        try {
            char[] buffer = new char[4096];
            for (int n; (n = reader.read(buffer)) != -1;) {
                result.append(buffer, 0, n);
            }
            reader.close();
        } catch (IOException e) {
            throw new SQLException(e.getMessage(), e);
        }
        return result.toString();
    }

    private static String toHex(byte[] bytes) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            result.append(Character.forDigit((bytes[i] >> 4) & 0xf, 16));
            result.append(Character.forDigit(bytes[i] & 0xf, 16));
        }
        return result.toString();
    }

    /**
     * Set-up of a new connection used for informational purposes; none is needed.
     */
    public static void configureConnection(Connection connection, ClassLoader loader) {
    }
}
