/*
 * Exposes the objects, including nested providers, that PropertyUtil searches for users.
 */
package com.ellelia.property;

import java.util.Vector;

public interface PropertyUserProvider {
  public Vector<?> getPropertyUsers();
}
