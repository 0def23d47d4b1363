/*
 * Lets a serializable type write and read its own state through SerializationOutput and
 * SerializationInput streams.
 */
package com.ellelia.util;

import java.io.IOException;
import java.io.Serializable;

public interface ParasoftExternalizable extends Serializable
{
  public void writeExternal(SerializationOutput out) throws IOException;
  public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException;
}
