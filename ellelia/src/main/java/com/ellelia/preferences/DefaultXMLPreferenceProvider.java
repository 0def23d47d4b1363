/*
 * Fixed XML view settings: expand-all reads true and the expansion depth reads 4. Both setters
 * discard their arguments.
 */
package com.ellelia.preferences;

public class DefaultXMLPreferenceProvider implements XMLPreferenceProvider
{
    public boolean shouldExpandAll()
    {
        return true;
    }
    
    public void setExpandAll(boolean expandAll)
    {
        // do nothing
    }

    public int getExpansionDepth()
    {
        return 4;
    }

    public void setExpansionDepth(int expandDepth)
    {
        // do nothing

    }
}
