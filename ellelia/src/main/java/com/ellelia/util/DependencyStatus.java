/*
 * Calls a class's static visitExternalDependencies method by reflection, passing itself as the
 * visitor, and collects each distinct class it accepts into v. main prints that count for each
 * class name given.
 */
package com.ellelia.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Collects the classes reported by a class's visitExternalDependencies method.
 */
public class DependencyStatus implements DependencyVisitor {

    Vector v;

    public DependencyStatus(Class someClass) {
        v = new Vector();
        try {
            Method m = someClass.getMethod("visitExternalDependencies", new Class[] { DependencyVisitor.class });
            // The null receiver works only because the method is static. If the method is missing
            // or fails, the error is logged and v keeps whatever was collected so far.
            m.invoke(null, new Object[] { this });
        } catch (NoSuchMethodException e) {
            AppLogger.logException(e);
        } catch (IllegalAccessException e) {
            AppLogger.logException(e);
        } catch (InvocationTargetException e) {
            AppLogger.logException(e);
        }
    }

    public void accept(Class someClass) {
        // The contains check keeps v free of duplicates, so a class reached along several paths
        // counts once.
        if ( ! v.contains(someClass) ) {
            v.add(someClass);
        }
    }

    public static void main(String args[]) {
        for ( int i=0; i<args.length; ++i ) {
            try {
                Class c = Class.forName(args[i]);
                DependencyStatus status = new DependencyStatus(c);
                // For example, a count of 1 prints "found 1 class" and a count of 3 prints "found
                // 3 classes".
                System.out.println(args[i] + ": found " + status.v.size() + " class" + ( status.v.size() == 1 ? "" : "es"));
            } catch (ClassNotFoundException e) {
                System.out.println(Util.getMessage(e));
            }
        }
    }

}
