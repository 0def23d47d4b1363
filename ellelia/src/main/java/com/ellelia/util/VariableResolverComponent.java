package com.ellelia.util;

/**
 * Expands variable references inside a string, optionally with caller-supplied values.
 */
public interface VariableResolverComponent {
    /**
     * Resolve the string arguments
     * @param str String to resolve
     * @return Resolved content
     */
    String resolve(String str);
    
    /**
     * Resolve the string arguments with additional values
     * @param str String to resolve
     * @param values custom values list
     * @return Resolved content
     */
    String resolve(String str, Object[] values);
}
