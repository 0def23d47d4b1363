package com.ellelia.tool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** This interface provides the transform
 * method call in a filter (decorator)
 * mode. This allows several filters to be applied to
 * the same input/output stream pair.
 */
public interface TransformFilter {
    
    /** Transforms the input stream and writes output to the
     * output stream.
     * @param usable The usable object that defines the stream.
     * @param in The inputstream of the usable.
     * @param out The output stream to write the output to.
     */
    public boolean transform(ToolUsable usable, InputStream in, OutputStream out)
    	throws IOException, InterruptedException;
}
