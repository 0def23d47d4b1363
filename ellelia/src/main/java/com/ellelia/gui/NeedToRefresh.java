/*
 * Lets an object report whether it needs to be refreshed.
 */
package com.ellelia.gui;

public interface NeedToRefresh
{
  public boolean needToRefresh();
}
