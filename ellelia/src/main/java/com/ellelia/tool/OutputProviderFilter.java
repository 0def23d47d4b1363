package com.ellelia.tool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class representing a filter for outputs created by output provider.  Outputs can be filtered by
 * class or class name.
 */
public class OutputProviderFilter {
    private List<Class<?>> validOutputClasses;
    private List<String> validOutputClassNames;

    /**
     * Add a class to the list of valid output classes.
     *
     * @param cls valid output class
     */
    public void addValidClass(Class<?> cls) {
        if (validOutputClasses == null) {
            validOutputClasses = new ArrayList<Class<?>>();
        }
        validOutputClasses.add(cls);
    }

    /**
     * Add a class name to the list of valid output class names.
     *
     * @param className valid output class
     */
    public void addValidClassName(String className) {
        if (validOutputClassNames == null) {
            validOutputClassNames = new ArrayList<String>();
        }
        validOutputClassNames.add(className);
    }

    /**
     * Returns true if the given output descriptor translates to a valid filtered output.
     *
     * @param td output descriptor
     * @return true if passed descriptor represents a valid output
     */
    public boolean allowsOutput(ToolDescriptor td) {
        // Matches first by Class identity, then by fully qualified name; stops at the first match.
        // A filter with nothing added allows nothing.
        boolean ret = false;

        Class<?> tdClass = td.getDescribedClass();
        if (validOutputClasses != null) {
            for (Iterator<Class<?>> it = validOutputClasses.iterator(); !ret && it.hasNext();) {
                Class<?> validClass = it.next();
                ret = (validClass == tdClass);
            }
        }

        // The name check needs a class, so a descriptor without one can pass only the identity
        // check.
        if (validOutputClassNames != null && tdClass != null) {
            for (Iterator<String> it = validOutputClassNames.iterator(); !ret && it.hasNext();) {
                String validClassName = it.next();
                ret = tdClass.getName().equals(validClassName);
            }
        }

        return ret;
    }
}
