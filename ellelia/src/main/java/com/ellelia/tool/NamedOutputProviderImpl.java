/*
 * Named, serializable list of output tools held under a parent branch. Tools are added and removed
 * directly, while checking, creating and listing possible outputs go to the application's
 * ToolManager, which is fetched lazily and cached. writeOn and readFrom use a versioned format:
 * class name, version byte, name, tool count, then each tool through its own writeOn and
 * Tool.readFrom. The parent branch and tool manager are transient, so readFrom sets the parent and
 * the manager is looked up again on first use.
 */
package com.ellelia.tool;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.util.Branch;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public class NamedOutputProviderImpl implements NamedOutputProvider {
  /**
   * Highest format version this class reads; readExternal rejects any version outside the range 1
   * to VERSION.
   */
  private static final int VERSION = 1;
  
    private Vector outputTools;
    private String name;
    private transient Branch parentBranch;
    private transient ToolManager toolManager;
    
    /** 
     * For serialization only, do not call directly. 
     */
    public NamedOutputProviderImpl() {
    }
    
    public NamedOutputProviderImpl(Branch parent, String name) {
        this(parent, name, null);
    }
    
    public NamedOutputProviderImpl(Branch parent, String name, Vector tools) {
        super();
        parentBranch = parent;
        this.name = name;
        this.outputTools = tools;
        // A null tool list is replaced with an empty Vector, so the list methods work without a
        // null check.
        if (outputTools == null) {
            outputTools = new Vector();
        }
    }
    
    /* (non-Javadoc)
     * @see com.ellelia.tool.OutputProvider#getParentBranch()
     */
    public Branch getParentBranch() {
        return parentBranch;
    }
    
    public void setParentBranch(Branch parent) {
        parentBranch = parent;
    }
    
    /* (non-Javadoc)
     * @see com.ellelia.tool.NamedOutputProvider#getOutputProviderName()
     */
    public String getOutputProviderName() {
        return name;
    }
    
    /* (non-Javadoc)
     * @see com.ellelia.tool.OutputProvider#addOutput(com.ellelia.util.RelocatableBranch)
     */
    public void addOutput(RelocatableBranch output) {
        // Null outputs and outputs already present, judged by equals, are ignored, so each tool
        // appears once.
        if (output != null && !outputTools.contains(output)) {
            outputTools.add(output);
        }
    }
    
    /* (non-Javadoc)
     * @see com.ellelia.tool.OutputProvider#isValidOutput(java.lang.Object)
     */
    public boolean isValidOutput(Object output) {
      // With no ToolManager available nothing is a valid output, and createOutput and
      // getPossibleOutputs both return null.
      boolean ret = false;
      ToolManager toolManager = getToolManager();
      if (toolManager != null) {
        ret = toolManager.canCreateToolFrom(output);
      }
      return ret;
    }
    
    /* (non-Javadoc)
     * @see com.ellelia.tool.OutputProvider#createOutput(java.lang.Object)
     */
    public RelocatableBranch createOutput(Object outputType) {
      RelocatableBranch ret = null;
      ToolManager toolManager = getToolManager();
        if (toolManager != null) {
            ret = toolManager.createTool(outputType);
        }
        return ret;
    }
    
    /* (non-Javadoc)
     * @see com.ellelia.tool.OutputProvider#getOutputs()
     */
    public Iterator getOutputs() {
      return outputTools.iterator();
    }
    
    public Vector getOutputTools() {
    	return outputTools;
    }
    
    public Iterator getPossibleOutputs(Vector currentOutputs) {
        Iterator ret = null;
        ToolManager toolManager = getToolManager();
        if (toolManager != null) {
            // Lists every descriptor the manager knows; currentOutputs does not filter the result.
            ret = toolManager.getToolDescriptors();
        }
        return ret;
    }
    
    /* (non-Javadoc)
     * @see com.ellelia.tool.OutputProvider#removeOutput(com.ellelia.util.RelocatableBranch)
     */
    public void removeOutput(RelocatableBranch output) {
        outputTools.remove(output);
    }
    
    /* (non-Javadoc)
     * @see com.ellelia.tool.OutputProvider#removeOutputs()
     */
    public void removeOutputs() {
        outputTools.clear();
    }
    
    /**
     * Looked up on first use and kept; because the field is transient, it is looked up again after
     * deserialization.
     */
    private ToolManager getToolManager() {
      if (toolManager == null) {
        toolManager = App.getAppFeature(ToolManager.class);
      }
      
      return toolManager;
    }
    
    public int hashCode() {
        // Equality and hash use only the tool list, ignoring the name and parent branch, so two
        // providers with equal tools but different names are equal.
        return outputTools.hashCode();
    }
    
    public boolean equals(Object obj) {
        if (!(obj instanceof NamedOutputProviderImpl)) {
            return false;
        }
        NamedOutputProviderImpl other = (NamedOutputProviderImpl) obj;
        return this.outputTools.equals(other.outputTools);

    }

    public static NamedOutputProviderImpl readFrom(SerializationInput in, Branch parent)
        throws IOException, ClassNotFoundException {
        in.startClass();
        // The stored class name is instantiated through its no-argument constructor, so a subclass
        // is restored as that subclass; the class must have a public no-argument constructor and
        // extend this class.
        String className = in.readClassName();
        try {
            NamedOutputProviderImpl impl =
                (NamedOutputProviderImpl) Class.forName(className).newInstance();
            // The parent is attached before readExternal, so the provider passed to each
            // Tool.readFrom already has it.
            impl.setParentBranch(parent);
            impl.readExternal(in);
            in.endClass();
            return impl;
        } catch (InstantiationException e) {
            // Reflection failures are rethrown as IOException, keeping only the message.
            throw new IOException(e.getMessage());
        } catch (IllegalAccessException e) {
            throw new IOException(e.getMessage());
        }

    }

    public void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        out.writeClassName();
        this.writeExternal(out);
        out.endClass();
    }
    
    /**
     * Writes this object to the specified {@link SerializationOutput}.
     *
     * @param out a <code>SerializationOutput</code>.
     *
     * @exception IOException if an I/O exception occurs.
     */
    protected void writeExternal(SerializationOutput out) throws IOException {
      // Each element is cast to Tool, so the list must hold only Tool instances when written.
      out.writeByteVersion(VERSION);
      FileUtil.writeUTF(out, this.name, "name");
      // For an empty list only the count 0 is written, and reading it back gives an empty Vector.
      int size = this.outputTools != null ? this.outputTools.size() : 0;
      out.writeInt(size, "outputToolsSize");
      if (size > 0) {
        for (int i = 0; i < size; i++) {
            Tool tool = (Tool) this.outputTools.elementAt(i);
            tool.writeOn(out);
        }
      }
    }

    /**
     * Reads this object from the specified {@link SerializationInput}.
     *
     * @param in a <code>SerializationInput</code>.
     *
     * @exception IOException if an I/O exception occurs.
     */
    protected void readExternal(SerializationInput in)
      throws IOException, ClassNotFoundException
    {
      int version = in.readByteVersion();
      // For example, a stored version of 2 or of 0 throws UnsupportedVersion.
      if (version > VERSION || version < 1) {
        throw new UnsupportedVersion(version);
      }

      switch (version) {
      case 1:
        this.name = FileUtil.readUTF(in, "name");
        int size = in.readInt("outputToolsSize");
        this.outputTools = new Vector(size);
        if (size > 0) {
          for (int i = 0; i < size; i++) {
              this.outputTools.add(Tool.readFrom(in, this));
          }
        }
      }
    }
}
