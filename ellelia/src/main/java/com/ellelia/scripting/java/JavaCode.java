/*
 * Binds a class name to Java methods so they can be listed and called by reflection. The name
 * comes from the constructor or from setClassName, which the edit control calls on apply.
 * getMethods walks that class and its non-platform superclasses for public methods. invoke
 * resolves a method identifier's name and parameter type names against the class and calls the
 * method, creating a fresh instance for non-static methods. Every class lookup goes through the
 * class loader of the system-properties preference provider, and the class name is the only state,
 * used by equality, hashing and serialization.
 */
package com.ellelia.scripting.java;

import com.ellelia.api.UserMethodException;
import com.ellelia.file.FileUtil;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.scripting.ScriptingConstants;
import com.ellelia.scripting.UserCode;
import com.ellelia.scripting.UserCodeArguments;
import com.ellelia.scripting.UserCodeControl;
import com.ellelia.scripting.UserMethodIdentifier;
import com.ellelia.scripting.UserMethodListener;
import com.ellelia.util.ClassUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SortableVector;
import com.ellelia.util.Sorter;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;

/**
 * Implementation of UserCode for the Java language.
 * 
 * @see com.ellelia.scripting.UserCode
 */
public class JavaCode extends UserCode {
    // serialized version
    private static final int VERSION = 1;
    /**
     * Names starting with these prefixes end the superclass walk in getMethods, so platform
     * classes such as Object contribute no methods.
     */
    private static final String JAVA_PREFIX  = "java.";
    private static final String JAVAX_PREFIX = "javax.";

    /**
     * Fully qualified name of the target class; while it is null, invoke fails and getMethods
     * returns an empty iterator.
     */
    private String className;

    /**
     * @see #JavaCode(String)
     */
    public JavaCode() {
        // Leaves the class name null; it has to be set through setClassName before invoke can
        // succeed.
        this(null);
    }
    
    /**
     * Constructs a new <code>JavaCode</code>.
     * 
     * @param theClassName class name
     * @see #createControl
     * @see #setClassName
     */
    public JavaCode(final String theClassName) {
        className = theClassName;
    }

    /**
     * Creates a control panel for <code>JavaCode</code>.
     * 
     * @param listener user method listener
     * @return created control
     * @see JavaCodeControl#JavaCodeControl
     */
    public UserCodeControl createControl(final UserMethodListener listener) {
        return new JavaCodeControl(this, listener);
    }

    /**
     * The default identifier has no method name and an empty parameter list.
     */
    protected UserMethodIdentifier createDefaultIdentifier() {
        return new JavaMethodIdentifier();
    }
    
    /**
     * Sets class name for this java code.
     * 
     * @param theClassName class name
     * @see #createControl
     * @see JavaCodeControl#createUserCode
     * @see #JavaCode(String)
     * @see #getClassName
     */
    public void setClassName(final String theClassName) {
        className = theClassName;
    }
    
    /**
     * Retrieves the public methods of the given class and of its superclasses
     * outside the java and javax packages.
     * 
     * @param theClassName name of class
     * @return iterator of method list
     */
    public Iterator getMethods(final String theClassName) {
        // Collects identifiers across the whole superclass chain; the sorter orders them by the
        // identifiers' own compareTo.
        final SortableVector vecMethods = new SortableVector();
		Sorter sorter = new Sorter() {
			public int compare(final Object first, final Object second) {
			    return ((Comparable) first).compareTo(second);
			}
		};
        if (theClassName != null) {
            try {
                // The walk starts from the named class even if it is a platform class; for
                // com.x.Foo extending com.x.Bar extending Object, Foo and Bar are scanned and the
                // walk stops when Object fails isClassOk.
                Class currentClass = getClassForName(theClassName);
                do {
                    // Declared methods only, so inherited methods are picked up when the loop
                    // reaches the class that declares them.
                    final Method[] methods = currentClass.getDeclaredMethods();
                    for (int i = 0; i < methods.length; i++) {
                        final int modifiers = methods[i].getModifiers();
                        if (Modifier.isPublic(modifiers)) {                                                                                          
                            vecMethods.insertUnique(sorter, new JavaMethodIdentifier(methods[i]));
                        }
                    }
                    currentClass = currentClass.getSuperclass();
                } while (isClassOk(currentClass));
            } catch (final NoClassDefFoundError | ClassNotFoundException | SecurityException | UnsupportedClassVersionError e) {
            }
        }

        // Any lookup or loading failure is swallowed and yields whatever was collected before it,
        // often an empty iterator.
        return vecMethods.iterator();
    }

    /**
     * Checks if given class is not null and is not of java type
     *
     * @param clazz class to check
     * @return if given class is ok
     */
    private boolean isClassOk(final Class clazz) {
        if (clazz == null) {
            return false;
        }
        final String name = clazz.getName();
        // A null superclass, as returned for Object or an interface, or a java./javax. name ends
        // the walk.
        return name.startsWith(JAVA_PREFIX) || name.startsWith(JAVAX_PREFIX) ? false : true;
    }
    
