/*
 * Turns rows of a data source into Java objects by reflection. The class to build is named by the
 * source's first column name, or by a "Sub: Class" column name. That first column's value is
 * skipped as a key, and each other column is passed to the matching one-argument setter.
 * interpretRow drives this and calls the private interpret on each column. interpret converts the
 * raw string by the setter's parameter type, by a named static method or field, or by following a
 * reference into another data source. Resolved references are cached in the repository map, which
 * every call on one instance shares.
 */
package com.ellelia.data;

import com.ellelia.util.Branch;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.axis.utils.JavaUtils;

public class Interpreter {
    /**
     * Column-name suffix for a column whose values refer to another data source or to one of its
     * rows; interpret and getReferencedDataSources both test for it.
     */
    public static final String NL_REF = " ref"; //$NON-NLS-1$
    /**
     * Marks a static lookup: "col static" reads a static field named by the value, while "col
     * static valueOf" calls a static valueOf(String) on the column's type.
     */
    public static final String NL_STATIC = " static"; //$NON-NLS-1$
    /**
     * A reference value that asks for a default instance of the column's type instead of a lookup;
     * getReferencedDataSources skips it as well.
     */
    public static final String NL_DEFAULT_INDICATOR = "*"; //$NON-NLS-1$

    private static final String NL_SET = "set"; //$NON-NLS-1$
    
    /**
     * Separates a subtable prefix from the rest of a column name, as in "Sub: field"; resolveClass
     * skips index + 2 characters, which is its length.
     */
    private static final String NL_AGGREGATE_DS_SEPARATOR = ": "; //$NON-NLS-1$
    
    /**
     * Empty parameter list used to look up public no-argument constructors.
     */
    private static final Class[] EMPTY = new Class[0];
    
    //-------------------------------------------------------------------------
    // Private members
    //-------------------------------------------------------------------------
        
    private ClassLoader classLoader;
    
    /**
     * Maps trimmed reference text to its resolved object or list; entries are only removed when
     * filling a list fails, so results last as long as the interpreter.
     */
    private final Map repository = new HashMap();
    
    /**
     * Uses the source's first column name, as given, as the class name; returns null when the
     * source or its column list is null.
     */
    private Class resolveClass(DataSource source) throws DataSourceException {
        Class clazz = null;
        if (source != null && source.getColumnNames() != null) {
            clazz = resolveClass(source.getColumnNames().get(0));
        }
        return clazz;
    }

    /**
     * Tries the name as a fully qualified class through the configured loader, initializing the
     * class, then retries with the text after the first ": ". Example: "Orders: pkg.Order" fails
     * as a whole, then "pkg.Order" is tried. If both fail, the first ClassNotFoundException is
     * wrapped.
     */
    private Class resolveClass(String columnName) throws DataSourceException {
        // first off, try resolving the column name exactly
        try {
            return Class.forName(columnName, true, classLoader);
        }
        catch (ClassNotFoundException e) {
            // try a short form
            if (columnName != null) {
                int index = columnName.indexOf(NL_AGGREGATE_DS_SEPARATOR);
                // Retries only when at least one character follows the separator.
                if (index != -1 && columnName.length() > (index+2)) {
                    try {
                        columnName = columnName.substring(index + 2).trim();
                        return Class.forName(columnName, true, classLoader);
                    } catch (ClassNotFoundException e1) {}
                }
            }
            
            throw new DataSourceException(e);
        }
    }
    
    /**
     * Finds the class that owns a column. For "Sub: field" it takes the first source column
     * starting with "Sub:" and resolves that column's name as a class; otherwise it uses the first
     * column. It throws rather than returning null.
     */
    private Class resolveMainClass(DataSource source, String colName) throws DataSourceException {
    	Class mainClass = null;
    	
    	int index = colName.indexOf(NL_AGGREGATE_DS_SEPARATOR);
    	if (source != null && source.getColumnNames() != null) {
    		if (index >= 0) {
    			String subTable = getSubTableName(colName);
    			
    			Iterator i = source.getColumnNames().iterator();
    			while (i.hasNext()) {
    				String curColName = i.next().toString();
    				if (curColName.startsWith(subTable)) {
    					mainClass = resolveClass(curColName); 
    					break;
    				}
    			}
    		}
    		else {
    			mainClass = resolveClass(source.getColumnNames().get(0).toString());
    		}
    	}
    	
    	if (mainClass == null) {
    		throw new DataSourceException("Could not find main class for column " + colName);
    	}
    	
    	return mainClass;
    }
    
