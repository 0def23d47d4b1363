package com.ellelia.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.lang.reflect.Proxy;

/**
 * An ObjectInputStream that resolves classes and proxy classes through a custom class loader first, falling back to
 * the default resolution of ObjectInputStream when the custom loader cannot provide them.
 */
public class ObjectInputStreamWithClassLoader extends ObjectInputStream {
	/**
	 * Must be non-null; both resolve methods call it without a check.
	 */
	ClassLoader customLoader = null;

	/**
	 * Creates a new <code>ObjectInputStreamWithClassLoader</code>.
	 * 
	 * @param stream
	 *            a given input stream.
	 * @param customLoader
	 *            a specified class loader.
	 * @throws IOException
	 *             if any I/O exception occurs.
	 * @throws StreamCorruptedException
	 *             if the stream is corrupted.
	 */
	public ObjectInputStreamWithClassLoader(InputStream stream, ClassLoader customLoader) throws IOException, StreamCorruptedException {
		// super(stream) reads the stream header at once, so a bad header throws here, before
		// customLoader is set.
		super(stream);
		this.customLoader = customLoader;
	}

	/**
	 * First desc.getName() is used to get the class from the custom class loader. If this fails,
	 * super.resolveClass() is used.
	 */
	@Override
	protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
		try {
			// Array and primitive names such as "[I" or "int" fail in loadClass and are left to
			// the default resolution.
			return customLoader.loadClass(desc.getName());
		} catch (ClassNotFoundException ex) {
			// The default resolution uses ObjectInputStream's own loader lookup, not customLoader.
			return super.resolveClass(desc);
		}
	}

	/**
	 * First the interfaces are loaded from the custom class loader and a proxy class is created with it. If this
	 * fails, super.resolveProxyClass() is used.
	 */
	@Override
	protected Class resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
		try {
			Class[] classObjs = new Class[interfaces.length];
			for (int i = 0; i < interfaces.length; i++) {
				classObjs[i] = customLoader.loadClass(interfaces[i]);
			}

			try {
				// The proxy class is defined in customLoader, so its interfaces must be visible
				// from it.
				return Proxy.getProxyClass(customLoader, classObjs);
			} catch (IllegalArgumentException e) {
				// either we tried to add this interface twice
				// or we tried to add a non-interface
				return super.resolveProxyClass(interfaces);
			}
		} catch (ClassNotFoundException ex) {
			// If any one interface is missing, all of them are resolved the default way.
			return super.resolveProxyClass(interfaces);
		}
	}
}