    /**
     * @see #getMethods(String)
     */
    public Iterator getMethods() {
        return getMethods(className);
    }

    public Object invoke(final UserMethodIdentifier id, final UserCodeArguments arguments) throws UserMethodException {
    	
        // Only Java identifiers carry the method name and parameter type names used below.
        if(!(id instanceof JavaMethodIdentifier)){
            throw new UserMethodException(ScriptingConstants.get("unexpected.method") + id);
        }
            
    	if (className == null) {
            throw new UserMethodException(ScriptingConstants.get("class.name.not.set"));
        }
    	
        // Missing arguments are treated as a call with no arguments.
        Object[] args = arguments != null ? arguments.getArgs() : null;
        if (args == null) {
            args = new Object[0];
        }
        
        final JavaMethodIdentifier methodId = (JavaMethodIdentifier)id;
        final String methodName = methodId.getMethodName();
        final String[] parameterTypeNames = methodId.getParameterTypes();
        Object ret = null;
        try {
            final Class theClass = getClassForName(className);
            
            final Class[] parameterTypes = new Class[parameterTypeNames.length];
            for (int i = 0; i < parameterTypeNames.length; i++) {
                // Parameter types are stored as names, so each is loaded through the same class
                // loader to rebuild the signature for getMethod.
                parameterTypes[i] = getClassForName(parameterTypeNames[i]);
            }
            // getMethod finds only public methods, inherited ones included, with exactly these
            // parameter types.
            final Method method = theClass.getMethod(methodName, parameterTypes);
            Object obj = null;
            // Instance methods get a new object from the no-argument constructor on every call;
            // nothing is kept between invocations.
            if (!Modifier.isStatic(method.getModifiers())) {
                obj = theClass.newInstance();
            }
            ret = method.invoke(obj, args);
        } catch (final ClassNotFoundException e) {
            throw new UserMethodException(e);
        } catch (final IllegalAccessException e) {
            throw new UserMethodException(e);
        } catch (final IllegalArgumentException e) {
            throw new UserMethodException(e);
        } catch (final InstantiationException e) {
            throw new UserMethodException(e);
        } catch (final InvocationTargetException e) {
            // Reports the exception thrown by the called method itself rather than the reflective
            // wrapper, and falls back to the wrapper if no cause is present.
            final Throwable t = e.getTargetException();
            if (t != null) {
                throw new UserMethodException(t);
            }
            throw new UserMethodException(e);
        } catch (final NoSuchMethodException e) {
            throw new UserMethodException(e);
        } catch (final NoClassDefFoundError e) {
            throw new UserMethodException(e);
        }
        return ret;
    }

    public String getClassName() {
        return className;
    }
    
    protected void readExternal(final SerializationInput in) throws IOException, ClassNotFoundException {
        // The version byte precedes the superclass data, and a version newer than this class knows
        // is rejected before any more is read.
        final int version = in.readByteVersion();
        if (version > VERSION) {
            throw new UnsupportedVersion(version);
        }
        super.readExternal(in);
        // Only VERSION is understood; any lower value reaches default and is rejected.
        switch (version) {
        default:
            throw new UnsupportedVersion(version);
        case VERSION:
            className = FileUtil.readUTF(in, "className");
            break;
        }
    }
    
    protected void writeExternal(final SerializationOutput out) throws IOException {
        // Write order mirrors readExternal: version byte, superclass data, then class name.
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
        FileUtil.writeUTF(out, className, "className");
    }

    public boolean isTrue(final Object obj) throws UserMethodException {
        return JavaLanguage._isTrue(obj);
    }

    public Class getLanguageClass() {
        return JavaLanguage.class;
    }

    public Object newInstance() throws UserMethodException {
        try {
            // Uses the no-argument constructor; each failure is wrapped in UserMethodException.
            return getClassForName(className).newInstance();
        } catch (final ClassNotFoundException e) {
            throw new UserMethodException(e);
        } catch (final IllegalAccessException e) {
            throw new UserMethodException(e);
        } catch (final InstantiationException e) {
            throw new UserMethodException(e);
        }
    }

    /**
     * Equality and hashCode depend only on the class name, so two instances naming the same class
     * are interchangeable.
     */
    public boolean equals(final Object o) {
        if (!(o instanceof JavaCode)) {
            return false;
        }
        return StringUtil.equals(className, ((JavaCode) o).className);
    }

    public int hashCode() {
        if (className == null) {
            // A null name hashes to a fixed value.
            return -1;
        }
        return className.hashCode();
    }

    private Class getClassForName(final String className) throws ClassNotFoundException {
        // Every lookup in this class uses this loader and passes true as the initialize flag.
        final ClassLoader cl = AppPreferenceProvider.getSystemPropertiesPreferenceProvider().getClassLoader();
        return ClassUtil.forName(className, true, cl);
    }
}
