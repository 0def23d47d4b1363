/*
 * Resolves a variable name by looking it up in the Context given at construction, ignoring the
 * branch. It returns null when the context is null or the name is unknown.
 */
package com.ellelia.app;

import com.ellelia.api.Context;
import com.ellelia.util.Branch;
import com.ellelia.util.VariableResolver;

public class AppVariableResolver implements VariableResolver
{
    private Context context;

    public AppVariableResolver( Context context )
    {
        this.context = context;
    }

    public Object getValue( String name, Branch branch )
    {
        Object ret = null;

        // *** Get value of variable from Context ***
        if (context != null)
        {
            ret = context.get( name );
        }

        return ret;
    }
}
