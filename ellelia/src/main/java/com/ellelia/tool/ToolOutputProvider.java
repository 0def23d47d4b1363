/*
 * Keeps an ordered, duplicate-free list of Tool outputs and serializes them. New outputs and
 * candidate types come from a ToolManager looked up lazily from the application features. readFrom
 * and writeOn frame the stream as class marker, meta version and class name around readExternal
 * and writeExternal, which hold their own version, a tool count and each tool; readFrom
 * instantiates the concrete subclass named in the stream before its contents are read.
 */
package com.ellelia.tool;

import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.DeserializationListener;
import com.ellelia.util.DeserializationListenerProvider;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.WrappedIOException;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * Output provider used to contain Tool instances.
 */
public class ToolOutputProvider implements OutputProvider, RelocatableBranch {

	/**
	 * Class-name pairs used by readFrom: a stream naming the soap provider or the messaging FTP
	 * provider is loaded as the messaging provider or the FTP provider respectively.
	 */
	private static final String NL_WEBTOOL_MESSAGING_OBJECTOUTPUTPROVIDER = "webtool.messaging.ObjectOutputProvider";
	private static final String NL_WEBTOOL_SOAP_OBJECTOUTPUTPROVIDER = "webtool.soap.ObjectOutputProvider";
	private static final String NL_WEBTOOL_MESSAGING_FTPCLIENT_OP = "webtool.messaging.FTPClientOutputProvider";
	private static final String NL_WEBTOOL_FTP_FTPCLIENT_OP = "webtool.ftp.FTPClientOutputProvider";

	private static final int VERSION = 1;

	/**
	 * Resolved on first use by getToolManager; transient so it is never stored with the outputs.
	 */
	private transient ToolManager toolManager;

	/**
	 * Order matters: equals compares entries position by position and writeExternal writes them in
	 * this order.
	 */
	protected Vector<Tool> outputTools;

	private transient Branch parentBranch;

	public ToolOutputProvider() {
		this(null);
	}

	public ToolOutputProvider(Branch parent) {
		setParentBranch(parent);
		outputTools = new Vector<Tool>();
	}

	public boolean contains(RelocatableBranch output) {
		return outputTools.contains(output);
	}
	/*
	 * A ToolOutputProvider only contains logic to add outputs and is not
	 * responsible for disallowing outputs. In otherwords addOutput should just
	 * assume the user knows what they are doing.
	 * 
	 * @param output the tool to add
	 *  
	 */
	public void addOutput(RelocatableBranch output) {
		// Non-Tool branches are ignored, and a tool already present by equals is not added twice.
		if (output instanceof Tool && !outputTools.contains(output)) {
			outputTools.add((Tool) output);
		}
	}

	public RelocatableBranch createOutput(Object outputType) {
		return getToolManager().createTool(outputType);
	}

	public Iterator<Tool> getOutputs() {
		return outputTools.iterator();
	}

	public Branch getParentBranch() {
		return parentBranch;
	}

	public void setParentBranch(Branch parent) {
		parentBranch = parent;
	}

