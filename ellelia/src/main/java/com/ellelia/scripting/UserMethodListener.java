/*
 * Callback that receives a new list of method identifiers whenever the available methods change.
 */
package com.ellelia.scripting;

import java.util.Iterator;

public interface UserMethodListener {
    public void methodsChanged(Iterator<UserMethodIdentifier> methods);
}
