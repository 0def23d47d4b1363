/*
 * Exposes the output tools of the tool behind a ToolReference as an iterator of new
 * ToolReferences, under a fixed provider name. getOutputs asks the referenced tool for its
 * outputs. If the tool is a provider of output providers, each provider's outputs are gathered in
 * order into one list. If it is a single output provider, only its own outputs are gathered.
 * addTool wraps each Tool output, skips classes matching the skip marker, and logs other objects.
 * The list is rebuilt from the tool on every call, and the add and remove methods do nothing.
 */
package com.ellelia.tool;

import com.ellelia.util.Branch;
import com.ellelia.util.EmptyIterator;
import com.ellelia.util.RelocatableBranch;

import java.util.Iterator;
import java.util.Vector;

/**
 * Provides the outputs of a ToolReference
 */
public class ToolReferenceOutputProvider implements NamedOutputProvider
{
    /**
     * Output tools whose class name contains this are skipped.
     */
    private static final String NL_TRAFFIC_VIEWER = "TrafficViewer";
    
    /**
     * Queried on every getOutputs call and returned by getParentBranch; when null, getOutputs
     * yields an empty iterator.
     */
    private ToolReference _toolReference;

    /**
     * Returned unchanged by getOutputProviderName; it is not checked for null.
     */
    private String _name;

    public ToolReferenceOutputProvider(ToolReference ref, String name)
    {
        _toolReference = ref;
        _name = name;
    }
    /**
     * Does nothing, this class maintains the 
     * outputs differently than other OutputProvider implementations.
     */
    public void addOutput(RelocatableBranch output) {}
    /**
     * Always returns null
     */
    public RelocatableBranch createOutput(Object outputType) { return null; }
    public Iterator<ToolReference> getOutputs() 
    {
        // Null means no branch matched, and it is replaced by an empty iterator below, so callers
        // never receive null.
        Iterator<ToolReference> ret = null;

        if (_toolReference != null)
        {
        	Tool tool = _toolReference.getTool();
            // The provider-of-providers case is checked first, so a tool implementing both
            // interfaces gets its direct outputs gathered only if it lists itself among its
            // providers.
            if (tool instanceof OutputProviderProvider) {
                Vector<ToolReference> v = new Vector<ToolReference>();
                Iterator<OutputProvider> it = ((OutputProviderProvider)tool).getOutputProviders();
                OutputProvider op;
                Iterator<?> outputs;
                while (it.hasNext()) {
                    op = it.next();
                    // A provider may return null here; addTool skips a null iterator without
                    // error.
                    outputs = op.getOutputs();
                    addTool(outputs, v);
                }
                // Outputs from all providers are concatenated in provider order, and duplicates
                // are kept.
                ret = v.iterator();
            }
            else if (tool instanceof OutputProvider) {
                Iterator<?> outputs = ((OutputProvider)tool).getOutputs();
                Vector<ToolReference> v = new Vector<ToolReference>();
                addTool(outputs, v);
                ret = v.iterator();
            }
        }

        if (ret == null) {
            ret = new EmptyIterator<ToolReference>();
        }

        return ret;
    } 
    private void addTool(Iterator<?> outputs, Vector<ToolReference> v)
    {
        if (outputs != null) {
            Object obj;
            while (outputs.hasNext()) {
                obj = outputs.next();
                if (obj instanceof Tool) {
                    // Class.toString gives "class " plus the fully qualified name, so the marker
                    // matches anywhere in the package or class name; for example, a class named
                    // ExtraTrafficViewerTool is skipped as well.
                    if(obj.getClass().toString().indexOf(NL_TRAFFIC_VIEWER) == -1){
                        v.add(new ToolReference((Tool)obj));
                    }
                }
                else if (obj != null)
                {
                    // Null elements are dropped silently, while other non-Tool objects are logged
                    // and dropped.
                    Logger.getLogger().warn("Expected Tool but got " + obj.getClass()); 
                }
            }                              
        }
    }
    /**
     * Always returns an empty iterator
     */
    public Iterator<?> getPossibleOutputs(Vector<?> currentOutputs)
    {
        return new EmptyIterator();
    }  
    /**
     * Always returns false
     */
    public boolean isValidOutput(Object outputType) { return false; }
    /**
     * Does nothing
     */
    public void removeOutput(RelocatableBranch output) {}
    /**
     * Does nothing
     */
    public void removeOutputs() {}
    /**
     * @return the bagged ToolReference.
     */
    public Branch getParentBranch() { return _toolReference; }
    /**
     * @see com.ellelia.tool.NamedOutputProvider#getOutputProviderName()
     */
	public String getOutputProviderName() { return _name; }
}
