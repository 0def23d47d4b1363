/*
 * Contract for a list of MIME types, read and replaced whole.
 */
package com.ellelia.preferences;

import java.util.Vector;

public interface MIMEPreferenceProvider
{
    Vector<?> getTypes();

    void setTypes(Vector<?> types);

}