    /**
     * Strips the subtable prefix, so "Sub: count" becomes "count"; names without ": " come back
     * unchanged.
     */
    private String getSubTableColumnName(String colName) {
    	int index = colName.indexOf(NL_AGGREGATE_DS_SEPARATOR);
    	if (index >= 0) {
    		colName = colName.substring(index + NL_AGGREGATE_DS_SEPARATOR.length(), colName.length());
    	}
    	
    	return colName;
    }
    
    /**
     * Keeps the prefix with its colon but not the space: "Sub: count" becomes "Sub:", so
     * startsWith in resolveMainClass only matches columns of that same subtable.
     */
    private String getSubTableName(String colName) {
    	int index = colName.indexOf(NL_AGGREGATE_DS_SEPARATOR);
    	if (index >= 0) {
    		colName = colName.substring(0, index + NL_AGGREGATE_DS_SEPARATOR.length() - 1);
    	}
    	
    	return colName;
    }
    
    /**
     * Returns the prefix without the colon, so "Sub: count" gives "Sub". It returns null when
     * there is no subtable, which interpretRow treats as no filter.
     */
    private String getInterpretedSubTable(String colName) {
    	String mainTable = null;
    	
    	int index = colName.indexOf(NL_AGGREGATE_DS_SEPARATOR);
    	if (index >= 0) {
    		mainTable = colName.substring(0, index);
    	}
    	
    	return mainTable;
    }
    
    //-------------------------------------------------------------------------
    // Public methods
    //-------------------------------------------------------------------------

    /**
     * @param classLoader  Required.
     */
    public Interpreter(ClassLoader classLoader) {
        // Every Class.forName here goes through this loader, so classes named in data must be
        // visible to it.
        this.classLoader = classLoader;
    }
    
    /**
     * Interpret a data row, producing a Java object.
     * 
     * @param   row         The row to interpret.
     * @param   columnName  If the columnName specifies a subtable, only columns where *both* the main table and subtable match 
     * 						this will be used to construct the object.
     * @return  The object produced.
     * @throws  DataSourceException If the row is incompatible with the data
     *          source.
     */
    public Object interpretRow(DataRow row, String columnName) throws DataSourceException {
        Object obj = null;

        try {
            /*
             * First create an object.
             */
        	Class mainClass = null;
        	// With a column name, both the filter prefix and the class come from it; without one,
        	// the class comes from the source's first column and no filter applies.
        	String subTableName = null;
        	if (columnName != null) {
        		subTableName = getInterpretedSubTable(columnName);
        		mainClass = resolveClass(columnName);
        	}
        	else {
        		mainClass = resolveClass(row.getDataSource());
        	}

            // Only reachable when the row's source or its column list is null, since the
            // columnName branch throws instead of returning null.
            if (mainClass == null) {
                throw new DataSourceException();
            }
            
            // Needs an accessible no-argument constructor; a failure here is wrapped by the catch
            // blocks below.
            obj = mainClass.newInstance();
            
            // The columns always come from the row's source, even when the class came from
            // columnName.
            Vector<String> v = row.getDataSource().getColumnNames();
            if (v == null) {
                throw new DataSourceException("Data Source " //$NON-NLS-1$
                        + row.getDataSource().getName() + " has no columns");
            }
            
            Iterator<String> it = v.iterator();
            if (!it.hasNext()) {
                throw new DataSourceException("Data Source " //$NON-NLS-1$
                        + row.getDataSource().getName() + " has no columns");
            }
            // 1st column is the key field so don't interpret it
            boolean firstColumn = true;
            
            // Only columns whose prefix equals the subtable name take part. The filter runs before
            // the key check, so the first matching column is the one skipped as the key.
            boolean subTableNameNotNull = subTableName != null;
            while (it.hasNext()) {
            	String column = it.next();

            	String columnTable = getInterpretedSubTable(column);
            	if (subTableNameNotNull) {
            		if (!subTableName.equals(columnTable)) {
            			continue;
            		}
            	}
            	
                if (firstColumn) {
                    firstColumn = false;
                 
                } else {
                                        
	                // topCall false makes interpret convert this single value rather than build a
	                // whole row object again.
	                Object value = interpret(row, column, false);

	                // A null value leaves the property unset instead of calling the setter with
	                // null.
	                if (value != null) {
	                	column = getSubTableColumnName(column);
	                	
	                    // form set method name: upper case only the 1st char, then append the rest
	                    String setterName = NL_SET + Character.toUpperCase(column.charAt(0)) +
	                        column.substring(1);
	                    
	                    // Cuts a mode suffix off the setter name: column "owner ref" gives
	                    // "setOwner ref", which is trimmed to "setOwner".
	                    int index = setterName.indexOf(' ');
	                    if (index >= 0) {
	                        setterName = setterName.substring(0, index);
	                    }

	                    Method[] methods = mainClass.getMethods();
	                    boolean found = false;
	                    
	                    // Takes the first public one-argument setter with that name whose
	                    // parameter accepts the value, matching primitives through their wrapper,
	                    // so an Integer fits setCount(int). Overloads that don't accept the value
	                    // are passed over.
	                    for (int i = 0; i < methods.length && !found; i++) {
	                    	if (methods[i].getName().equals(setterName) && methods[i].getParameterTypes().length == 1) {
	                    		Class expected = methods[i].getParameterTypes()[0];
	                    		
	                    		if (expected.isInstance(value) || (expected.isPrimitive() && JavaUtils.getWrapperClass(expected).isInstance(value))) {
	                    			methods[i].invoke(obj, value);                    			
	                    			found = true;
	                    		}
	                    	}
                    	}
	                    
	                    // Also thrown when setters with that name exist but none accepts the
	                    // value's type.
	                    if (!found) {
	                        throw new DataSourceException("Unable to find method " //$NON-NLS-1$
	                            + setterName + " in class " + mainClass);
	                    }
                    }                     
                }
            }
        }
        catch (InstantiationException e) {
            throw new DataSourceException(e);
        }
        catch (IllegalAccessException e) {
            throw new DataSourceException(e);
        }
        catch (SecurityException e) {
            throw new DataSourceException(e);
        }
        catch (IllegalArgumentException e) {
            throw new DataSourceException(e);
        }
        catch (InvocationTargetException e) {
            throw new DataSourceException(e);
        }

        return obj;
    }
    
