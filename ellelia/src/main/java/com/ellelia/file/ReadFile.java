/*
 * A File that also records an input and output size; isFinished compares them.
 */
package com.ellelia.file;

import java.io.File;

/**
 * Extension of File that has some extra information.
 */
public class ReadFile extends File {

    protected long inputSize;

    protected long outputSize;

    public ReadFile(String name) {
        super(name);
    }

    public final void setOutputSize(long s) {
        this.outputSize = s;
    }

    public final void setInputSize(long s) {
        this.inputSize = s;
    }

    public final long getOutputSize() {
        return this.outputSize;
    }

    public final long getInputSize() {
        return this.inputSize;
    }

    /**
     * Convenience method.
     */
    public final boolean isFinished() {
        // Both sizes start at zero, so this is true until setInputSize is given a value above the
        // output size.
        return this.outputSize >= this.inputSize;
    }
}
