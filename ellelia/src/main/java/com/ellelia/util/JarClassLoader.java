package com.ellelia.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The JarClassLoader class implements a ClassLoader that can load classes from a Jar file. By getting an
 * instance of a JarClassLoader and using the loadClass() method to load a class, all classes within the Jar can be
 * found and resolved as if they were in the system's classpath.
 */
public class JarClassLoader extends ClassLoader {

	/**
	 * Jar file this class loader loads from.
	 */
	protected ZipFile jarFile;

	/**
	 * Creates a new <code>JarClassLoader</code> for the specified Jar file.
	 * 
	 * @param aJarFileName
	 *            a Jar file name.
	 * @throws IOException
	 *             if a reading exception occurs.
	 */
	public JarClassLoader(String aJarFileName) throws IOException {
		// Delegates to the File constructor, which opens the archive immediately.
		this(new File(aJarFileName));
	}

	/**
	 * Creates a new <code>JarClassLoader</code> for the specified Jar file.
	 * 
	 * @param aJarFile
	 *            a Jar file.
	 * @throws IOException
	 *             if a reading exception occurs.
	 */
	public JarClassLoader(File aJarFile) throws IOException {
		// Opening the ZipFile here makes an unreadable or non-zip file fail at construction with
		// IOException, not at the first class lookup.
		this(new ZipFile(aJarFile));
	}

	/**
	 * Creates a new <code>JarClassLoader</code> for the specified Jar file.
	 * 
	 * @param aJarFile
	 *            a Jar file.
	 */
	public JarClassLoader(ZipFile aJarFile) {
		// Every later class lookup reads from this ZipFile, so it must stay open while the loader
		// is in use; this class never closes it.
		jarFile = aJarFile;
	}

	/**
	 * Finds and loads the class data from the Jar file.
	 * 
	 * @param entry
	 *            a Jar entry.
	 * @return a byte array with loaded class data.
	 * @exception ClassNotFoundException
	 *                if the specified class cannot be found.
	 */
	protected byte[] loadClassData(ZipEntry entry) throws ClassNotFoundException {
		InputStream iStream = null;
		int size;
		byte[] data;

		// getSize() returns -1 when the size is unknown; both that and an empty entry are rejected
		// below, so such entries are reported as not found.
		size = (int) entry.getSize();
		if (size <= 0) {
			throw new ClassNotFoundException(entry.getName());
		}

		data = new byte[size];
		try {
			iStream = jarFile.getInputStream(entry);
			// read() may return fewer bytes than asked, so loop until ct, the bytes still missing,
			// reaches zero.
			int ct = size;
			while (ct > 0) {
				// size - ct is the count already read. Example: size 100, first read gives 60, so
				// the next read fills offset 60 with up to 40 bytes.
				int x = iStream.read(data, size - ct, ct);
				ct -= x;
				// Whenever read() signals end of stream, ct is still positive, so a short entry
				// ends in ClassNotFoundException.
				if (x < 0) {
					if (ct > 0) {
						throw new ClassNotFoundException(entry.getName());
					}
					break;
				}
			}
			iStream.close();
		} catch (IOException e) {
			// Read failures surface as ClassNotFoundException carrying only the entry name.
			throw new ClassNotFoundException(entry.getName());
		} finally {
			if (iStream != null) {
				try {
					iStream.close();
				} catch (IOException e) {
					// ignored; the stream is no longer used
				}
			}
		}
		return data;
	}

	/**
	 * Finds and loads the class data from the Jar file
	 * 
	 * @param aName
	 *            the name of the class to search for.
	 * @return a byte array with loaded class data.
	 * @exception ClassNotFoundException
	 *                if the specified class cannot be found.
	 */
	protected byte[] loadClassData(String aName) throws ClassNotFoundException {
		ZipEntry entry;
		String entryName;

		// Binary name to entry path, e.g. "com.example.Foo" becomes "com/example/Foo.class".
		entryName = aName.replace('.', '/') + ".class"; //$NON-NLS-1$
		entry = jarFile.getEntry(entryName);
		if (entry == null) {
			throw new ClassNotFoundException(aName);
		}
		return loadClassData(entry);
	}

	/**
	 * Returns the Class object associated with the specified name. By default, the name will be looked up from the
	 * system classpath. If the class cannot be found there, the class data will be loaded from the Jar file given in
	 * the constructor. If the class data is found, we convert that byte array into a class using the
	 * <code>defineClass()</code> method.
	 * 
	 * @param aClassName
	 *            name of the class to load.
	 * @param aResolveFlag
	 *            if <code>true</code> then invoke resolveClass(Class) on the Class object.
	 * @return a Class object associated with the specified name.
	 * @exception ClassNotFoundException
	 *                if the specified class cannot be found.
	 */
	@Override
	public synchronized Class<?> loadClass(String aClassName, boolean aResolveFlag) throws ClassNotFoundException {
		// Runs under the loader's lock so two threads cannot both miss findLoadedClass and both
		// call defineClass for one name.
		Class<?> c = null;
		// A class this loader already defined is returned as is; defining the same name twice
		// would throw LinkageError.
		c = findLoadedClass(aClassName);
		byte[] classData;

		// If we didn't find the class, try and find it in the
		// system classpath. If not found, then load the data
		// from the jar file and use defineClass() to convert
		// the data into a proper class.

		if (c == null) {
			try {
				// The system classpath wins: a class present there and in the jar is always taken
				// from the system loader.
				return findSystemClass(aClassName);
			} catch (ClassNotFoundException e) {
				// loadClassData throws ClassNotFoundException when the jar lacks the class, so
				// that exception reaches the caller.
				classData = loadClassData(aClassName);
				if (classData != null) {
					c = defineClass(aClassName, classData, 0, classData.length);
				}
			}
		}

		// If we need to resolve the class, do so.

		if (c != null && aResolveFlag) {
			resolveClass(c);
		}
		return c;
	}

	/**
	 * Returns the Class object associated with the specified name. By default, the name will be looked up from the
	 * system classpath. If the class cannot be found there, the class data will be loaded from the Jar file given in
	 * the constructor. If the class data is found, we convert that byte array into a class using the
	 * <code>defineClass()</code> method.
	 * 
	 * @param aClassName
	 *            name of the class to load.
	 * @param aJarEntry
	 *            a Jar entry that contains the data for the class.
	 * @param aResolveFlag
	 *            if <code>true</code> then invoke resolveClass(Class) on the Class object.
	 * @return a Class object associated with the specified name.
	 * @exception ClassNotFoundException
	 *                if the specified class cannot be found.
	 */
	public synchronized Class<?> loadClass(String aClassName, ZipEntry aJarEntry, boolean aResolveFlag) throws ClassNotFoundException {
		// Runs under the loader's lock, like the two-argument loadClass.
		Class<?> c = null;
		c = findLoadedClass(aClassName);
		byte[] classData;

		// If we didn't find the class, try and find it in the
		// system classpath. If not found, then load the data
		// from the jar file and use defineClass() to convert
		// the data into a proper class.

		if (c == null) {
			try {
				// Same system-first order as the two-argument loadClass.
				return findSystemClass(aClassName);
			} catch (ClassNotFoundException e) {
				// Bytes come from the given entry whatever its path; aClassName must match the
				// class inside them, or defineClass throws NoClassDefFoundError.
				classData = loadClassData(aJarEntry);
				if (classData != null) {
					c = defineClass(aClassName, classData, 0, classData.length);
				}
			}
		}

		// If we need to resolve the class, do so.

		if (c != null && aResolveFlag) {
			resolveClass(c);
		}
		return c;
	}
}