    /**
     * Interpret a value in the specified column of the specified row.
     * 
     * @param   row     The row.
     * @param   column  The column name.
     * @return  An interpreted Java object.
     */
    public Object interpret(DataRow row, String column) throws DataSourceException {
        return interpret(row, column, true);
    }

    /**
     * Reads the column's mode from its suffix and converts the row's raw string. topCall true
     * means a reference-level or row-level request, so plain columns are built into whole objects
     * by interpretRow instead of being converted as one value.
     */
    private Object interpret(DataRow row, String column, boolean topCall) throws DataSourceException {
        if (row == null) {
            return null;
        }
        
        DataSource source = row.getDataSource();
        // The raw value is read with the full column name, before any suffix is stripped below.
        String rawValue = row.getValue(column);
        
        try {
            boolean isReference = false;
            boolean isStaticField = false;
            String staticMethod = null;
            
            if (column.endsWith(NL_REF)) {
                // reference
                isReference = true;
                column = column.substring(0, column.length() - NL_REF.length());
            }
            else {
                // see if the user is looking for a static method or field
                int index = column.indexOf(NL_STATIC);
                if (index >= 0) {                   
                    // A trailing " static" means a static field named by the value. Anything after
                    // it names a static method: "kind static valueOf" skips " static" and one more
                    // character, giving method "valueOf".
                    if (column.endsWith(NL_STATIC)) {
                        // field
                        isStaticField = true;                            
                    }
                    else {
                        // It's got a static method name in the column name. Parse
                        // out the method name.
                        staticMethod = column.substring(index + NL_STATIC.length() + 1);
                    }
                    
                    // Only the part before " static" is kept, and getExpectedType later uses it to
                    // find the setter.
                    column = column.substring(0, index);
                }
            }
            
            // The "*" marker is checked before resolveReference, so no data source is looked up
            // for it; the column's setter type gives the class whose default is built.
            if (isReference) {
                // reference: ensure that we don't resolve the source unless we
                // actually need to
                
                if (rawValue != null && rawValue.trim().equals(NL_DEFAULT_INDICATOR)) {
                    // special case: looking for the default value
                    return getDefaultValue(getExpectedType(source, column)); 
                }
                // The row's own source is passed as the Branch from which the referenced source
                // name is resolved.
                return resolveReference(rawValue, source);
            }
            
            if (staticMethod != null) {
                // static method call
                
                Class expectedType = getExpectedType(source, column);
                // getDeclaredMethod only finds a method declared directly on the setter's
                // parameter type and taking one String; it is then invoked with no target on the
                // raw value.
                Method method = expectedType.getDeclaredMethod(staticMethod, 
                        new Class[] { String.class });
                
                return method.invoke(null, new Object[] {rawValue});
            }
                                    
            // Static-field columns skip all conversion and go straight to the field lookup after
            // this block.
            if (isStaticField) {
                // try looking for the name of a static field
            }
            else {
                // ensure the data source has columns
                
                List columnNames = source.getColumnNames();
                // A source without columns can't describe any object, so this fails early.
                if (columnNames == null || columnNames.isEmpty()) {
                    throw new DataSourceException("No columns in data source " + source.getName());
                }
                
                // Passing the column on lets interpretRow resolve the class from it and, for "Sub:
                // x", restrict the row to that subtable's columns.
                if (topCall) {
                    // call back into the simple interpreter to deal with each
                    // column
                    return interpretRow(row, column);
                }
                else {
                    // see if we can convert the string descriptor into
                    // the desired type
                    
                    Class expectedType = getExpectedType(source, column);
                    // Columns without a matching setter are typed as String by getExpectedType, so
                    // they return the raw text.
                    if (expectedType.equals(String.class)) {
                        return rawValue;
                    }
                    // Converters known to JavaUtils come first, then a public constructor taking
                    // one String.
                    if (JavaUtils.isConvertable(rawValue, expectedType)) {
                        return JavaUtils.convert(rawValue, expectedType);
                    }
                    
                    try {
	                    // A missing String constructor is not an error here; control falls through
	                    // to the static field lookup.
	                    Constructor cstr = expectedType.getConstructor(new Class[] {String.class});
	                    
	                    return cstr.newInstance(new Object[] {rawValue});
                    }
                    catch(NoSuchMethodException e) {
                    }
                    catch(SecurityException e) {
                    }
                }
            }
            
            // couldn't construct the object. See if there's a static field
            // named by the value
            Class expectedTypeField = getExpectedType(source, column);
            // Treats the raw value as a field name on the expected type: "RED" returns the static
            // field RED when its type fits. A missing field raises NoSuchFieldException, which is
            // wrapped below.
            Field field = expectedTypeField.getDeclaredField(rawValue);
            
            // Both checks must hold; an instance field, or one of an unrelated type, ends in the
            // exception below.
            if (expectedTypeField.isAssignableFrom(field.getType())
            		&& java.lang.reflect.Modifier.isStatic(field.getModifiers()))
            {
            	return field.get(null);
            }
            
            throw new DataSourceException("Unable to construct " 
                    + expectedTypeField.getName() + " from string "
                    + "\"" + rawValue + "\"");
            
        }
        catch(SecurityException e) {
            throw new DataSourceException(e);
        }
        catch (IllegalArgumentException e) {
            throw new DataSourceException(e);
        }
        catch (NoSuchFieldException e) {
            throw new DataSourceException(e);
        }
        catch (InstantiationException e) {
            throw new DataSourceException(e);
        }
        catch (IllegalAccessException e) {
            throw new DataSourceException(e);
        }
        catch (InvocationTargetException e) {
            throw new DataSourceException(e);
        }
        catch (NoSuchMethodException e) {
            throw new DataSourceException(e);
        }
    }
    
