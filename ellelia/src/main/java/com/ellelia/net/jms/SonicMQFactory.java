/*
 * Builds the SonicMQ bridge by loading an implementation class by name through a caller-supplied
 * class loader, initializing it, and calling its public no-argument constructor. Every loading or
 * construction failure listed becomes a DetailedMessageException that points the user to missing
 * client files and a help page. Callers therefore see a single error type.
 */
package com.ellelia.net.jms;

import com.ellelia.net.NetConstants;
import com.ellelia.util.DetailedMessageException;
import com.ellelia.util.Util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * SonicMQFactory
 * <p>
 * SonicMQ instance factory.
 * <p>
 * 
 */


public class SonicMQFactory {
	private static final String SONICMQ_IMPL_CLASS_NAME = "webtool.soap.sonicmqimpl.SonicMQImpl";
	
	private static final String CLIENT_FILES_MISSING = NetConstants.get("sonicmq.client.files.missing");
	private static final String CLIENT_FILES_MISSING_DETAIL = NetConstants.get("sonicmq.client.files.missing.detail");
	private static final String SONICMQ_HELP_FILE = "sonicmq.htm";

	/**
	 * Creates SonicMQ instance from given classloader
	 * 
	 * @param classLoader
	 * @return the SonicMQ instance
	 * @throws DetailedMessageException
	 */
	public static SonicMQ createSonicMQ(ClassLoader classLoader) throws DetailedMessageException{
		Object sonicMQObject = null;
		try{
			Class<?> child = Class.forName(SONICMQ_IMPL_CLASS_NAME, true, classLoader);
			Constructor<?> constructor = child.getConstructor();
			sonicMQObject = constructor.newInstance();
			// This check fails if the loaded class does not implement this SonicMQ interface as
			// seen by this code's class loader. That case is only logged, and the method returns
			// null rather than throwing.
			if (sonicMQObject instanceof SonicMQ){
				return (SonicMQ)sonicMQObject;
			}
			else{
				Logger.getLogger().warn(new StringBuilder("got ").append(Util.debug(sonicMQObject)).append(" instead of ").append(SONICMQ_IMPL_CLASS_NAME).toString());
			}
		}
		catch (ClassNotFoundException e) {
			report(e);
		}
		catch (SecurityException e) {
			report(e);
		}
		catch (NoSuchMethodException e) {
			report(e);
		}
		catch (IllegalArgumentException e) {
			report(e);
		}
		catch (InstantiationException e) {
			report(e);
		}
		catch (IllegalAccessException e) {
			report(e);
		}
		catch (InvocationTargetException e) {
			report(e);
		}
		catch (NoClassDefFoundError e){
			report(e);
		}
		
		return null;
	}
	
	private static void report(Throwable e) throws DetailedMessageException {
		// Always throws. A NoClassDefFoundError is an Error, not an Exception, so it is dropped as
		// the cause and only the message, detail and help file are kept.
		throw new DetailedMessageException(e instanceof Exception ? (Exception)e : null, CLIENT_FILES_MISSING,
				CLIENT_FILES_MISSING_DETAIL, SONICMQ_HELP_FILE);
	}
}
