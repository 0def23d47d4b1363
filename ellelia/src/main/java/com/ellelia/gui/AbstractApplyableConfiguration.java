package com.ellelia.gui;

import com.ellelia.file.FileUtil;
import com.ellelia.util.Branch;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
	The basic interface of any node in the hierarchy of ApplyableConfigurations.
	An instance of this class can only contain ParasoftExternalizable items.
 */
public abstract class AbstractApplyableConfiguration implements ApplyableConfiguration, ParasoftExternalizable, Branch {
	/**
	 * This is the byte version written by writeExternal. readExternal accepts 1 through VERSION,
	 * so raising it needs a matching case there.
	 */
	private static final int VERSION = 2;

	/**
	 * Only version-1 data carries the name. Version 2 writes nothing but the version byte.
	 */
	protected transient String name;
	protected transient boolean enabled = true;
	protected transient boolean editable = true;
	
	protected Branch _parentBranch;

	/**
	 * Constructor
	 */
	public AbstractApplyableConfiguration() {}
	
	/**
	 * Constructor, which sets the parent Branch of this new object
	 * @param parentBranch
	 */
	public AbstractApplyableConfiguration(Branch parentBranch) {
		_parentBranch = parentBranch;
	}

	/**
	 * Initializer
	 */
	 public final void init(String name) {
		 this.name = name;
	 }

	 /* (non-Javadoc)
	  * @see com.ellelia.gui.Named#getName()
	  */
	 public final String getName() {
		 return name;
	 }

	 /* (non-Javadoc)
	  * @see com.ellelia.gui.Named#getKey()
	  */
	 public Object getKey() {
		 return getName();
	 }
	 
	 /**
	  * Returns null, not an empty vector, so callers must check for null.
	  */
	 public Vector<ApplyableConfiguration> getApplyableConfigurations() {
		 return null;
	 }
	 
	 /* (non-Javadoc)
	  * @see com.ellelia.gui.ApplyableConfiguration#getEnabled()
	  */
	 public boolean getEnabled() {
		 return enabled;
	 }
	 
	 /* (non-Javadoc)
	  * @see com.ellelia.gui.ApplyableConfiguration#setEnabled(boolean)
	  */
	 public void setEnabled(boolean enabled) {
		 this.enabled = enabled;
	 }

     /* (non-Javadoc)
      * @see com.ellelia.gui.ApplyableConfiguration#getEditable()
      */
     public boolean getEditable() {
		 return editable;
	 }

	 /* (non-Javadoc)
	  * @see com.ellelia.gui.ApplyableConfiguration#setEditable(boolean)
	  */
	 public void setEditable(boolean editable) {
		 this.editable = editable;
	 }
    
     /**
      * The frame is class start, int version 1, class name, the external data, then class end.
      * readFrom reads it in this same order. This int version is separate from the byte VERSION.
      */
     public final void writeOn(SerializationOutput out) throws IOException {
 		out.startClass(this);

 		out.writeIntVersion(1);
 		out.writeClassName();
 		writeExternal(out);
 	
 		out.endClass();
 	}

 	/**
 	 * Static factory
 	 */
 	static public AbstractApplyableConfiguration readFrom(SerializationInput in, Branch parent)
 		throws IOException, ClassNotFoundException {
 		in.startClass();
	
 		// Only outer format 1 is accepted. Anything else throws UnsupportedVersion.
 		int tver = in.readIntVersion();
 		if (tver != 1)
 			throw new UnsupportedVersion(tver);
	
 		String className = in.readClassName();
 		try {
 			// The named class needs an accessible no-argument constructor. ClassNotFoundException
 			// propagates unchanged.
 			AbstractApplyableConfiguration aac = (AbstractApplyableConfiguration)Class.forName(className).newInstance();
 			// The parent is set before readExternal, so subclasses can use it while reading.
 			aac._parentBranch = parent;
 			aac.readExternal(in);
 			in.endClass();
 			return aac;
 		} catch (InstantiationException e) {
 			throw new IOException(e.getMessage());
 		} catch (IllegalAccessException e) {
 			throw new IOException(e.getMessage());
 		}
 	}

 	/* (non-Javadoc)
 	 * @see com.ellelia.util.ParasoftExternalizable#writeExternal(com.ellelia.util.SerializationOutput)
 	 */
 	public void writeExternal(SerializationOutput out) throws IOException {
 		// # version changes -- make sure that readExternal can read previous versions
 		out.writeByteVersion(VERSION);			
 	}

 	/* (non-Javadoc)
 	 * @see com.ellelia.util.ParasoftExternalizable#readExternal(com.ellelia.util.SerializationInput)
 	 */
 	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
 		int version = in.readByteVersion();
 		if (version > VERSION || version < 1)
 			throw new UnsupportedVersion(version);

 		// Case 1 falls through into case 2 on purpose.
 		switch (version) {
 			case 1: name = FileUtil.readUTF(in, "name");
 			case 2:	// no changes from 1 to 2
 		}
 	}

	/**
	 * Returns a new list whose only element is this node.
	 */
	public List<ParasoftExternalizable> getExternalizables() {
		List<ParasoftExternalizable> list = new Vector();
		list.add(this);
		return list;
	}

	/**
	 * returns a parent Branch of an ApplyableConfiguration, which can be null
	 * @return _parentBranch - 
	 */
	public Branch getParentBranch() {
		return _parentBranch;
	}
}