    /**
     * Gives the class that the column's setter accepts, found as in interpretRow but without a
     * value to check. The first public setX with one parameter wins, and no setter means String.
     * Primitives become wrappers, so setCount(int) gives Integer.
     */
    private Class getExpectedType(DataSource source, String column) throws DataSourceException {
        // form set method name: upper case only the 1st char, then append the rest

    	Class mainClass = resolveMainClass(source, column);
    	column = getSubTableColumnName(column);

    	String setterName = NL_SET + Character.toUpperCase(column.charAt(0)) + column.substring(1);

        Method[] methods = mainClass.getMethods();
        
        Class expectedType = null;
        for (int i = 0; i < methods.length && expectedType == null; i++) {
        	if (methods[i].getName().equals(setterName) && methods[i].getParameterTypes().length == 1) {
        		expectedType = methods[i].getParameterTypes()[0];
        	}
    	}

        if (expectedType == null) {
            expectedType = String.class;
        }
        if (expectedType.isPrimitive()) {
            expectedType = JavaUtils.getWrapperClass(expectedType);
        }
        
        return expectedType;
    }
    
    
    /**
     * Returns the name of the first declared field, in the order reflection lists them, whose type
     * is theClass or a subtype. It returns null if there is none; whether the field is static is
     * not checked.
     */
    public static String defaultEnumerationValue(Class theClass) {
        Field[] fields = theClass.getDeclaredFields();
        
        for (int i = 0; i < fields.length; i++) {
            if (theClass.isAssignableFrom(fields[i].getType())) {
                return fields[i].getName();
            }
        }
        
        return null;
    }
    
