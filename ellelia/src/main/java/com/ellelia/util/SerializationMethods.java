/*
 * Holds two reflected Method handles, one for writing and one for reading, plus two boolean flags,
 * all reached through plain getters and setters. reset sets both methods back to null and the
 * branch-dependent flag back to false, so one instance can be reused.
 */
package com.ellelia.util;

import java.lang.reflect.Method;

/**
 * Keeps track of read and write methods.
 */
public class SerializationMethods {

    private Method writeOn;

    private Method readFrom;

    /**
     * Both flags start false, so a new instance reports neither until its setter is called.
     */
    private boolean branchDependent = false;

    private boolean useExternalName = false;

    public void reset() {
        this.writeOn = null;
        this.readFrom = null;
        this.branchDependent = false;
    }

    public Method getReadFrom() {
        return readFrom;
    }

    public void setReadFrom(Method readFrom) {
        this.readFrom = readFrom;
    }

    public Method getWriteOn() {
        return writeOn;
    }

    public void setWriteOn(Method writeOn) {
        this.writeOn = writeOn;
    }

    public boolean isBranchDependent() {
        return branchDependent;
    }

    public void setBranchDependent(boolean branchDependent) {
        this.branchDependent = branchDependent;
    }

    public boolean useExternalName() {
        return useExternalName;
    }

    public void setUseExternalName(boolean useExternalName) {
        this.useExternalName = useExternalName;
    }

}
