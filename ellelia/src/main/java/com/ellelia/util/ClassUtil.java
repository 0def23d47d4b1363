/*
 * Loads and names classes, and supports array types written with "[]" suffixes and primitive type
 * names, which Class.forName cannot load from a plain name.
 */
package com.ellelia.util;

import java.lang.reflect.Array;

public class ClassUtil {
  /**
   * Plain Class.forName cannot load these names, so they are matched here first; void is not
   * listed.
   */
  private static final Class [] primitives = {
    boolean.class,
    byte.class,
    char.class,
    double.class,
    float.class,
    int.class,
    long.class,
    short.class,
  };
  
    /**
     * Dupe for Class.forName which understands ArrayTypes
     */
	public static Class forName (String className)
			throws ClassNotFoundException {
		return forName (className, true, null);
    }
    
    /**
     * Dupe for Class.forName which understands ArrayTypes
     */
	public static Class forName (String className, boolean initialize, ClassLoader loader)
			throws ClassNotFoundException {
		
		// Counts "[]" pairs. Incrementing idx moves past '[' so the same pair is not found again.
		// Example: "int[][]" gives dimension 2.
		int idx = 0;
		int dimension = 0;
		while (true) {
			idx = className.indexOf ("[]", idx);
			if (idx < 0) {
	      break;
			}
      dimension++;
      idx++;
		}
		
		String name = className;
		// The element name is everything before the first "[]", so "int[][]" becomes "int".
		if (dimension > 0) name = className.substring (0, className.indexOf ("[]"));
		
		Class foundClass = null;
		for (int i = 0; i < primitives.length; i++) {
      Class c = primitives [i];
      if (c.getName ().equals (name)) {
        foundClass = c;
        break;
      }
    }
    if (foundClass == null) {
      if (loader != null) {
	      foundClass = Class.forName (name, initialize, loader);
      }
      else {
	      // With no loader the one-argument form is used, which always initializes; the initialize
	      // flag has no effect then.
	      foundClass = Class.forName (name);
      }
    }
    
		if (dimension == 0) return foundClass;
		
    // Makes an array with zero length in every dimension, just to get its class. For example, int
    // with dimension 2 gives int[][].
    int [] dim = new int [dimension];
    return Array.newInstance (foundClass, dim).getClass();
	}

  /**
   * Return the full name of a Class
   */
  public static String getName (Class cl) {
    if (cl == null) return null;
    
    StringBuffer ret = new StringBuffer ();
    StringBuffer brackets = new StringBuffer ();
    // Class.getName gives JVM forms such as "[I" for arrays; unwrapping the component types
    // instead gives, for example, "java.lang.String[][]".
    if (cl.isArray ()) {
      while (cl.isArray ()) {
        cl = cl.getComponentType ();
        brackets.append ("[]");
      }
      ret.append (cl.getName ());
      ret.append (brackets.toString ());
    }
    else {
      ret.append (cl.getName ());
    }
    
    return ret.toString ();
  }
  /*
     * Check if a class implements a particular interface
     */
    public static boolean implementsInterface(Class cl, String theInterface)
    {
        // Only interfaces declared directly on cl are checked, not those of superclasses or
        // inherited interfaces.
        Class [] classes = cl.getInterfaces();
        int nbrclasses = classes.length;
        for(int i = 0; i < nbrclasses; i++){
            if(classes[i].getName().equals(theInterface)){
                return true;
            }
        }
        return false; 
    }

  public static String getSimpleClassName(Class cl) {
    // When the name has no dot, lastIndexOf gives -1 and the whole name is returned; a nested
    // class keeps its "Outer$Inner" form.
    int lastDot = cl.getName().lastIndexOf(".");
    return cl.getName().substring(lastDot + 1);
    }
  }
