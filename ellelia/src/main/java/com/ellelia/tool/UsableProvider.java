package com.ellelia.tool;

/**
 * @interface UsableProvider
 *   Provides a method for getting a Usable object.
 */
public interface UsableProvider
{
   /**
    * Get the Usable.
    * @return the usable
    */
   Usable getSelectedUsable();
}
