package com.ellelia.tool;

import com.ellelia.api.Context;
import com.ellelia.app.App;
import com.ellelia.gui.ToolCounter;
import com.ellelia.reporting.Test;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.CopyFailedException;
import com.ellelia.util.CopyUtil;
import com.ellelia.util.EmptyIterator;
import com.ellelia.util.SingleIterator;
import com.ellelia.util.TestNameProvider;
import com.ellelia.util.Util;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Utility methods related to Tool usage.
 *
 */
public class ToolUtil
{
    
    /**
     * Default name for output providers that are not NamedOutputProvider.
     */
    private static final String STR_OUTPUT = ToolConstants.get("output");
    
    /**
     * Applies a tool to a usable inside a single-usable batch.
     * 
     * @return boolean the result of ending the batch
     */
    public static boolean apply(Tool tool, ToolUsable usable, Context context, Test test, int setupFlags, BatchContext parent) throws InterruptedException
    {
        // The usable is wrapped as a one-element batch. The batch is always ended and is given the
        // apply result even when that result is false.
        BatchContext bc = tool.beginBatch(new SingleBatch(usable), false, setupFlags, context, test, parent);
        boolean result = isSuccess(tool, usable, bc, context);
        return tool.endBatch(bc, context, result);
    }
    /**
     * Tests a tool for its ability to accept and act on a usable parameter.
     * @see Tool#accepts(Usable)
     * @see Tool#apply(Usable, BatchContext, Context)
     * @see Tool#isReady()
     * @return Success indicated by tool's apply method and whether tool had enabled success indicators.
     *         Success is true if no appliers are ready.
     */
    public static boolean apply(Tool tool, ToolUsable usable) throws InterruptedException
    {
        // Builds its own top batch context, with setup flags fixed at CREATE_OUTPUT and no test. The context
        // is always unlocked in finally, even when applying fails. An IOException is shown to the
        // user and rethrown as InterruptedException.
        TopBatchContext top = null;
        try
        {
            top = TopBatchContext.create(tool, usable, false, null);
            top.setToNewPosition();
            Context context = App.getAppContext();
            BatchContext bc = tool.beginBatch(new SingleBatch(usable), false, Tool.CREATE_OUTPUT, context, null, top);
            boolean result = isSuccess(tool, usable, bc, context);
            return tool.endBatch(bc, context, result);
        }
        catch (IOException ioe)
        {
            AppLogger.showMessage(Util.getMessage(ioe));
            throw new InterruptedException();
        }
        finally
        {
            if (top != null)
            {
                top.unlock();
            }
        }
    }
    
    /**
     * Checks for the success of a tool applied to a usable.
     * Handles the cases where the tool is not ready to apply or does not accept the usable.
     * @return true if the tool succeeded
     */
    public static boolean isSuccess(Tool tool, ToolUsable usable, BatchContext batchContext, Context context) throws InterruptedException
    {
    	// A missing context is only reported; the tool is still applied with a null context.
    	if (batchContext == null)
    	{
    		AppLogger.firewall("Missing BatchContext for " + Util.debugString(tool));
    	}
        /* assume tool succeeds */
        boolean ret = true;
        // A tool that is not ready, or does not accept the usable, is not applied and counts as
        // success. So does one whose success indicator is off.
        if (tool.isReady() && tool.accepts(usable))
        {
            Object o = tool.apply(usable, batchContext, context);
            if (tool.isEnabledSuccessIndicator() && !tool.isSuccess(o))
            {
                ret = false;
            }
        }
        return ret;
    }
    
    
    /**
     * Compares the two tool lists after dropping transient tools from shallow copies, so the
     * arguments stay unchanged. The remaining tools must be equal element by element and in the
     * same order. Every element must be a Tool, or the cast fails.
     */
    public static boolean matches(Vector first, Vector second)
    {
        Vector firstReduced = (Vector) first.clone();
        //transient tools are ignored when comparing
        for (Iterator it = firstReduced.iterator(); it.hasNext();)
        {
            Tool tool = (Tool) it.next();
            if (tool.isTransient())
            {
                it.remove();
            }
        }
        
        Vector secondReduced = (Vector) second.clone();
        //transient tools are ignored when comparing
        for (Iterator it = secondReduced.iterator(); it.hasNext();)
        {
            Tool tool = (Tool) it.next();
            if (tool.isTransient())
            {
                it.remove();
            }
        }
        
        return firstReduced.equals(secondReduced);
    } 
       
