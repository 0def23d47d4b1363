package com.ellelia.soap;

import com.ellelia.util.StringUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Configuration settings for the Populate facility
 */
public class PopulateConfig{

    // STATIC CONSTANTS

    // Logic of handling NILs and excluding values in general
    public static final String NL_ALWAYS_EXPAND = "Always expand";
    public static final String NL_ALWAYS_INCLUDE = "Always include";
    public static final String NL_LEAVE_UNCHANGED = "Leave unchanged";
    public static final String NL_USE_DATA_SOURCE = "Use data source";
    public static final String NL_DEFAULT_NIL_POSTFIX = "NIL";
    public static final String NL_DEFAULT_EXCLUDE_POSTFIX = "XL";

    // Patterns used to strip numeric sequence from column names for matching
    private static final String NL_ONE = "\\Q[1]"; // Match literal, no regex parsing


    // INSTANCE FIELDS

    // Data source columns available
    private Collection availColNames;

    // Column names stripped using generateStrippedColumns()
    private Map strippedColumns;

    // Keep records of what has been done
    private final Collection paramsMapped = new HashSet();
    /**
     * These sets hold each parameter at most once. The getters return the sets themselves, not
     * copies.
     */
    private final Collection paramsLeftFixed = new HashSet();
    private final Collection paramsPopulated = new HashSet();
    private final Collection paramsNilMapped = new HashSet();
    private final Collection paramsXlMapped = new HashSet();

    // Config fields

    /** How many items to create in unbounded sequences */
    private int numberSequenceItems = 1;

    /** Whether to always bind to data source (when available) */
    private boolean mapValues = false;

    private String nilOption = NL_ALWAYS_EXPAND;
    private String nilPostfix = NL_DEFAULT_NIL_POSTFIX;
    private String excludeOption = NL_ALWAYS_INCLUDE;
    private String excludePostfix = NL_DEFAULT_EXCLUDE_POSTFIX;

    private String attrOption = NL_ALWAYS_INCLUDE;



    // CONSTRUCTORS

    public PopulateConfig(Vector availColNames){
        // A null vector is accepted and leaves no columns to match against.
        this.availColNames = availColNames;
        strippedColumns = generateStrippedColumns(availColNames);
        mapValues = hasColumnsAvailable();
        // When columns exist, binding defaults to the data source for both nil and exclude
        // handling.
        nilOption = mapValues ? NL_USE_DATA_SOURCE : NL_ALWAYS_EXPAND;
        excludeOption = mapValues ? NL_USE_DATA_SOURCE : NL_ALWAYS_INCLUDE;

    }



    // INSTANCE METHODS

    /**
     * Find a matching column in our data source for the given parameter
     * path from the operation definition.  Every "[1]" is removed from the
     * path, then each stripped column name that the path ends with is a
     * match; the longest matching column name is returned.
     *
     * @param paramPath Parameter path of the parameter to map values to it
     * @return String holding the matching column name or null if none
     */
    public String getMatchingColName(String paramPath){
        // Null input yields no match. An empty column list also yields null, because the map below
        // is empty.
        if(availColNames == null || paramPath == null)
            return null;
        // For example, "a[1]/b[1]/c" becomes "a/b/c".
        paramPath = paramPath.replaceAll(NL_ONE, "");

        Iterator itr = strippedColumns.entrySet().iterator();
        // Keys are the lengths of the original column names. Two matches of equal length share a
        // key, and the later one overwrites the earlier, in HashMap order.
        Map matches = new TreeMap(); // Autosorts keys
        int longest = 0;
        while(itr.hasNext()){
            Map.Entry colEntry = (Map.Entry)itr.next();
            String col = (String)colEntry.getKey();
            String colStripped = (String)colEntry.getValue();
            // Matching uses the stripped column, but the length recorded is the original's. For
            // example, "b(1)/c" strips to "b/c", matches path "a/b/c", and is stored under 6.
            if(StringUtil.endsWith(paramPath, colStripped)){
                matches.put(new Integer(col.length()), col);
                if(col.length() > longest)
                    longest = col.length();
            }
        }

        // A longest of 0 means nothing matched, or only an empty column name did.
        if(longest > 0)
            return((String)matches.get(new Integer(longest)));
        else
            return null;
    }




    // ACCESS FIELDS

    public Collection getParamsMapped(){
        return paramsMapped;
    }

    public Collection getParamsLeftUnchanged(){
        return paramsLeftFixed;
    }

    public Collection getParamsPopulated(){
        return paramsPopulated;
    }

    public boolean isMapValues(){
        return mapValues;
    }

    public void setMapValues(boolean mapValues){
        this.mapValues = mapValues;
    }

    public String getNilOption(){
        return nilOption;
    }

    public void setNilOption(String nilOption){
        this.nilOption = nilOption;
    }

    public String getNilPostfix(){
        return nilPostfix;
    }

    public void setNilPostfix(String nilPostfix){
        this.nilPostfix = nilPostfix;
    }

    public String getExcludeOption(){
        return excludeOption;
    }

    public void setExcludeOption(String excludeOption){
        this.excludeOption = excludeOption;
    }

    public String getExcludePostfix(){
        return excludePostfix;
    }

    public void setExcludePostfix(String excludePostfix){
        this.excludePostfix = excludePostfix;
    }

    public int getNumberSequenceItems(){
        return numberSequenceItems;
    }

    public void setNumberSequenceItems(int numberSequenceItems){
        this.numberSequenceItems = numberSequenceItems;
    }

    public Collection getParamsNilMapped(){
        return paramsNilMapped;
    }

    public Collection getParamsXlMapped(){
        return paramsXlMapped;
    }

    /**
     * Whether columns are available for binding
     */
    public boolean hasColumnsAvailable(){
        // An empty collection counts as having no columns.
        if(availColNames != null && availColNames.size() > 0)
            return true;
        else
            return false;
    }

    public String getAttributesOption(){
        return attrOption;
    }

    public void setAttributesOption(String attrOption){
        this.attrOption = attrOption;
    }



    // STATIC METHODS

    /**
     * Map each column name to a stripped version used for matching against
     * parameter paths: parentheses are turned into square brackets and every
     * "[1]" is removed.
     *
     * @param availColNames Collection holding column names from the data source
     */
    private static Map generateStrippedColumns(Collection availColNames){
        // A HashMap is used, so iteration order is not fixed and equal-length ties in
        // getMatchingColName() depend on it.
        Map map = new HashMap(); // Indeterminate order
        if(availColNames == null)
            return map;

        Iterator it = availColNames.iterator();
        while(it.hasNext()){
            String col = (String)it.next();
            // Parentheses become brackets so that "(1)" is stripped too. For example, "x(1)"
            // becomes "x[1]" and then "x".
            String colStripped = col.replace('(', '[');
            colStripped = colStripped.replace(')', ']');
            colStripped = colStripped.replaceAll(NL_ONE, "");
            map.put(col, colStripped);
        }

        return map;
    }


    /**
     * Access to the private field in unit tests
     */
    public Map getStrippedColumnsJUnit(){
        // This returns the internal map itself.
        return strippedColumns;
    }
}
