package com.ellelia.api;

import com.ellelia.scripting.AbstractCustomConfiguration;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchVariableResolver;
import com.ellelia.util.VariableResolverUtil;

import java.text.ParseException;

/**
 * The CustomConfiguration class gives scripts access to configured custom values.
 * When called with a batch context, variables in the value are resolved.
 */
public class CustomConfiguration extends AbstractCustomConfiguration {

    /**
     * Returns the value with the given name, resolved against the batch context if one is given.
     */
    public String get(String key, ScriptingContext context) {
        // A missing key gives null, which is returned as is outside a batch context.
        String val = values.get(key);

        // Variables are resolved only for a batch context; any other context, including null, gets
        // the raw stored value.
        if (context instanceof BatchContext) {
            BatchContext bc = (BatchContext) context;
            try {
                return VariableResolverUtil.resolve(val, new BatchVariableResolver(bc), this.getParentBranch());
            } catch (ParseException e) {
                // the unresolved value is returned
            }
        }

        return val;
    }
    

    /**
     * {@inheritDoc}
     */
    protected void attemptSetSpecific(AbstractCustomConfiguration other) {
        // do nothing on generic.
    }
}
