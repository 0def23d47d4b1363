package com.ellelia.util;

import java.io.IOException;
import java.util.Vector;

/**
 * A superclass of any message which is posted from one client to another. The subclass must implement the abstract
 * method, <code>lookup(String)</code>, which will provide the appropriate data for the parameter given. An example
 * might be...
 * 
 * <code>public Object lookup(String name)
 * {
 * 	   if (name.equals("executor"))
 * 		   return executor;
 * 	   else if (name.equals("testCase"))
 * 		   return testCase;
 * 	   else
 * 		   return null;
 * }</code>
 * 
 * A DocProcessor can use the parameters this returns.
 */
public abstract class Message {
	/**
	 * Format version written by writeExternal; readExternal accepts only 1.
	 */
	private	static final int version = 1;
	
	public boolean isVolatile() {
		return true;
	}
	
	/**
	 * Retrieve data associated with a specific parameter.
	 * 
	 * @param s
	 *            name/key of the data.
	 * @return	<code>Object</code> with data associated with the key.
	 */
	public abstract Object lookup(String s);

	/**
	 * Enumerate over all possible parameters. The keys which can be used as the argument of the 
	 * <code>lookup(String)</code> method call.
	 */
	public Vector enumerate() {
		// No keys are listed by default.
		return new Vector();
	}

	public static Message readFrom(SerializationInput in) throws IOException, ClassNotFoundException {
		Message msg=null;
		in.startClass();
		// The concrete class is named in the stream, and it is instantiated through its
		// no-argument constructor.
		String className = in.readClassName();
		try {
			// asSubclass throws if the named class is not a Message, and newInstance needs an
			// accessible no-argument constructor.
			msg = Class.forName(className, false, Message.class.getClassLoader()).asSubclass(Message.class).newInstance();
		} catch (Exception e) {
			// Any failure to load or create the class becomes an IOException.
			throw new com.ellelia.util.WrappedIOException(e);
		}
		msg.readExternal(in);
		in.endClass();
		return msg;
	}
	
	public void writeOn(SerializationOutput out) throws IOException {
		out.startClass(this);
		// readFrom expects the class name ahead of the fields, so this order must match it.
		out.writeClassName();
		writeExternal(out);
		out.endClass();
	}
	
	public void readExternal(SerializationInput in) throws IOException {
		int inVersion = in.readIntVersion();
		
		switch(inVersion) {
			case 1:
				break;
			default: throw new UnsupportedVersion(inVersion);
		}
	}
	
	public void writeExternal(SerializationOutput out) throws IOException {
		out.writeIntVersion(version);
	}

}