	/*
	 * provide output candidates by just giving a list of tools as candidates. 
	 */
	public Iterator<?> getPossibleOutputs(Vector<?> currentOutputs) {
		// Offers every registered ToolDescriptor, whatever currentOutputs holds.
		return getToolManager().getToolDescriptors();
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof ToolOutputProvider))
			return false;

		ToolOutputProvider other = (ToolOutputProvider) obj;

		// Equal only if both lists hold equal tools in the same order, so [a,b] and [b,a] differ.
		if (outputTools.size() != other.outputTools.size())
			return false;

		for (int i = 0; i < outputTools.size(); i++) {
			if (!outputTools.get(i).equals(other.outputTools.get(i)))
				return false;
		}

		return true;
	}

	public int hashCode() {
		// Using the size keeps hashCode consistent with equals, since equal providers always hold
		// the same number of tools.
		return outputTools.size();
	}

	protected ToolManager getToolManager() {
		if (toolManager == null) {
			// Cached after the first call; if the application registers no ToolManager an empty
			// one is used, so getPossibleOutputs then yields nothing.
			toolManager = AppFeatureProvider.getAppFeature(ToolManager.class);
			if (toolManager == null) {
				// this is fine it might be that the app does not use the tool
				// manager.
				toolManager = new ToolManager();
			}
		}
		return toolManager;
	}

	public boolean isValidOutput(Object output) {
		return getToolManager().canCreateToolFrom(output);
	}

	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		// Cleared first, so reading into a reused provider replaces its tools rather than
		// appending.
		outputTools.clear();

		byte version = in.readByteVersion();
		switch (version) {
			case 1:
                int size = in.readInt("outputToolsSize");
                for(int i = 0; i < size; i++) {
                    Tool t = Tool.readFrom(in, this);
                    // A tool that reads back as null is skipped, so the list can end up shorter
                    // than the stored count.
                    if (t != null) {
                    	outputTools.add(t);
                    }
                }
				break;
			default:
				throw new UnsupportedVersion(version);
        }
    }

	protected void writeExternal(SerializationOutput out) throws IOException {
		out.writeByteVersion(VERSION);

        // Don't allow serialization of output recorders
		Iterator<Tool> itr = outputTools.iterator();
		while (itr.hasNext()) {
			Object tool = itr.next();
			if (tool instanceof OutputRecorder) {
                AppLogger.firewall("Attempting to serialize an output recorder, which might be a bug! " +
                        this + ", parent: " + getParentBranch() + " did not detach an output recorder properly. " +
                        "Output recroders are typically used when creating regression controls" );
				// Removing through the iterator avoids ConcurrentModificationException; it changes
				// this live list, so serializing also drops the recorders from the provider.
				itr.remove();
			}

        }

        // The count is taken after recorders are removed, so it matches the number of tools
        // written next.
        int size = outputTools.size();
        out.writeInt(size, "outputToolsSize");
		for (int i = 0; i < size; i++) {
			Tool tool = outputTools.get(i);
			tool.writeOn(out);
		}

	}

	public void removeOutput(RelocatableBranch output) {
		outputTools.remove(output);
	}

	public void removeOutputs() {
		outputTools.clear();
	}

	public static ToolOutputProvider readFrom(SerializationInput in, Branch parent) throws IOException, ClassNotFoundException {
		in.startClass();
		int metaVersion = in.readByteVersion();
		// Only meta version 1 or lower is accepted here; the content version is checked later in
		// readExternal.
		if (metaVersion > 1) // Current version
		{
			throw new UnsupportedVersion(metaVersion);
		}
        String className = in.readClassName();

		// map old class names to their current locations
		if( StringUtil.equals(className, NL_WEBTOOL_SOAP_OBJECTOUTPUTPROVIDER ) )
        className= NL_WEBTOOL_MESSAGING_OBJECTOUTPUTPROVIDER;
		else if( StringUtil.equals(className, NL_WEBTOOL_MESSAGING_FTPCLIENT_OP ) )
		className= NL_WEBTOOL_FTP_FTPCLIENT_OP;

		try {
			// The stream's class name picks the concrete subclass, which needs a public
			// no-argument constructor for newInstance.
			Class<?> theClass = Class.forName(className);
            ToolOutputProvider top = (ToolOutputProvider)theClass.newInstance();
			top.setParentBranch(parent);

			if (in instanceof DeserializationListenerProvider) {
                DeserializationListenerProvider provider = (DeserializationListenerProvider) in;
                DeserializationListener listener = provider.getDeserializationListener();
				if (listener != null) {
                    // The listener sees the new provider before its contents are read, when its
                    // outputs are still empty.
                    listener.createdObject(top);
				}
			}

			top.readExternal(in);
			in.endClass();
			return top;
		} catch (InstantiationException e) {
			throw new WrappedIOException(e);
		} catch (IllegalAccessException e) {
			throw new WrappedIOException(e);
        }
    }

    /**
     * Writes the framing readFrom expects, in the same order: class marker, version, class name,
     * contents, end marker.
     */
    public void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        out.writeByteVersion(VERSION);
        out.writeClassName();
        writeExternal(out);
        out.endClass();
    }

	public boolean isEmpty() {
		return outputTools.isEmpty();
	}

	public int size() {
		return outputTools.size();
	}

	/**
	 * True as soon as one tool reports isEnabled; false for an empty list.
	 */
	public boolean hasEnabledOutputs() {
		Iterator<Tool> itr = getOutputs();
		while (itr.hasNext()) {
            Tool tool = itr.next();
            if( tool.isEnabled() )
                return true;
        }

        return false;
    }

}