    /**
     * Get the default value for the specified class, represented as a string
     * literal.
     * 
     * @param theClass
     * @return The default literal value for the specified class, or null if
     *  no String constructor exists.
     */
    public static String getDefaultLiteralValue(Class theClass) {
        // Order of checks: int becomes Integer and yields "0"; String yields ""; Boolean yields
        // "false". Other types try converters for "" and then "0", then a field of their own type,
        // then a String constructor.
        if (theClass.isPrimitive()) {
            theClass = JavaUtils.getWrapperClass(theClass);
        }
        
        if (theClass.equals(String.class)) {
            return "";
        }
        else if (Number.class.isAssignableFrom(theClass)) {
            return Integer.toString(0);
        }
        else if (Boolean.class.equals(theClass)) {
            return Boolean.toString(false);
        }
        else {
            // see if there's a known convertor
            if (JavaUtils.isConvertable("", theClass)) {
                return "";
            }
            else if (JavaUtils.isConvertable("0", theClass)) {
                return Integer.toString(0);
            }
            
            // try to find a static field whose type is the class itself
            String enumValue = defaultEnumerationValue(theClass);
            if (enumValue != null) {
                return enumValue;
            }
            
            // The String constructor only has to exist; the literal comes from toString of a
            // no-argument instance, or is "" when that instance can't be made.
            try {
                theClass.getConstructor(new Class[]{String.class});
                
                try {
                    return theClass.newInstance().toString();
                }
                catch (InstantiationException e) {
                    return "";
                } catch (IllegalAccessException e) {
                    return "";
                }
            } 
            catch (NoSuchMethodException e) {
                return null;
            } catch (SecurityException e) {
                return null;
            }
        }
    }
        
    /**
     * True only for public concrete classes; interfaces, abstract classes and List or Set
     * implementations are rejected.
     */
    public static boolean supportsClassTable(Class theClass) {
        int mods = theClass.getModifiers();
        if (!Modifier.isPublic(mods) || Modifier.isInterface(mods) || Modifier.isAbstract(mods)) {
            return false;
        }
    
        // If it implements List or Set then there is no reason to have
        // a sub-table.
        if (List.class.isAssignableFrom(theClass) || 
                Set.class.isAssignableFrom(theClass)) {
            return false;
        }
    
        return true;
    }
    
    /**
     * The three collection interfaces get Vector, HashMap and HashSet, matched by exact class so
     * subtypes fall through. Any other class needs a public no-argument constructor, and each
     * reflection failure becomes a DataSourceException.
     */
    public Object getDefaultValue(Class theClass) throws DataSourceException {
        if (theClass.equals(List.class)) {
            return new Vector();
        }
        else if (theClass.equals(Map.class)) {
            return new HashMap();
        }
        else if (theClass.equals(Set.class)) {
            return new HashSet();
        }
        
        try {
            Constructor cstr = theClass.getConstructor(EMPTY);
            return cstr.newInstance();
        }
        catch (SecurityException e) {
            throw new DataSourceException(e);
        }
        catch (NoSuchMethodException e) {
            throw new DataSourceException(e);
        }
        catch (IllegalArgumentException e) {
            throw new DataSourceException(e);
        }
        catch (InstantiationException e) {
            throw new DataSourceException(e);
        }
        catch (IllegalAccessException e) {
            throw new DataSourceException(e);
        }
        catch (InvocationTargetException e) {
            throw new DataSourceException(e);
        }
    }
    
