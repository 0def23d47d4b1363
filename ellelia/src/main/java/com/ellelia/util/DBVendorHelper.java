package com.ellelia.util;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Defines an API for vendor specific help with interpreting sql types which are either
 * non-standard, or are somehow complicated by the vendor. Some methods are similar to
 * {@link java.sql.ResultSetMetaData} methods, but are not strongly typed.
 */
public interface DBVendorHelper {

    /**
     * Returns a readable string for the given value.
     */
    public String getString (Object value) throws SQLException;
    
    /**
     * Returns whether this helper can handle the given object.
     */
    public boolean canHandle (Object o);
    
    /**
     * Does any configuring the vendor may require for the given connection.
     */
    public void configureConnection(Connection con, ClassLoader loader);
    
    /**
     * Translates a type name (either foo(123), or foo bar, etc.) to a {@link java.sql.Types} type.
     */
    public int getSqlType(String typeName);
    
    /**
     * Returns whether typeName is a type that should be used or a counter type (like "CHAR(123)").
     */
    public boolean useTypeName(String typeName);
    
    /**
     * Returns the value Types.{TYPE} converts to for OPAQUE types.
     */
    public int getOpaque();
    
}
