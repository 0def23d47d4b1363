/*
 * Lets an object report whether it may currently be removed.
 */
package com.ellelia.util;

public interface Removeable 
{
  public boolean canRemove();
}
