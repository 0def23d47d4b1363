/*
 * An IOException whose localized message reports the given unsupported version number.
 */
package com.ellelia.util;

import java.io.IOException;

public class UnsupportedVersion extends IOException {
    public UnsupportedVersion(int version) {
        super(UtilConstants.get("unsupported.version", new Object[] { //$NON-NLS-1$
            String.valueOf(version) 
        }));
    }
}
