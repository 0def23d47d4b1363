package com.ellelia.data;

import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;
import com.ellelia.util.Util;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Utilities for writing templates to a table-based data source.
 */
public class TableTemplateUtil {
    /**
     * Writes templates for all the given classes, using the references to other classes to show
     * fields in the class as well.
     * @param dir the directory to write the data sources to
     * @param classes a Map of classes to names
     * @param extension the file suffix
     * @param overwrite true if any existing files should be overwritten
     * @param delimiter the current delimiter for csv
     * @param writeRow true if a dummy row should be written with examples
     * @param workbookName the name passed to the Excel writer
     * @param type the data source type; Excel or csv output
     * @return a map of data source names and the files they are written to
     */
    public static Map writeTemplates(File dir,
                                     Map classes,
                                     String extension,
                                     boolean overwrite,
                                     String delimiter,
                                     boolean writeRow,
                                     String workbookName,
                                     String type) throws IOException
    {
        // The writer is closed in the finally block even when writing fails, and the map stays
        // null in that case.
        Map result = null;
        DataSourceWriter writer = null;
        try{
            dir.mkdirs();
            // Any type other than EXCEL falls back to CSV output.
            if (StringUtil.equals(DataSourceControl.EXCEL, type)) {
                writer = new ExcelWriter(dir, extension, workbookName, overwrite, classes);
            } else {
                writer = new ClassCSVWriter(dir, extension, delimiter, overwrite, classes);
            }
            result = writeTemplates(classes, writeRow, delimiter, writer);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
        return result;
    }

    /**
     * Actually writes the templates, does most of the work.
     */
    private static Map writeTemplates(Map classes, boolean writeRow, String delimiter, DataSourceWriter writer)
        throws IOException
    {
        Map result = new HashMap();
        Iterator it = classes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            Class theClass = (Class)entry.getKey();
            String dataSourceName = (String)entry.getValue();
            // The file is recorded before this class is written, using whatever the writer reports
            // at that point.
            result.put(dataSourceName, writer.getFile());

            try {
                // The class name goes in the first column, then one column per writable property.
                writer.write(theClass.getName());

                BeanInfo beanInfo = Introspector.getBeanInfo(theClass);
                PropertyDescriptor[] pds = beanInfo.getPropertyDescriptors();
                List values = new Vector();
                for (int i = 0; i < pds.length; i++) {
                    // Properties without a setter cannot be filled from a row, so they get no
                    // column.
                    if (pds[i].getWriteMethod() == null) {
                        continue;
                    }

                    String name = pds[i].getName();
                    Class propType = pds[i].getPropertyType();
                    String defaultLiteral = Interpreter.getDefaultLiteralValue(propType);
                    if (defaultLiteral == null) {
                        //null literal means that this property should be a reference
                        //instead of inline
                        writer.write(name + " ref");
                        if (writeRow) {
                            String tableName = (String)classes.get(propType);
                            if (tableName == null) {
                                if (Interpreter.supportsDefaultValue(propType)) {
                                    // With no table for the type, "*" asks for a default value,
                                    // and an empty cell means none can be made.
                                    values.add("*");
                                } else {
                                    values.add("");
                                }
                            } else {
                                // Points at row "1" of the referenced table, which is the id every
                                // example row gets below.
                                values.add(tableName + " 1");
                            }
                        }
                    } else {
                        writer.write(name);
                        if (writeRow) {
                            if (defaultLiteral.indexOf(delimiter) < 0) {
                                values.add(defaultLiteral);
                            } else {
                                //literals containing the delimiter are left empty
                                values.add("");
                            }
                        }
                    }
                }


                if (writeRow) {
                    //the writer will provide a row for writing now.  Do it with the default values
                    writer.newRow();
                    // The example row's id is "1", matching the "<table> 1" references written for
                    // other classes.
                    writer.write("1");
                    Iterator vals = values.iterator();
                    while (vals.hasNext()) {
                        String val = (String)vals.next();
                        writer.write(val);
                    }
                }
            } catch (IntrospectionException e) {
                AppLogger.logException(e);
            } finally {
                // Each class is finished even if introspection failed partway through.
                writer.finish();
            }
        }

        return result;
    }

    /**
     * Recursively collects all the classes that could be included as table templates.
     */
    public static void collectClasses(Class theClass, Set classes) {
        // Classes are added before recursing, so cyclic references like A to B to A stop.
        if (classes.contains(theClass)) {
            //protect against recursion
            return;
        }

        classes.add(theClass);
        try {
            BeanInfo beanInfo = Introspector.getBeanInfo(theClass);
            PropertyDescriptor[] pds = beanInfo.getPropertyDescriptors();
            for (int i = 0; i < pds.length; i++) {
                if (pds[i].getWriteMethod() == null) {
                    //skip read only properties
                    continue;
                }

                Class propType = pds[i].getPropertyType();
                String defaultLiteral = Interpreter.getDefaultLiteralValue(propType);
                // Only reference-type properties that can have their own class table are followed.
                if (defaultLiteral == null && Interpreter.supportsClassTable(propType)) {
                    collectClasses(propType, classes);
                }
            }

        } catch (IntrospectionException e) {
            AppLogger.logException(e);
        }

    }

    /**
     * Gives names without packages for a set of classes for use in writing templates.
     * Returns a map keyed by the given classes with names for values.  Classes whose
     * short class names are unique are mapped to them; classes sharing a short name are
     * mapped to their full names, so they can be distinguished from other classes when writing templates.
     */
    public static Map getNames(Set classes) {
        Set sanctionedShortNames = new HashSet();
        Set bannedShortNames = new HashSet();

        //loop and collect the good and bad shortclassnames
        Iterator it = classes.iterator();
        while (it.hasNext()) {
            Class theClass = (Class)it.next();
            String shortName = Util.shortClassName(theClass);

            // A second sighting moves the name to banned, and a banned name never comes back. For
            // example, a.Foo, b.Foo and c.Bar give a.Foo to "a.Foo", b.Foo to "b.Foo" and c.Bar to
            // "Bar".
            if (sanctionedShortNames.contains(shortName)) {
                sanctionedShortNames.remove(shortName);
                bannedShortNames.add(shortName);
            } else if (!bannedShortNames.contains(shortName)) {
                sanctionedShortNames.add(shortName);
            }
        }

        Map result = new HashMap();

        //loop and create the actual names
        it = classes.iterator();
        while (it.hasNext()) {
            Class theClass = (Class)it.next();
            String shortName = Util.shortClassName(theClass);

            if (sanctionedShortNames.contains(shortName)) {
                result.put(theClass, shortName);
            } else {
                //ambiguous short names fall back to the full name
                result.put(theClass, theClass.getName());
            }
        }

        return result;
    }
}
