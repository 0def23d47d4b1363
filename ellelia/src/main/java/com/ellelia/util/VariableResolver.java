package com.ellelia.util;

/**
 * Maps a variable name to a value. The resolvers in VariableResolverUtil treat null as "variable
 * not found".
 */
public interface VariableResolver {
    /**
     * Return the value of the variable <code>aVariable</code>
     */
    Object getValue(String aVariable, Branch aBranch);
}
