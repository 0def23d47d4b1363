package com.ellelia.tool;

/**
   ToolUsable is a Usable which has well-known key-values and a generic Object specific to its data type.
*/
public interface ToolUsable extends Usable
{
    /// return the well-known key-value for the given letter
    public String getKeyValue(char letter);
    /// return the Object specific to the data type
    public Object getSpecific();
    /// turn on or off file aliasing
    public boolean setFileAliasing(boolean b);
}
