/*
 * Something whose state can be put back by calling restore.
 */
package com.ellelia.util;

public interface RestorableState {
    public void restore();
}
