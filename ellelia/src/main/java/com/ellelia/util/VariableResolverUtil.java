/*
 * Expands placeholders in text: ${name} variables and $[name] data-source columns, where a
 * backslash just before the opener keeps it literal. resolveToObjects makes two passes:
 * VariableFormatConvertor first rewrites each resolvable $[name] as ${name}, then the joined text
 * is scanned for ${...} and each name is looked up with the caller's VariableResolver, giving a
 * list of literal text and resolved values. The remaining public methods work on the same syntax
 * without a resolver: detecting placeholders, collecting the names used and substituting values
 * from a map. The verbose flag and default resolver are static and shared by all callers.
 */
package com.ellelia.util;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class VariableResolverUtil {
    public static final String NL_EQ = "="; 
    public static final String NL_VAR_OPEN = "${"; 
    public static final String NL_VAR_CLOSE = "}"; 
    public static final char ESCAPE_CHAR = '\\';
    public static final String NL_DS_COLUMN_BEGIN = "$["; 
    public static final String NL_DS_COLUMN_END= "]"; 
    
    private static boolean verbose = false;
    /**
     * Echoes the name back, so with this resolver every placeholder resolves to its own name.
     */
    private static VariableResolver defaultResolver =
        new VariableResolver() {
            public Object getValue(String name, Branch aBranch) {
                return name;
            }
        };
    
    public static void setVerbose(boolean value) {
        verbose = value;
    }
    
    public static VariableResolver getDefaultResolver() {
        return defaultResolver;
    }
    
    public static void setDefaultResolver(VariableResolver resolver) {
        defaultResolver = resolver;
    }
    
    /**
     * Null text gives null; otherwise the pieces are joined, so "a${x}b" with x resolving to 5
     * gives "a5b". An unknown name raises ParseException.
     */
    public static String resolve(String argString, VariableResolver resolver, Branch branch)
        throws ParseException {
        String result = null;
        if (argString != null) {
            List<Object> objects = resolveToObjects(argString, resolver, branch);
            result = StringUtil.join("", objects);
        }
        return result;
    }
    
    /**
     * Split <code>argString</code> into pieces of textual constants and resolved
     * variable values.
     * 
     * @param argString
     * @return List
     */
    public static List<Object> resolveToObjects(String argString, VariableResolver resolver, Branch branch)
        throws ParseException {
        List<Object> objects = null;
        
        if (resolver != null && argString != null) {
            // VariableFormatConvertor rewrites each resolvable $[name] as ${name} so that
            //   the second pass resolves it as a variable
            VariableFormatConvertor formatConvertor = new VariableFormatConvertor(resolver);
            // This pass only rewrites syntax; the caller's resolver is asked about each $[name]
            // here and again in the second pass, and an unknown $[name] already fails here because
            // the convertor returns null for it.
            List<Object> temp = resolveToObjects(argString, formatConvertor, branch, NL_DS_COLUMN_BEGIN, NL_DS_COLUMN_END);
            argString = StringUtil.join("", temp);
            objects = resolveToObjects(argString, resolver, branch, NL_VAR_OPEN, NL_VAR_CLOSE);            
        } else {
            // Without a resolver the text is returned as one untouched element; null text gives an
            // empty list.
            objects = argString == null ? Collections.emptyList() : Collections.singletonList(argString);    
        }
        return objects;
    }
    
    /**
     * Splits off the text before each open-close pair, adding that literal and then the resolved
     * value unless the pair was escaped, and continues on the remainder. The final remainder is
     * always added, so with ${ } the text "a${x}b${y}" gives ["a", vx, "b", vy, ""].
     */
    private static List<Object> resolveToObjects(String argString, VariableResolver resolver, Branch branch, String open, String close)
        throws ParseException {
        List<Object> objects = new ArrayList<Object>();
        String originalArg = argString; /* for debugging */
        Vector<String> split = null;
        while ((split = split(argString, open, close)) != null) {
            objects.add(split.elementAt(0));
            if (split.elementAt(1) != null) {
                String varName = split.elementAt(1);
                Object varValue = resolver.getValue(varName, branch);
                // The exception's error offset is always 0, not the placeholder's position in the
                // text.
                if (varValue == null) {
                    throw new ParseException(UtilConstants.get("var.not.found.compound", new Object[] { //$NON-NLS-1$
                        varName
                    }), 0);
                }
                objects.add(varValue);
            }
            argString = split.elementAt(2);
        }
        objects.add(argString);
        
        // Prints each pass as original=result on standard output.
        if (verbose) {
            String stringConversion = StringUtil.join("", objects);
            System.out.println(originalArg + NL_EQ + stringConversion);
        }
        
        return objects;
    }
    
    /**
     * Splits <code>argString</code> in three pieces: <code>before</code>,
     * <code>variable</code> and <code>after</code>. If <code>argString</code> contains no
     * variable specifiers then return null. Note that the <code>variable</code> can be
     * null when a variable specifier is escaped. Example: s="ab${wx}y${cd}z" then result
     * is r:
     * 
     * <pre><code> r[0] = "ab"
     *        r[1] = "wx"
     *        r[2] = "y${cd}z"
     * </code></pre>
     * 
     * @param argString
     * @param open
     * @param close
     * @return Vector <code>Vector&lt;String&gt; r</code> or null if no variable
     *         specifiers are found. The vector <code>r.size()==3</code>
     */
    private static Vector<String> split(String argString, String open, String close) {
        Vector<String> split = null;
        int varOpen = argString.indexOf(open);
        if (varOpen >= 0) {
            // The close is searched from the opener onward; an opener with no later close ends the
            // scan and leaves the rest as literal text.
            int varClose = argString.indexOf(close, varOpen);
            if (varClose > varOpen) {
                split = new Vector<String>();
                if (isEscaped(argString, varOpen)) {
                    split.add(argString.substring(0, varOpen - 1) + argString.substring(varOpen, varClose));    // [before]
                    split.add(null);                                                                            // [variable]
                    // Stepping back one keeps the close delimiter in the after part, so \${x}y
                    // splits into "${x", null and "}y", which rejoin as "${x}y" with the backslash
                    // removed.
                    varClose--;
                } else {
                    split.add(argString.substring(0, varOpen));                                                 // [before]
                    split.add(argString.substring(varOpen + open.length(), varClose));                          // [variable]
                }
                split.add(argString.substring(varClose + close.length()));                                      // [after]
            }
        }
        return split;
    }
    
    /**
     * Does <code>argString</code> contain a variable or data source column accessor?
     * @param argString
     * @return boolean
     */
    public static boolean containsVariable(String argString) {
        // When there is no ${, varOpen is -1 and indexOf searches from the start, but the varOpen
        // >= 0 test rejects that case.
        int varOpen = argString.indexOf(NL_VAR_OPEN);
        int varClose = argString.indexOf(NL_VAR_CLOSE, varOpen);
        if (varOpen >= 0 && varClose > varOpen) {
            return true;
        } else if (containsDataSourceColumn(argString)) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * The name between the brackets may be empty, so "$[]" counts.
     */
    public static boolean containsDataSourceColumn(String argString) {
        int varOpen = argString.indexOf(NL_DS_COLUMN_BEGIN);
        int varClose = argString.indexOf(NL_DS_COLUMN_END, varOpen);
        if (varOpen >= 0 && varClose > varOpen) {
            return true;
        } else {
            return false;
        }        
    }
    
    /**
     * Returns true if <code>argString</code> at <code>start</code> is preceded by {@link #ESCAPE_CHAR}.
     * Note: characters are counted from zero.
     * @param argString
     * @param start
     * @return boolean
     */
    private static boolean isEscaped(String argString, int start) {
        // Only the single preceding character is checked, so two backslashes before the opener
        // still count as an escape.
        if (start > 0 && argString.charAt(start-1) == ESCAPE_CHAR) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * This methods finds all the placeholders already in argString and sets them in allColumns.
     * 
     * @param argString to be searched
     * @param allColumns collection that will be filled with all the placeholders
     * @return argString after all placeholders are removed.
     */
    public static String getColumnsAccessed(String argString, Set<String> allColumns)
    {
        // Recurses once per distinct placeholder: takes the first complete $[...] (or a ${...}
        // when there is none), adds its trimmed name, replaces that accessor and every exact
        // $[name] and ${name} with a space, then continues on the result. Example: "a $[ x ] ${y}"
        // adds x and then y, and returns "a" followed by four spaces.
        String modifiedString=argString;
        String columnAccessStr=getFirstAccessor(modifiedString);
        if (columnAccessStr==null) {
            return modifiedString;
        }
        String columnName=getColumnNameFromAccessor(columnAccessStr);
        allColumns.add(columnName);
        modifiedString = StringUtil.replace(modifiedString,columnAccessStr," ");
        modifiedString = replaceColumnAccessorWithValue(modifiedString,columnName," ");
        modifiedString=getColumnsAccessed(modifiedString, allColumns);
        return modifiedString;
    }
    
    
    /**
     * Replaces values that are within $[ ] or ${ }.
     * 
     * @param parameterizedValue value to be resolved
     * @param subs Use a map of column names to values found at run-time to be resolved.
     * @return String resolved values
     */
    public static String resolve(String parameterizedValue, Map<String, String> subs) {
        // A null map leaves the text unchanged.
        if (subs == null) {
            return parameterizedValue;
        }
        
        // Each entry replaces both $[name] and ${name} with exact, untrimmed names, in the map's
        // iteration order, so a value that itself contains a placeholder is replaced only if a
        // later entry matches it.
        Iterator< Map.Entry< String, String > > itr = subs.entrySet().iterator();
        String ret = parameterizedValue;
        while(itr.hasNext()) {
            Map.Entry< String, String > entry = itr.next();
            String columnName = entry.getKey();
            String value =  entry.getValue();
            ret = StringUtil.replace(ret, NL_DS_COLUMN_BEGIN+columnName+NL_DS_COLUMN_END, value);
            ret = StringUtil.replace(ret, NL_VAR_OPEN+columnName+NL_VAR_CLOSE, value);            
        }
        
        return ret;
    }
    
    /**
     * Example: name x with value 1 turns "$[x]+${x}" into "1+1".
     */
    public static String replaceColumnAccessorWithValue(String query, String varOrColumnName, String value)
    {
        String ret = StringUtil.replace(query,NL_DS_COLUMN_BEGIN+varOrColumnName+NL_DS_COLUMN_END,value);
        ret = StringUtil.replace(ret,NL_VAR_OPEN+varOrColumnName+NL_VAR_CLOSE, value);
        return ret;
    }
    
    private static String getColumnNameFromAccessor(String columnNameStr)
    {
        // Strips the two-character opener and one-character closer, then trims, so "$[ id ]" gives
        // "id".
        return columnNameStr.substring(2,columnNameStr.length()-1).trim();
    }
    
    
    private static String getFirstAccessor(String query)
    {
        // A complete $[...] is preferred; a ${...} is returned only when none exists, even if the
        // ${ comes first in the text.
        if (query!=null) {
            int accessorStart = query.indexOf("$[");
            if (accessorStart!=-1) {
               int accessorEnd = query.indexOf("]",accessorStart);
               if (accessorStart<accessorEnd) {
                   return query.substring(accessorStart,accessorEnd+1);
               }
            }
            
            accessorStart = query.indexOf("${");
            if (accessorStart!=-1) {
               int accessorEnd = query.indexOf("}",accessorStart);
               if (accessorStart<accessorEnd) {
                   return query.substring(accessorStart,accessorEnd+1);
               }
            }
        }
        return null;
    }
    
    
    /**
     * The text with placeholders stripped is discarded; only the collected names are returned.
     */
    public static Set<String> getAllColumnsAccessed(String sArg) {
        Set<String> allAccessors = new HashSet<String>();
        getColumnsAccessed(sArg,allAccessors);
        return allAccessors;
    }
    
    
    
  
    public static boolean isUsingAccessorForColumns(Set<String> availableColumns, String query) {
       Set<String> accessedColumns = getAllColumnsAccessed(query);
       return isUsingAccessorForColumns(availableColumns,accessedColumns);        
    }
   
    /**
     * True when at least one available column is among the accessed names; null or empty on either
     * side gives false.
     */
    public static boolean isUsingAccessorForColumns(Set<String> availableColumns, Set<String> accessedColumns) {
        if (accessedColumns==null || accessedColumns.isEmpty() ||
            availableColumns == null || availableColumns.isEmpty()) {
            return false;
        }
        Iterator iterator = availableColumns.iterator();
        while (iterator.hasNext()) {
            String column = (String)iterator.next();
            if (accessedColumns.contains(column)) {
                return true;
            }
        }
        return false;
    }
    
    
    
 
    /**
     * Variable format change convertor
     */
    private static class VariableFormatConvertor implements VariableResolver {
        private VariableResolver resolver;
        
        public VariableFormatConvertor(VariableResolver resolver) {
            this.resolver = resolver;
        }
        
        /**
         * {@inheritDoc}
         */
        public Object getValue(String name, Branch branch) {
            // Returns ${name} when the wrapped resolver finds a non-null value and null otherwise,
            // so the first pass both converts known $[name] forms and fails on unknown ones.
            String formattedName = null;
            Object value = resolver.getValue(name, branch);
            if (value != null) {
                formattedName = NL_VAR_OPEN + name + NL_VAR_CLOSE;
            }
            return formattedName;
        }
    }
    
}
