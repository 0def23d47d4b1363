/*
 * Named group of output providers. getAllOutputs flattens every provider's outputs into one fresh
 * list in provider order, and removeOutputs clears each provider in turn. Equality compares the
 * name and the provider list.
 */
package com.ellelia.tool;

import com.ellelia.util.StringUtil;
import com.ellelia.util.Util;

import java.util.Iterator;
import java.util.Vector;

public class NamedOutputProviderProviderImpl implements NamedOutputProviderProvider {
    private final Vector<OutputProvider> outputProviders = new Vector<OutputProvider>();
    private String name;

    public NamedOutputProviderProviderImpl(String name) {
        this.name = name;
    }    
    
    /**
     * Duplicates are not checked, so adding the same provider twice lists its outputs twice.
     */
    public void addOutputProvider(NamedOutputProvider outputProvider) {
        outputProviders.add(outputProvider);  
    }
    
    public Iterator<OutputProvider> getOutputProviders() {
        return outputProviders.iterator();
    }
    
    public String getOutputProviderProviderName() {
        return name;
    }
    
    public boolean equals(Object o) {
        if (o instanceof NamedOutputProviderProviderImpl) {
            NamedOutputProviderProviderImpl other = (NamedOutputProviderProviderImpl) o;
            if (StringUtil.equals(name, other.name) 
                && Util.equals(outputProviders, other.outputProviders)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public Iterator<?> getAllOutputs() {
        Vector<Object> v = new Vector<Object>(); 
        for (OutputProvider op: outputProviders) {
            Iterator<?> it = op.getOutputs();
            // A provider that returns a null iterator contributes nothing rather than failing.
            if (it != null) {
                while (it.hasNext()) {
                    v.add(it.next());
                }
            }
        }
        // The iterator walks a separate list, so later changes to the providers do not show in it,
        // and removing through it leaves the providers untouched.
        return v.iterator();
    }

    public void removeOutputs() {
        for (OutputProvider op: outputProviders) {
            op.removeOutputs();
        }        
    }
}
