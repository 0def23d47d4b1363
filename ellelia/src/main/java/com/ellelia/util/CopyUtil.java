package com.ellelia.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/*
 * This class makes a copy of a specified object for use as a clipboard or for
 * other purposes. It is performed by serializing the object and then reading back
 * the object as a separate instance.
 * 
 * Objects are serialized through a declared method called "writeOn." Likewise, a
 * static method "readFrom" is used to read the item back in.
 */
public class CopyUtil {
    private static final String NL_MSG = "Non-serializable class ";
    
    protected static final String NL_WRITE_ON = "writeOn";
    protected static final String NL_READ_FROM = "readFrom";
	
	
	/**
	 * Walks from the runtime class up the superclass chain and returns the first class that
	 * declares a matching pair. Only declared methods are checked, so inherited pairs are found
	 * through the walk alone. Each class is tried in this order: readFrom(in, Branch) with
	 * writeOn(out), which is branch dependent; then readFrom(in) with writeOn(out); then the
	 * String-taking forms, which are branch dependent and use an external name. Throws IOException
	 * naming the class if no class matches.
	 */
	static SerializationMethods getSerializationMethods(Object theCopy) throws IOException
	{
		SerializationMethods sMethods = new SerializationMethods();
		// Definition of array classes for readFrom() and writeOn() calls.
		Class<?>[] paramTypesWriteOn = new Class[] { SerializationOutput.class };
		Class<?>[] paramTypesWriteOnString = new Class[] { SerializationOutput.class, String.class };
		Class<?>[] paramtypes = new Class[] { SerializationInput.class };
		Class<?>[] paramTypesReadFromBranch = new Class[] { SerializationInput.class, Branch.class };
		Class<?>[] paramTypesReadFromBranchString = new Class[] { SerializationInput.class, Branch.class, String.class };

		boolean flag = false;
		Class<?> theClass = theCopy.getClass();
		while (theClass != null) {
 		    flag = false;
			Method wOnMeth = null, rFromMeth = null;
		    try {
				boolean isBranchDependent = true;
				try {
				    // only Branch objects use "parentBranch".
				    rFromMeth = theClass.getDeclaredMethod(CopyUtil.NL_READ_FROM, paramTypesReadFromBranch);
					wOnMeth = theClass.getDeclaredMethod(CopyUtil.NL_WRITE_ON, paramTypesWriteOn);
					flag = true;
				} catch (NoSuchMethodException nsme) {
					// ignore, try a different set of args next
				}
				boolean usesExternalName = false;
				if (!flag) {
					try {
						rFromMeth = theClass.getDeclaredMethod(CopyUtil.NL_READ_FROM, paramtypes);
						wOnMeth = theClass.getDeclaredMethod(CopyUtil.NL_WRITE_ON, paramTypesWriteOn);
						isBranchDependent = false;
					} catch (NoSuchMethodException nsme) {
						// If this last form is missing too, NoSuchMethodException reaches the
						// outer catch and the superclass is tried.
						rFromMeth = theClass.getDeclaredMethod(CopyUtil.NL_READ_FROM, paramTypesReadFromBranchString);
						wOnMeth = theClass.getDeclaredMethod(CopyUtil.NL_WRITE_ON, paramTypesWriteOnString);
						usesExternalName = true;
					}
				}
				// it worked, store it!
				sMethods.setWriteOn(wOnMeth);
				sMethods.setBranchDependent(isBranchDependent);
				sMethods.setUseExternalName(usesExternalName);
				sMethods.setReadFrom(rFromMeth);
				return sMethods;
		    } catch (NoSuchMethodException nsme) {
		        // ignore this, try the superclass
		    } catch (SecurityException e) {
		        // A SecurityException is logged, and the superclass is tried as well.
		        AppLogger.logException(e);
		    }
		    theClass = theClass.getSuperclass();
		}
		throw new IOException(CopyUtil.NL_MSG + theCopy.getClass().getName());
	}

	/**
	 * Gets the byte array that represents the serialized object. 
	 */
	@SuppressWarnings("resource")
    public static byte[] getBytesCopy(Object theCopy) throws IOException
	{
		// Reflection failures are logged and leave this empty array as the result. A failed method
		// lookup still propagates as IOException.
		byte[] bArr = new byte[0];
		SerializationOutput out = null;
		try {
			SerializationMethods sMethods = getSerializationMethods(theCopy);
			Method writeOnMethod = sMethods.getWriteOn();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			out = new ObjectSerializationOutputStream(b);
			Object[] params;
			if (sMethods.useExternalName()) {
				// The external-name form is always given an empty string as its name.
				params = new Object[] { out, "" };
			} else {
				params = new Object[] { out };
			}
			writeOnMethod.invoke(theCopy, params);
			out.flush();
			bArr = b.toByteArray();
		} catch (IllegalAccessException e) {
		    AppLogger.logException(e);
		} catch (InvocationTargetException e) {
		    AppLogger.logException(e);
		} finally {
			if (out != null) out.close();
		}
		return bArr;
	}