    /**
     * Determines if any derived output tools use a success indicating method.
     * Recursively calls itself to find all transitive tools. 
     * @param obj a tool descendant
     */
    public static boolean hasSuccessIndicators(Object obj)
    {
        // An Iterator or Enumeration is scanned once and consumed. Each listed Tool is checked for
        // its own success indicator only. Recursion only unwraps providers down to their output
        // lists, without looking into the outputs of those outputs.
        if (obj instanceof Iterator)
        {
            Iterator outputs = (Iterator) obj;
            while (outputs.hasNext())
            {
                Object output = outputs.next();
                if (output instanceof Tool && ((Tool) output).isEnabledSuccessIndicator())
                {
                    return true;
                }
            }
            return false;
        }
        else if (obj instanceof Enumeration)
        {
            Enumeration outputs = (Enumeration) obj;
            while (outputs.hasMoreElements())
            {
                Object output = outputs.nextElement();
                if (output instanceof Tool && ((Tool) output).isEnabledSuccessIndicator())
                {
                    return true;
                }
            }
            return false;
        }
        
        if (obj instanceof OutputProvider)
        {
            OutputProvider op = (OutputProvider) obj;
            Iterator it = op.getOutputs();
            if (hasSuccessIndicators(it))
            {
                return true;
            }
        }
        if (obj instanceof OutputProviderProvider)
        {
            OutputProviderProvider opp = (OutputProviderProvider) obj;
            Iterator ops = opp.getOutputProviders();
            while (ops.hasNext())
            {
                OutputProvider op = (OutputProvider) ops.next();
                // Skips a provider that lists itself, which would otherwise recurse without end.
                if (op != obj && hasSuccessIndicators(op))
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    
    /**
     * Applies the usable to every ready, accepting output tool, using that tool's context from
     * batchContext. Later outputs still run after one fails. If any applied output has its success
     * indicator on, the result is true only when all applied outputs succeeded; otherwise
     * passedResult is returned. Elements must be Tools.
     */
    public static boolean writeToOutputs(OutputProviderBatchContext batchContext, Context context, boolean passedResult, ToolUsable usable, Iterator outputs) throws InterruptedException
    {
        boolean hasSuccessIndicatingOutputs = false;
        boolean outputSuccessResult = true;
        while(outputs.hasNext())
        {
            Tool outputTool = (Tool) outputs.next();
            if (outputTool.isReady() && outputTool.accepts(usable))
            {
                BatchContext bc = batchContext.get(outputTool);
                if (!isSuccess(outputTool, usable, bc, context))
                {
                    outputSuccessResult = false;
                }
                if (outputTool.isEnabledSuccessIndicator())
                {
                    hasSuccessIndicatingOutputs = true;
                }
            }
        }
        if (hasSuccessIndicatingOutputs)
        {
            return outputSuccessResult;
        }
        else
        {
            return passedResult;
        }

    }
    
    /**
     * Collects every output reachable from obj, unwrapping ToolReferences at each level. Returns a
     * HashSet, so order is not kept and duplicates merge by equals. obj itself is included only if
     * reached again through its outputs.
     */
    public static Set getAllOutputs(Object obj)
    {
       return getAllOutputs(obj, new HashSet(), new HashSet());
    }
    
    private static Set getAllOutputs(Object obj, Set outputs, Set processed)
    {
        Object searched = obj;
        if (searched instanceof ToolReference)
        {
        	searched = ((ToolReference)searched).getTool();
        }

        if (searched instanceof OutputProvider)
        {
            OutputProvider op = (OutputProvider) searched;
            Iterator it = op.getOutputs();
            while(it.hasNext())
            {
                Object next = it.next();
                // An output is expanded only the first time it is added, and each provider only
                // once through processed. This is what stops cycles between tools from recursing
                // forever.
                if (outputs.add(next))
                {
                    getAllOutputs(next, outputs, processed);
                }
            }
        }
        
        if (searched instanceof OutputProviderProvider)
        {
            OutputProviderProvider opp = (OutputProviderProvider) searched;
            Iterator ops = opp.getOutputProviders();
            while(ops.hasNext())
            {
                OutputProvider op = (OutputProvider) ops.next();
                if (processed.add(op))
                {
                    getAllOutputs(op, outputs, processed);
                }
            }
        }
        
        return outputs;
    }
    
    
    /**
     * Depth-first search that returns the first Tool whose name equals name, checking tool itself
     * before its outputs. There is no visited set. Only a provider that lists itself directly is
     * skipped, so the output graph must have no longer cycles.
     */
    public static Tool getNamedTool(Object tool, String name)
    {
        if (tool instanceof Tool && ((Tool)tool).getName().equals(name))
        {
            return (Tool) tool;
        }
        if (tool instanceof OutputProvider)
        {
            Iterator it = ((OutputProvider)tool).getOutputs();
            Tool ret;
            while (it.hasNext())
            {
                ret = getNamedTool(it.next(), name);
                if (ret != null) return ret;
            }
        }
        if (tool instanceof OutputProviderProvider)
        {
            Iterator it = ((OutputProviderProvider)tool).getOutputProviders();
            Object obj;
            Tool ret;
            while(it.hasNext())
            {
                obj = it.next();
                if (obj != tool)
                {
                    ret = getNamedTool(obj, name);
                    if (ret != null) return ret;
                }
            }
        }
        return null;
    }
    
    /**
     * Gives an empty string for null. Otherwise returns the GRS test name when the usable provides
     * one, and toString() when it does not.
     */
    public static String getTestName(Usable usable)
    {
       if (usable == null)
       {
          return "";
       }
        if (usable instanceof TestNameProvider)
        {
            return ((TestNameProvider)usable).getGRSTestName();
        }
        else
        {
           return usable.toString();
        }
    }
 
    /**
     * Runs the usable's iteration through a ToolCounter around tool and returns how many usables
     * were counted. The success result is computed but not returned. Running out of memory is
     * shown to the user and reported as InterruptedException.
     */
    public static int countAppliedUsables(Tool tool, BatchUsable usable, boolean recursive, int flags, Context context, TopBatchContext top) throws InterruptedException
    {
        int ct = 0;
        try
        {
            ToolCounter counter = new ToolCounter(tool);
            BatchContext b = counter.beginBatch(usable, recursive, flags, context, null, top);  
            boolean isSuccess = usable.iterate(counter, b, context);
            isSuccess  = counter.endBatch(b, context, isSuccess);

            ct = counter.getCount();
        }
        catch (OutOfMemoryError err)
        {
           AppLogger.showMessage(ToolConstants.get("insufficient.memory"), 0);
           throw new InterruptedException();
        }
        return ct;
    }     
    /**
     * Loads the Usable, or each member of a non-empty AssortedBatch, from its URLs.
     * @param usable
     * @return Usable given in case of an empty batch, otherwise a new Usable.
     */
    public static Usable parseUsableIfNecessary(Usable usable)
    {
        Usable retUsable = usable;
        URLFileLoader urlFileLoader = new URLFileLoader();
        
        if (usable instanceof AssortedBatch)
        {
                AssortedBatch assortedBatch = (AssortedBatch) usable;

                // An empty batch is returned as given, without loading. A non-empty one is rebuilt
                // as a new AssortedBatch that keeps the original arguments.
                if (assortedBatch.size() > 0)
                {
                        Object[] usables = new Object[assortedBatch.size()];
                        for (int i = 0; i < assortedBatch.size(); ++i)
                        {
                                usables[i] = urlFileLoader.createUsableFromURLs((Usable) assortedBatch.elementAt(i));
                        }

                        retUsable = new AssortedBatch(usables, assortedBatch.getArguments());
                        return retUsable;
                }
        }
        else
        {
                retUsable = urlFileLoader.createUsableFromURLs(usable);
        }
        return retUsable;
    }
    
    /**
     * Determine if <code>output</code> is a valid output of <code>tool</code>.
     * @param tool The tool to test.
     * @param output The proposed output.
     * @return True if <code>output</code> is a valid output of <code>tool</code>, false otherwise.
     */
    public static boolean isValidOutput(Tool tool, Object output)
    {
        // Providers are tried in order, and the first that accepts the output decides. A null
        // provider iterator, or a tool that is neither kind of provider, gives false.
        boolean isValid = false;
        if (tool instanceof OutputProviderProvider)
    	{
            Iterator<OutputProvider> outputProviders = ((OutputProviderProvider)tool).getOutputProviders();
            if (outputProviders != null)
    		{
     			while (outputProviders.hasNext())
    			{
                    OutputProvider op = outputProviders.next();
                    if (isValidOutput(op, output))
    				{
                        isValid = true;
                        /*The first output in the first output provider is 
                          enough to to say the output is valid */
                        break;
    				}
    			}
    		}
    	}
    	else if (tool instanceof OutputProvider)
    	{
            isValid = isValidOutput((OutputProvider)tool, output);
    	}
    	return isValid;
    }    

    /**
     * Determine if <code>output</code> is a valid output of <code>outputProvider</code>.
     * @param outputProvider The OutputProvider to test.
     * @param output The proposed output.
     * @return True if <code>output</code> is a valid output of <code>outputProvider</code>, false otherwise.
     */
      private static boolean isValidOutput(OutputProvider outputProvider, Object output)
    {
        // A null output is never valid. An output already attached to a parent is valid only for a
        // provider of exactly its parent's class; an unattached one may go to any provider. Its
        // class must then equal a described class exactly, so subclasses do not match.
        boolean isValid = false;
        
        if (output != null)
        {
            Class parentClass = null;
            if (output instanceof Branch)
            {
                Branch parent = ((Branch) output).getParentBranch();
                if (parent != null)
                {
                    parentClass = parent.getClass();
                }
            }
            if ((parentClass == null) || (parentClass.equals(outputProvider.getClass())))
            {                
                // No current outputs are passed, so validity does not depend on what the provider
                // already holds.
                Iterator<?> outputs = outputProvider.getPossibleOutputs(null);
                if (outputs != null)
                {
                    ToolDescriptor td;
                    while (outputs.hasNext())
                    {
                        Object obj = outputs.next();
                        if (obj instanceof ToolDescriptor)
                        {
                            td =(ToolDescriptor) obj;
                            if (output.getClass().equals(td.getDescribedClass()))
                            {
                                isValid = true;
                                /*The first output in the first output provider is 
                                  enough to to say the output is valid */
                                break;
                            }
                        }
                    }
                }
            }
        }
        return isValid;
    }

    /**
     * Add <code>output</code> to <code>tool</code>.
     * @param tool The provider for the output.
     * @param output The output.
     * @return True of the output was added, false otherwise.
     */
    public static boolean addOutput(Tool tool, Tool output)
    {
        // Under a provider of providers, a copy goes to the first provider that accepts the
        // output. If copying fails, the original is added instead. A plain provider always gets
        // the original, uncopied. Nothing is added and false is returned when no provider accepts.
        boolean added = false;
        if (tool instanceof OutputProviderProvider)
        {
            Iterator<OutputProvider> outputProviders = ((OutputProviderProvider)tool).getOutputProviders();
            if (outputProviders != null)
            {
                while (outputProviders.hasNext())
                {
                    OutputProvider op = outputProviders.next();
                    if (isValidOutput(op, output))
                    {
                        try
                        {
                            Tool copy = CopyUtil.copy(output);
                            op.addOutput(copy);
                        }
                        catch (CopyFailedException e)
                        {
                            // Log a warning and fall back to adding the original output
                            Logger.getLogger().warn(e.getMessage());
                            op.addOutput(output);
                        }
                        added = true;
                        /*The first output in the first output provider is 
                          enough to to say the output is valid */
                        break;
                    }
                }
            }
        }
        else if (tool instanceof OutputProvider &&
                 isValidOutput((OutputProvider)tool, output))
        {
            ((OutputProvider)tool).addOutput(output);
            added = true;
        }
        return added;
    }

    /**
     * Unwrap a toolref, and determine if the referenced tool is a designer
     * tool. That is, is this tool able to have outputs?
     * @param tool The OutputProvider to test.
     * @return True if <code>tool</code> is an OutputProvider, false otherwise.
     */
    public static boolean isOutputProvidingTool(Tool tool)
    {
        Tool theTool = tool;
        if (theTool != null)
        {
            // unwrap a toolref and figure out the underlying tool
            theTool = theTool.getTool();
        }
        // A null tool falls through to false.
        if ((theTool instanceof OutputProvider) || 
            (theTool instanceof OutputProviderProvider))
        {
            return true;
        }
        return false;
    }

    /**
     * Returns the output providers of a tool, a tool reference or an output provider.
     * Never returns null.
     */
    public static Iterator<OutputProvider> getOutputProviders(Tool targetTool)
    {
        // ToolReference is checked first, so a reference is always read through its serializable
        // output object and never through the casts below.
        if (targetTool instanceof ToolReference)
        {
          return getOutputProvidersFromReference( (ToolReference) targetTool);
        }
        else if (targetTool instanceof OutputProviderProvider)
        {
            OutputProviderProvider opp = (OutputProviderProvider)targetTool; 
            return opp.getOutputProviders();
        }
        else if (targetTool instanceof OutputProvider)
        {
            OutputProvider op = (OutputProvider)targetTool;
            return new SingleIterator<OutputProvider>(op);
        }
        else
        {
            return new EmptyIterator<OutputProvider>();
        }
    }

    /**
     * Handles ToolReference as a special case. 
     * 
     * @param toolReference
     * @return Handles saved or transient non-serializable tools. Should not return null.
     */
    private static Iterator<OutputProvider> getOutputProvidersFromReference(ToolReference toolReference)
    {
      // The output object is built from the referenced tool once and cached on the reference for
      // later calls. A tool that cannot supply one is logged and gives an empty iterator. If null
      // is cached, the lookup is tried again on the next call.
      AbstractSerializableOutputObject asoo = toolReference.getAbstractSerializableOutputObject();
      if (asoo == null)
      {
        //load transient tool or create for a saved tool
        Tool nestedTool = toolReference.getTool();
        if (nestedTool instanceof SerializableOutputObjectProvider)
        {
          asoo = ( (SerializableOutputObjectProvider) nestedTool)
              .getSerializableOutputObject(toolReference);
          toolReference.setAbstractSerializableOutputObject(asoo);
        }
        else if (nestedTool != null)
        {
          Logger.getLogger().warn("NYI " + nestedTool.getClass());
        }
      }

      return getOutputProviders(asoo);
    }

    private static Iterator<OutputProvider> getOutputProviders(AbstractSerializableOutputObject asoo)
    {
      if (asoo != null)
      {
        return asoo.getOutputProviders();
      }
      else
      {
        return new EmptyIterator<OutputProvider>();
      }
    }

    /**
     * Cast tool to an AggregateOutputProvider, or if tool is a wrapper around
     * another tool, find the tool it is referencing and return that tool if it
     * is an AggregateOutputProvider.
     * @param tool the tool or tool reference to cast or unwrap.
     * @return A Reference to the AggregateOutputProvider or null if casting or
     *   unwrapping fails.
     */
    public static AggregateOutputProvider getAggregateOutputProvider(Tool tool)
    {
        // For a reference, only its current output object is checked. Unlike
        // getOutputProvidersFromReference, nothing is created or cached here, so this can return
        // null where getOutputProviders would build one.
        AggregateOutputProvider ret = null;
        if (tool instanceof ToolReference)
        {
        	AbstractSerializableOutputObject asoo = ((ToolReference)tool).getAbstractSerializableOutputObject();
        	if (asoo instanceof AggregateOutputProvider)
        	{
        		ret = (AggregateOutputProvider)asoo;
        	}
        }
        else if (tool instanceof AggregateOutputProvider)
        {
            ret = (AggregateOutputProvider) tool;
        }
        return ret;
    }
    
    /**
     * Get the output provider name of <code>op</code>.
     * @param op The output provider.
     * @return The name of <code>op</code> or a default name.
     */
    protected static String getOutputProviderName(OutputProvider op)
    {
        String name = STR_OUTPUT;
        if (op instanceof NamedOutputProvider)
        {
            name = ((NamedOutputProvider)op).getOutputProviderName();
        }
        return name;
    }
}
