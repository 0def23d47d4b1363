package com.ellelia.file;

import com.ellelia.util.AppLogger;
import com.ellelia.util.NamedObject;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * Pairs a readable description with the class it describes.
 * 
 */
public class ClassDescriptor implements Comparable{
	/**
	 * Written both by writeOn and by writeExternal, so a stream holds two version bytes per
	 * descriptor.
	 */
	private static final int VERSION = 1;

	private String description;
    private Class theClass;

	public ClassDescriptor(){
		this(null,null);
	}

    /**
     * Creates a {@code ClassDescriptor} from the given {@code description} and {@code theClass}.
     */
	public ClassDescriptor(String aDescription,Class aClass){
		description=aDescription;
        theClass=aClass;
	}

	public int compareTo(Object o){
		// Compares descriptions with the other object's toString, so any object can be ordered
		// against this one. The description must not be null.
		return description.compareTo(o.toString());
	}

	/**
	 * Gets a readable description.
	 */
	@Override
	public String toString(){
		return description;
	}

	/**
	 * Gets the {@code Class} which is described by this descriptor.
	 */
    public Class getDescribedClass(){
        return theClass;
    }

	/**
	 * @return A new instance of the described class, named after this descriptor if it
	 * is a @code{NamedObject}; null if the instance can't be created.
	 */
	public Object createObject(){
		Object ret=null;
		try{
			// Requires an accessible no-argument constructor. On failure the error is logged and
			// null is returned.
			ret = theClass.newInstance();
			if (ret instanceof NamedObject) {
				((NamedObject)ret).setName(this.toString());
			}
		}
		catch (IllegalAccessException e) {
			AppLogger.logException(e);
		}
		catch (InstantiationException e) {
			AppLogger.logException(e);
		}
		return ret;
	}

	/**
	 * Writes this object on the {@code SerializationOutput}.
	 */
	public void writeOn(SerializationOutput out) throws IOException{
		out.startClass(this);
		out.writeByteVersion(VERSION);
		// The concrete class name is stored so readFrom can rebuild a subclass of ClassDescriptor.
		out.writeClassName();
		writeExternal(out);
		out.endClass();
	}

	/**
	 * Factory procedure. Reads a new {@code ClassDescriptor} from the given stream.
	 */
	public static ClassDescriptor readFrom(SerializationInput in) throws IOException, ClassNotFoundException{
		ClassDescriptor descriptor;
		in.startClass();
		byte version=in.readByteVersion();
		// Only the outer version is checked here. readExternal then reads and checks the inner
		// version byte.
		if (version > VERSION) {
			throw new UnsupportedVersion(version);
		}
		String name=in.readClassName();
		/*
		 * Following try deals with instantiation of the ClassDescriptor name.
		 */
		try{
			// The named class must be a ClassDescriptor with a no-argument constructor. Any
			// failure is rethrown as an IOException.
			Class descriptorClass=Class.forName(name);
			descriptor=(ClassDescriptor)descriptorClass.newInstance();
		}
		catch(Exception exc){
			AppLogger.logException(exc);
			throw new IOException(exc.getMessage());
		}
		descriptor.readExternal(in);
		in.endClass();
		return descriptor;
	}

	/**
	 * Reads all important fields of this {@code ClassDescriptor} from the given
	 * {@code SerializationInput}.
	 */
	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException{
		byte version=in.readByteVersion();
		switch(version){
		case 1:
			description=in.readString("description");
			String className=in.readString("className");
			// A null class name leaves theClass unchanged.
			if (className != null) {
				theClass = Class.forName(className);
			}
			break;
		default:
			throw new UnsupportedVersion(version);
		}
	}

	/**
	 * Writes all important fields of this {@code ClassDescriptor} to the given
	 * {@code SerializationOutput}.
	 */
	protected void writeExternal(SerializationOutput out) throws IOException{
		out.writeByteVersion(VERSION);
		out.writeString(description,"description");
		// theClass must be set, since its name is always written.
		out.writeString(theClass.getName(),"className");
	}
}