	/**
	 * Creates a duplicate of the specified object. Arrays are copied
	 * element by element; other objects are serialized and read back in
	 * as an entirely new object that is a clone of the original.
	 * 
	 * @param theCopy object to be copied
	 * @return object that is a clone of the specified one
	 */
	public static <T> T copy(T theCopy) throws CopyFailedException {
		// theCopy must not be null. Arrays are copied shallowly: the new array shares the
		// original's elements.
		Class<?> theClass = theCopy.getClass();
		if (theClass.isArray()) {
			int length = Array.getLength(theCopy);
			T theNewItems = (T) Array.newInstance(theClass.getComponentType(), length);
			for (int i = 0; i < length; i++) {
				Array.set(theNewItems, i, Array.get(theCopy, i));
			}
			return theNewItems;
		}
		SerializationInput in = null;
		SerializationOutput out = null;
		try {
			SerializationMethods sMethods = getSerializationMethods(theCopy);
			Method writeOnMethod = sMethods.getWriteOn();
			Method readFromMethod = sMethods.getReadFrom();
			boolean isBranchDependent = sMethods.isBranchDependent();
			boolean usesExternalName = sMethods.useExternalName();
			Object[] params;
			// write-out the object
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			out = new ObjectSerializationOutputStream(b);
			if (usesExternalName) {
				params = new Object[] { out, "" };
			} else {
				params = new Object[] { out };
			}
			writeOnMethod.invoke(theCopy, params);
			out.flush();

			// read-in the copy.
			byte barr[] = b.toByteArray();
			in = new ObjectSerializationInputStream(new ByteArrayInputStream(
					barr));
			// Branch-dependent readFrom receives the original's parent branch. A non-Branch object
			// is logged through the firewall and gets null instead.
			if (isBranchDependent) {
				Branch parentBranch = null;
				if (theCopy instanceof Branch) {
					parentBranch = ((Branch) theCopy).getParentBranch();
				} else {
				    AppLogger.firewall("Expected Branch, got: " + theCopy.getClass());
				}
				if (usesExternalName) {
					params = new Object[] { in, parentBranch, "" };
				} else {
					params = new Object[] { in, parentBranch };
				}
			} else {
				// Reached only when neither Branch nor external name is used, so params has one
				// slot. The output stream in it is swapped for the input stream.
				params[0] = in;
			}
			// readFrom is static, so there is no target object.
			T newCopy = (T) readFromMethod.invoke(null, params);
			if (newCopy == null)
				throw new CopyFailedException("Null returned from "
						+ theClass.getName() + ".readFrom()");

			// A RelocatableBranch read without a parent is given the original's parent afterward.
			// This casts theCopy to Branch.
			if (!isBranchDependent && newCopy instanceof RelocatableBranch) {
				((RelocatableBranch) newCopy).setParentBranch(((Branch) theCopy)
						.getParentBranch());
			}
			return newCopy;

		} catch (IllegalAccessException e) {
            // Reflection failures are logged and fall through to the final CopyFailedException.
            AppLogger.logException(e);
		} catch (InvocationTargetException e) {
            AppLogger.logException(e);
		} catch (IOException e) {
		    throw new CopyFailedException(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				    AppLogger.logException(e);
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
                    AppLogger.logException(e);
				}
			}
		}
		// Reached only after a logged reflection failure.
		throw new CopyFailedException(CopyUtil.NL_MSG + theCopy.getClass().getName());
	}

	/**
	 * Creates a duplicate of the specified vector of items. This is performed
	 * by creating an entirely new array of objects that are clones of the
	 * original array of objects.
	 * 
	 * @param vec array of objects to be copied
	 * @return array of objects that are also clones of the specified ones
	 */
	public static <T> Vector<T> copy(Vector<T> vec) throws CopyFailedException {
		Vector<T> copy = new Vector<T>();
		// Each element is copied in turn. copy is not cleared first, and a failure partway leaves
		// the copies made so far in it.
		CopyUtil.copy(vec, copy);
		return copy;
	}

	/**
	 * Creates a duplicate of the specified Collection of items. This is performed
	 * by creating an entirely new array of objects that are clones of the
	 * original array of objects.
	 * 
	 * @param list array of objects to be copied
	 * @param copy array of objects that are also clones of the specified ones
	 */
	public static <T> void copy(List<T> list, List<T> copy)
			throws CopyFailedException {
		// try to copy each of the items.
		for (Iterator<T> iter = list.iterator(); iter.hasNext();) {
		    T obj = iter.next();
			// Each element goes through copy(T), so arrays inside the list are copied shallowly.
			copy.add(CopyUtil.copy(obj));
		}
	}

	
	
    /**
     * Creates a replica of the specified object using the appropriate base
     * location of the specified branch.
     * 
     * @param obj
     *            object to be copied
     * @param b
     *            branch to use
     * @return replica
     */
	public static <T> T copy(T obj, Branch b) throws CopyFailedException {
		// Falls back to a plain copy when the branch has no base location.
		BaseLocation loc = BranchUtil.getBaseLocation(b);
		if (loc != null) {
			return copy(obj, loc);
		} else {
			return copy(obj);
		}
	}

	/**
	 * Creates a replica of the specified object that is deserialied using the
	 * specified base location.
	 * 
	 * @param obj
	 *            object to be copied
	 * @param location
	 *            base location to use in deserialization
	 * @return replica
	 */
	public static <T> T copy(T obj, BaseLocation location)
			throws CopyFailedException {
		// The location is registered only for the duration of this copy.
		BaseLocationUtil.addRegisteredBaseLocation(location);
		try {
			return copy(obj);
		} finally {
			BaseLocationUtil.removeRegisteredBaseLocation();
		}
	}

}
