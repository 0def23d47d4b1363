/*
 * Contract for one encoding setting, held as a string value.
 */
package com.ellelia.preferences;

public interface EncodingPreferenceProvider
{
    String getValue();

    void setValue(String value);
}