    /**
     * Runs the same checks as getDefaultValue without building anything, so true means
     * getDefaultValue will at least find a constructor.
     */
    public static boolean supportsDefaultValue(Class theClass) {
        if (theClass.equals(List.class) ||
            theClass.equals(Map.class) ||
            theClass.equals(Set.class))
        {
            return true;
        }
        
        try {
            theClass.getConstructor(EMPTY);
            return true;
        }
        catch (SecurityException e) {
            return false;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
    
    /**
     * "Name" gives a list with each row of source Name interpreted through its first column; "Name
     * id" gives the object built from the row whose first value equals id. Null or blank input
     * gives null, and results are cached by the trimmed text.
     */
    public Object resolveReference(String rawValue, Branch branch) throws DataSourceException {
        if (rawValue == null) {
            return null;
        }
        
        rawValue = rawValue.trim();
        if (rawValue.length() == 0) {
            return null;
        }
        
        Object result = repository.get(rawValue);
        if (result == null) {
            // create value
            int index = rawValue.indexOf((int) ' ');
            // The first space splits the source name from the row id: "Orders 17" looks in source
            // "Orders" for id "17".
            if (index < 0) {
                // Reference to a datasource. Result is a collection
                // containing the 1st column from each row of that datasource.
                DataSource source = resolveDataSource(rawValue, branch); 
                
                List columns = source.getColumnNames();
                if (columns == null || columns.isEmpty()) {
                    throw new DataSourceException("No columns in data source " + source.getName());
                }
                String firstColumn = (String) columns.get(0);
                
                List list = new Vector();
                
                // the list goes into the repository before it is filled in,
                // so references back to this datasource resolve to it
                // instead of being resolved endlessly
                repository.put(rawValue, list);
                
                boolean filled = false;
                try {
                    Iterator it = source.iterator();
                    while (it.hasNext()) {
                        DataRow row = (DataRow) it.next();
                        // With topCall true, each row is built into an object through
                        // interpretRow, with the class taken from the first column's name, unless
                        // that column is itself a reference.
                        Object value = interpret(row, firstColumn, true);
                        list.add(value);
                    }
                    filled = true;
                }
                finally {
                    // Only a complete list stays cached; if any row throws, the entry is removed
                    // so a later call retries instead of reusing a partial list.
                    if (!filled) {
                        repository.remove(rawValue);
                    }
                }
                result = list;                
            }
            else {
                // Reference to a single row, identified by its 1st column.
                DataSource source = resolveDataSource(rawValue.substring(0, index), branch);
                String id = rawValue.substring(index).trim();
                
                Iterator it = source.iterator();
                while (it.hasNext()) {
                    DataRow row = (DataRow) it.next();
                    // Only the first row whose first value equals the id is used and cached; when
                    // no row matches, an exception is thrown.
                    if (row.getValue(0).equals(id)) {
                        // A null column name makes interpretRow take the class from the row's
                        // source and apply no subtable filter.
                        result = interpretRow(row, null);
                        repository.put(rawValue, result);
                        return result;
                    }
                }
                
                throw new DataSourceException("Unresolved reference to " 
                        + rawValue);
            }
        }
        
        return result;
    }
    
    
    /* Helper methods: */
    
    
    private DataSource resolveDataSource(String name, Branch branch) throws DataSourceException {
        DataSource source = DataSourceUtil.resolveDataSource(name, branch);
        // Turns an unresolved name into an exception, so this helper either returns a source or
        // throws.
        if (source == null) {
            throw new DataSourceException("Unresolved data source: " +
                    name + " referenced from " + branch);
        }
        return source;
    }
    
    /**
     * Scans every row's " ref" columns and collects the sources named by the first
     * whitespace-separated token of each value. It skips the "*" marker and values with no token.
     * A source without columns yields an empty set.
     */
    public Set getReferencedDataSources(DataSource source) throws DataSourceException {
        Set result = new HashSet();
        
        Vector v = source.getColumnNames();
        if (v == null) {
            return result;
        }
        
        Iterator columns = v.iterator();
        
        Set referenceColumns = new HashSet();
        while (columns.hasNext()) {
            String column = (String) columns.next();
            if (column.endsWith(NL_REF)) {
                referenceColumns.add(column);
            }
        }
        
        Iterator rows = source.iterator();
        while (rows.hasNext()) {
            DataRow row = (DataRow) rows.next();
            
            columns = referenceColumns.iterator();
            while (columns.hasNext()) {
                String column = (String) columns.next();
                String rawValue = row.getValue(column);
                
                StringTokenizer tokenizer = new StringTokenizer(rawValue); 
                if (tokenizer.hasMoreTokens()) {
                    String name = tokenizer.nextToken();
                    if (!name.equals("*")) {
                        // Names are resolved relative to the source being scanned.
                        result.add(DataSourceUtil.resolveDataSource(name, source));
                    }
                }
            }
        }
        
        return result;        
    }    
}
