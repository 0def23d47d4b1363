/*
 * Loads compiled classes from files and exposes their public methods by name as invocables. eval
 * with a file location resolves a class from the file and appends it to a list, while text
 * evaluation always fails. getInvocable searches the loaded classes in the order they were added
 * and wraps the method it finds, creating an instance first for non-static methods.
 */
package com.ellelia.scripting.java;

import com.ellelia.api.UserMethodException;
import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.scripting.Invocable;
import com.ellelia.scripting.ScriptingConstants;
import com.ellelia.scripting.UserInterpreter;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.Vector;

public class JavaInterpreter extends UserInterpreter {
    /**
     * Classes in load order; null until the first successful file eval.
     */
    Vector classes = null;

    public void eval(final BaseLocation file) throws IOException, UserMethodException {
        if (file instanceof BaseFile) {
            // Only BaseFile locations carry a file to load; other locations, and files yielding no
            // class, fail with the location text as message.
            final Class aClass = FileUtil.findClass(((BaseFile)file).getFile());
            if (aClass == null) 
                throw new UserMethodException(file.toString());

            if (classes == null)
                classes = new Vector();

            classes.add(aClass);
        } else
            throw new UserMethodException(file.toString());		
    }
	
    public void eval(final String text) throws UserMethodException {
        throw new UserMethodException(ScriptingConstants.get("eval.not.supported"));
    }
	
    public Invocable getInvocable(final String name) {
        if (classes != null) {
            Iterator it = classes.iterator();
            while(it.hasNext()) {
                final Class c = (Class) it.next();
                Method hit = null;
                // A name is usable only if exactly one public declared method has it; an overload
                // in the first class that has the name ends the whole search with null, without
                // trying later classes.
                final Method methods[] = c.getDeclaredMethods();
                for (int i = 0; i < methods.length; i++) {
                    final int mod = methods[i].getModifiers();
                    if (Modifier.isPublic(mod) &&  methods[i].getName().equals(name)) {
                        if (hit != null)
                            return null;
                        hit = methods[i];
                    }
                }
                if (hit != null) {
                    final int mod = hit.getModifiers();
                    if (Modifier.isStatic(mod))
                        return new StaticInvocable(hit);
                    else {
                        try {
                            // The instance is made once here and kept by the MemberInvocable for
                            // all its calls; if construction fails the error is logged and the
                            // search goes on to the next class.
                            final Object o = c.newInstance();
                            return new MemberInvocable(o, hit);
                        } catch (IllegalAccessException e) {
                            AppLogger.logException(e);
                        } catch (InstantiationException e) {
                            AppLogger.logException(e);
                        }
                    }
                }
            }
        }
        return null;
    }

}
