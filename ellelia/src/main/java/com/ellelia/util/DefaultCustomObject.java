/*
 * Stores a useDefault flag for an object that hangs off a branch tree, and finds the matching
 * object one level up: it walks to the nearest DefaultCustomObjectOwner, then asks that owner's
 * parent owner for an instance of the same runtime class. Serialization is split in two layers.
 * writeOn and readFrom frame the record with an int version and the class name, while
 * writeExternal and readExternal carry the byte-versioned fields, so subclasses extend only the
 * inner pair. parentBranch is never stored, so readFrom takes it as an argument.
 */
package com.ellelia.util;

import java.io.IOException;

public class DefaultCustomObject implements RelocatableBranch {

	/**
	 *	version for writing on serialization output.
	 */

	private static final int VERSION = 1;

	/**
	 *	Indicates that the default should be used and not
	 *	getParentDefaultCustomObject
	 */

	protected boolean useDefault;

	/**
	 * Transient, so it is never written; readFrom restores it from its argument.
	 */
	protected transient Branch parentBranch;

	public DefaultCustomObject() {
	}

	public DefaultCustomObject(
		boolean p_useDefault, Branch p_parentBranch
		) {
		useDefault = p_useDefault;
		parentBranch = p_parentBranch;
	}

	public Branch getParentBranch() {
		return parentBranch;
	}

	public void setParentBranch(Branch p_parentBranch) {
		parentBranch = p_parentBranch;
	}

	public void setUseDefault(boolean p_useDefault) {
		useDefault = p_useDefault;
	}

	public boolean getUseDefault() {
		return useDefault;
	}

	/**
	 * Returns null when no owner is found or the owner has no parent owner. The lookup is keyed by
	 * getClass(), so a subclass finds only objects of its own exact class.
	 */
	public DefaultCustomObject getParentDefaultCustomObject() {
		DefaultCustomObject ret = null;
		DefaultCustomObjectOwner owner = getOwner();
		if(owner != null) {
			DefaultCustomObjectOwner dcoo = owner.getParentOwner();
			if(dcoo != null) {
				ret = dcoo.getDefaultCustomObject(getClass());
			}
		}
		return ret;
	}

	public static DefaultCustomObject readFrom(SerializationInput p_in, Branch p_parentBranch) throws IOException, ClassNotFoundException {
		DefaultCustomObject defaultCustomObject = null;
		p_in.startClass();

		int tver = p_in.readIntVersion();
		if (tver != VERSION) {
			throw new UnsupportedVersion(tver);
		}

		String name = p_in.readClassName();

		try {
			Class defaultCustomObjectClass = Class.forName(name);
			// Needs a public no-arg constructor. ClassNotFoundException from forName propagates
			// unchanged, while instantiation failures are rethrown as IOException.
			defaultCustomObject = (DefaultCustomObject)defaultCustomObjectClass.newInstance();
		} catch (InstantiationException e) {
			throw (new IOException(e.getMessage()));
		} catch (IllegalAccessException e) {
			throw (new IOException(e.getMessage()));
		}
		// Set before readExternal runs, so that readExternal, including any subclass override,
		// already sees the branch.
		defaultCustomObject.parentBranch = p_parentBranch;
		defaultCustomObject.readExternal(p_in);
		p_in.endClass();

		return defaultCustomObject;
	}

	protected void readExternal(SerializationInput p_in) throws IOException {
		int version = p_in.readByteVersion();
		if (version > VERSION || version < VERSION) {
			throw new UnsupportedVersion(version);
		}

		switch (version) {
			case 1 :
				useDefault = p_in.readBoolean("useDefault", true);
				break;
			default :
				{
					throw new UnsupportedVersion(version);
				}
		}
	}

	public final void writeOn(SerializationOutput p_out) throws IOException {
		p_out.startClass(this);
		p_out.writeIntVersion(VERSION);
		p_out.writeClassName();

		writeExternal(p_out);

		p_out.endClass();
	}

	protected void writeExternal(SerializationOutput p_out) throws IOException {
		p_out.writeByteVersion(VERSION);
		p_out.writeBoolean(useDefault, "useDefault", true);
	}

	/**
	 * Delegates the search upward from parentBranch to BranchUtil.getBranch and casts the result
	 * to the owner type.
	 */
	public DefaultCustomObjectOwner getOwner() {
		return(DefaultCustomObjectOwner)BranchUtil.getBranch(
			parentBranch, DefaultCustomObjectOwner.class);
	}

}
