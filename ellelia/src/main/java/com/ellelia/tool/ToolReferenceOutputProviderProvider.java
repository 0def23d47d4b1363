/*
 * Turns each output tool of the tool behind a ToolReference into its own output provider. Each
 * tool is wrapped in an OutputToolReferenceOutputProvider labelled with the name of the provider
 * it came from. The traversal matches ToolReferenceOutputProvider.getOutputs: providers of
 * providers are checked first, then a single provider, and a null reference or any other tool
 * yields an empty iterator.
 */
package com.ellelia.tool;

import com.ellelia.util.EmptyIterator;

import java.util.Iterator;
import java.util.Vector;

/**
 * Provides one output provider per output tool of a ToolReference.
 */
public class ToolReferenceOutputProviderProvider implements OutputProviderProvider
{
    /**
     * Output tools whose class name contains this are skipped.
     */
    private static final String NL_TRAFFIC_VIEWER = "TrafficViewer";

    /**
     * May be null, in which case getOutputProviders returns an empty iterator.
     */
    private ToolReference _toolReference;
    
    public ToolReferenceOutputProviderProvider(ToolReference toolReference)
    {
        _toolReference = toolReference;
    } 
    
    public Iterator<OutputProvider> getOutputProviders()
    {
        Iterator<OutputProvider> ret = null;
        if (_toolReference != null) {
        	Tool tool = _toolReference.getTool();

            // If a tool is both kinds, it is treated as a provider of providers.
            if (tool instanceof OutputProviderProvider) {
                Vector<OutputProvider> v = new Vector<OutputProvider>();
                Iterator<OutputProvider> it = ((OutputProviderProvider)tool).getOutputProviders();
                OutputProvider op;
                Iterator<?> outputs;
            
                while (it.hasNext()) {
                    op = it.next();
                    outputs = op.getOutputs();
                    // The name is looked up per source provider, so a NamedOutputProvider passes
                    // on its own name and any other provider passes the default output label.
                    addOutputTool(outputs, v, ToolUtil.getOutputProviderName(op));
                }
                ret = v.iterator();
            }
            else if (tool instanceof OutputProvider) {
                Iterator<?> outputs = ((OutputProvider)tool).getOutputs();
                Vector<OutputProvider> v = new Vector<OutputProvider>();
                addOutputTool(outputs, v, ToolUtil.getOutputProviderName((OutputProvider)tool));
                ret = v.iterator();
            }
        }
        if (ret == null) {
           ret = new EmptyIterator<OutputProvider>();
        }
        return ret;

    } 
    /**
     * Each accepted Tool gets a new ToolReference, so the providers built here do not share
     * reference objects.
     */
    private void addOutputTool(Iterator<?> outputs, Vector<OutputProvider> v, String name)
    {
        if (outputs != null) {
            Object obj;
            while (outputs.hasNext()) {
                obj = outputs.next();
                if (obj instanceof Tool) {
                    // Uses the same class-name marker test as ToolReferenceOutputProvider, so a
                    // tool hidden there is hidden here too.
                    if(obj.getClass().toString().indexOf(NL_TRAFFIC_VIEWER) == -1){
                        v.add(new OutputToolReferenceOutputProvider(new ToolReference((Tool)obj), name));
                    }
                }
                else if (obj != null)
                {
                    Logger.getLogger().warn("Expected Tool but got " + obj.getClass()); 
                }
            }                              
        }
    }
}
