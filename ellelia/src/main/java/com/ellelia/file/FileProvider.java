/*
 * Interface whose single method hands back a File to callers.
 */
package com.ellelia.file;

import java.io.File;

/**
 * File Provider.<br>
 *
 */
public interface FileProvider {

    public File getFile();
}
