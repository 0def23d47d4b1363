/*
 * Selects which objects an action set applies to, and names that set.
 */
package com.ellelia.tool;

public interface ActionKey
{
    public boolean accepts ( Object o );
    public String getName();
}
