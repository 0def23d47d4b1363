/*
 * Declares a writer that emits string values row by row into a file, with separate finish and
 * close steps.
 */
package com.ellelia.data;

import java.io.File;
import java.io.IOException;

public interface DataSourceWriter {

    void close() throws IOException;

    void finish() throws IOException;

    File getFile();

    void newRow() throws IOException;

    void write(String value) throws IOException;
}
