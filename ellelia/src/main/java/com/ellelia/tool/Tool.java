package com.ellelia.tool;

import com.ellelia.api.Context;
import com.ellelia.app.App;
import com.ellelia.app.AttributeProvider;
import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourceOwner;
import com.ellelia.data.DataSourceUser;
import com.ellelia.data.DataSourceUserVisitor;
import com.ellelia.data.IDataSourceInformationProvider;
import com.ellelia.data.VirtualDataSourceIndex;
import com.ellelia.data.VirtualDataSourceOwner;
import com.ellelia.data.WritableDataSourceUser;
import com.ellelia.file.FileUtil;
import com.ellelia.file.WriteContext;
import com.ellelia.gui.BatchExecutor;
import com.ellelia.gui.Console;
import com.ellelia.gui.ControlFactory;
import com.ellelia.gui.DropSite;
import com.ellelia.gui.IconNameProvider;
import com.ellelia.gui.ReferenceableObject;
import com.ellelia.gui.ResultIDProvider;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowUser;
import com.ellelia.gui.TextResultWindow;
import com.ellelia.gui.ToolControl;
import com.ellelia.gui.ToolUsableTreeNode;
import com.ellelia.property.Property;
import com.ellelia.property.PropertyOwner;
import com.ellelia.regex.BadRegExException;
import com.ellelia.regex.RegularExpression;
import com.ellelia.reporting.AttributeHandler;
import com.ellelia.reporting.Test;
import com.ellelia.resource.ImageResource;
import com.ellelia.scripting.ExpectedArgs;
import com.ellelia.scripting.ExpectedArgsProvider;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.ClassUtil;
import com.ellelia.util.DeserializationCompletedListener;
import com.ellelia.util.DeserializationListener;
import com.ellelia.util.DeserializationListenerProvider;
import com.ellelia.util.DisableProvider;
import com.ellelia.util.EmptyIterator;
import com.ellelia.util.NamedObject;
import com.ellelia.util.NamedObjectReference;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.ReadyProvider;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationMessageCollector;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SingleIterator;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;
import com.ellelia.util.ValidFeaturesDiscriminator;
import com.ellelia.xml.XMLUtil;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Observable;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.Icon;

/**
 * A Tool is an Object that can be applied to a single ToolUsable or a
 * batch of usables and optionally returns a result.<p>
 * 
 * A Tool may also store a pattern whose groups, named by the single
 * characters of the pattern keys, are used to build a GenericToolUsable
 * from matching result text. If the number of matched groups differs from
 * the number of keys, the pattern is not applied.
 */
public abstract class Tool extends Observable implements
        AttributeProvider, Cloneable, ControlFactory,
        DeserializationCompletedListener, DisableProvider, DropSite,
        IDataSourceInformationProvider, IconNameProvider, NamedObject,
        ReadyProvider, ReferenceableObject, RelocatableBranch,
        ResultWindowUser, WritableDataSourceUser, ExpectedArgsProvider {

    ///////////////////////////////////////////////////////////////////////////
    // Public Constants
    ///////////////////////////////////////////////////////////////////////////
    
    public static final int CREATE_OUTPUT = 1; // Create an output window (tool dependent)
    /**
     * The output flags are single bits and may be combined with '|'; hasCreateOutput and
     * hasShowOutput test their bits.
     */
    public static final int SHOW_OUTPUT = 2; // Make output window visible when created
    public static final int REGISTER_ON_ERROR = 4; // Create output window if there is an error
    public static final int SHOW_ON_ERROR = 8; // Make window visible if there is an error
    public static final int USE_PARENT_OUTPUT = 16; // If no error and tool has no output, use parents output
    public static final int REPORT_AUX_ERRORS_1 = 32; // Report auxiliary errors flag
    public static final int INLINE = 64;

    /**
     * The USE_OUTPUT_ values are ordered NEVER < SOMETIMES < ALWAYS; usesErrorOutput relies on
     * this order to take the maximum.
     */
    public static final int USE_OUTPUT_NEVER = 0;
    
    /** The tool uses the error output when there is one.*/
    public static final int USE_OUTPUT_SOMETIMES = 1;

    /** The tool must always have an error output.*/
    public static final int USE_OUTPUT_ALWAYS = 2;

    public static final String DESCRIPTION_PREFIX = "tool.description."; //$NON-NLS-1$

    ///////////////////////////////////////////////////////////////////////////
    // Private Constants
    ///////////////////////////////////////////////////////////////////////////
    
    private static final int VERSION = 14;

    private static final String NL_CHAINED_TOOL_NAME = "<ChainedTool name=\""; //$NON-NLS-1$

    private static final String NL_CHAINED_TOOL2 = "</ChainedTool>"; // $NON-NLS-1$

    private static final String NL_CHAINED_TOOLS1 = "<ChainedTools>"; //$NON-NLS-1$

    private static final String NL_CHAINED_TOOLS2 = "</ChainedTools>"; // $NON-NLS-1$

    public static final String NL_CONFIGURATION = "<Configuration"; // $NON-NLS-1$

    public static final String NL_CONFIGURATION2 = "</Configuration>"; // $NON-NLS-1$

    protected static final String NL_TYPE = "type"; // $NON-NLS-1$

    protected static final String NL_METHOD = "Method: "; // $NON-NLS-1$

    protected static final String NL_DATA_SOURCE = "dataSource"; // $NON-NLS-1$

    protected static final String NL_END = ">"; // $NON-NLS-1$

    protected static final String NL_END2 = "/>"; // $NON-NLS-1$

    protected static final String NL_SINGLE_QUOTE = "\""; // $NON-NLS-1$

    protected static final String NL_QUOTE_END = "\">"; // $NON-NLS-1$

    protected static final String NL_QUOTE_END2 = "\"/>"; // $NON-NLS-1$

    protected static final String NL_FILE = "File: "; // $NON-NLS-1$

    public static final String NL_PARAMETERIZED = "Parameterized: "; // $NON-NLS-1$

    protected static final String NL_TEST_PATH_ATTRIBUTE = " testPath=\""; //$NON-NLS-1$

    protected static final String NL_SCRIPT = "Script"; // $NON-NLS-1$

    protected static final String NL_ARG_LIST = "()"; // $NON-NLS-1$

    /**
     * Shared by all tools and appended to icon names in setIcon and setIconName.
     */
    public static String suffix = ""; //$NON-NLS-1$

    // - system constants ------------------------------------------------

    private static final String TRANSFORMED_SOURCE = ToolConstants.get("transformed.source"); // $NON-NLS-1$

    protected static final String NL_DEFAULT_TOOL = "DefaultTool"; //$NON-NLS-1$

    public static final String DEFAULT_ICON = NL_DEFAULT_TOOL;
    
    private static final String NL_VERSION = "v"; // $NON-NLS-1$

    protected static final String NL_UNTITLED = "untitled"; // $NON-NLS-1$

    private static ToolInputProvider defaultToolInputProvider = null;

    static public Tool readFrom(SerializationInput in, Branch parent) throws IOException, ClassNotFoundException {
        Tool tool = null;
        in.startClass();
        String ver = in.readStringVersion();
        try {
	        // Current format: the string version "v", then an int version (only 1 or 2 accepted),
	        // then the class name, then the tool's buffered data.
	        if (ver.equals(NL_VERSION)) {
	            int tver = in.readIntVersion();
	            if (tver<1 || tver>2) {
                    throw new UnsupportedVersion(tver);
	            } else {
	                String name = in.readClassName();
	                
	                // A registered deprecated-tool handler takes over for its class name and
	                // builds the replacement tool itself. The name is checked for a handler before
	                // any reflective lookup.
	                DeprecatedToolHandler handler = getHandlerForClass(name);
	                if(handler != null) {
	                	tool = handler.getReplacementTool(in, parent);
	                	updateCreatedObject(in, tool);
	                	return tool;
	                }
	                
	                try {
	                	Class<?> toolClass = Class.forName(name);
	                	tool = (Tool)toolClass.newInstance();
                        tool.setParentBranch(parent);
	                }
	                catch(Exception e) {
	                    AppLogger.logException(e);
	                    // Class lookup or instantiation failed, so the tool data cannot be parsed.
	                    // This reads an int and skips that many units so reading can continue
	                    // after this entry, and null is returned instead of a tool.
	                    in.skip( in.readInt("") ); //$NON-NLS-1$
	                    return null;
	                }
	                // The listener is told about the new instance before its fields are read, so
	                // it sees the object even when reading fails later.
	                DeserializationListener listener = updateCreatedObject(in,tool);
                    try {
                        // The buffered read runs this tool's readTopExternal through
                        // ToolExternalizable. If the data is newer than this code understands, the
                        // message is reported and the partly read tool is still returned. An
                        // IOException drops the tool, and null is returned.
                        in.readBufferedObject(new ToolExternalizable(tool,tver,name),listener);
                    } catch(UnsupportedVersion uv) {
                        Object obj = AppFeatureProvider.getAppFeature(SerializationMessageCollector.class);
                        if(obj instanceof SerializationMessageCollector) {
                            SerializationMessageCollector collector = (SerializationMessageCollector)obj;
                            AppLogger.logUniqueMessage(collector,ToolConstants.get("file.was.saved.with.a.newer.version.compound",new Object[] {App.getAppName()}), uv); //$NON-NLS-1$
                        }
                        else {
	                        AppLogger.showMessage( ToolConstants.get("file.was.saved.with.a.newer.version.compound",new Object[] {App.getAppName()}) ); //$NON-NLS-1$
	                        AppLogger.logException(uv);
                        }                    
                    } catch(IOException io) {
                        AppLogger.showMessage( ToolConstants.get("error.openning.file",new Object[] {io.getMessage()}) ); //$NON-NLS-1$
                        AppLogger.logException(io);	            
                        tool = null;
                    }
	            }
	        }
	        else /* old classes */ {
	        	// In the oldest format, the string version slot holds the class name itself. On
	        	// this path the tool is read directly, without buffering, and no parent branch is
	        	// set.
	        	Class<?> toolClass = Class.forName(ver);
	        	try {
	                tool = (Tool)toolClass.newInstance();
	            } 
	        	catch (InstantiationException e) {
	                AppLogger.logException(e);
	                throw new IOException(e.getMessage());
	            } 
	        	catch (IllegalAccessException e) {
	                AppLogger.logException(e);
	                throw new IOException(e.getMessage());
	            }
	            tool.readExternal(in);
	        }
        }
        finally {
            // endClass runs on every path, including early returns and exceptions, so the class
            // bracket opened by startClass is always closed.
            in.endClass();
        }
        return tool;
    }
    
    private static DeserializationListener updateCreatedObject(SerializationInput in, Tool tool) {
        DeserializationListener listener = null;
        if( in instanceof DeserializationListenerProvider ) {
            listener = ((DeserializationListenerProvider)in).getDeserializationListener();
            if( null != listener ) {
                listener.createdObject(tool);
            }
        }
        return listener;
    }

    
    ///////////////////////////////////////////////////////////////////////////
    // instance vars and methods
    ///////////////////////////////////////////////////////////////////////////

    private Icon icon = null;
    
    private String iconName = null;
    
    protected transient Branch parentBranch;

    protected RegularExpression pattern = null;

    protected String patternKeys = null;

    private boolean isCanceled=false;

    protected String name;

    protected boolean allowToolbar = true;

    private transient boolean isReferenced = false;

    private Vector<String> dataSourceNames = new Vector<String>();
    
    protected abstract Object applyTool(ToolUsable usable, BatchContext context, 
    		Context constructContext) throws InterruptedException;
    
    public final Object apply(ToolUsable usable, BatchContext context, Context constructContext) throws InterruptedException {
    	// Thread.interrupted clears the interrupt flag as it checks it, so the
    	// InterruptedException is the only remaining signal.
    	if (Thread.interrupted()) throw new InterruptedException();
    	// When the batch limit is reached or the tool is disabled, the tool is skipped and
    	// App.TRUE is returned, so skipping counts as success. A null context bypasses both
    	// checks.
    	if(null != context && (!context.testLimit() || !isEnabled())) return App.TRUE;
    	
    	return applyTool(usable, context, constructContext);    	
    }
    
    public final boolean getApplyResult(ToolUsable usable, BatchContext context, Context constructContext, 
    		boolean toolResult) throws InterruptedException {
    	boolean ret = toolResult;
    	Object obj = apply(usable, context, constructContext);
    	// Only enabled success-indicator tools can turn the combined result false. Any other tool
    	// passes toolResult through unchanged.
    	if (isEnabledSuccessIndicator()) {
    		ret &= isSuccess(obj);
    	}
    	// clear the test data retrieved from a data source
    	if (null != context) context.clearDataRetrieved();
    	
    	return ret;
    }
    
	/**
	 * Returns whether or not this tool can act on a ToolUsable.
	 */
    public boolean accepts(ToolUsable usable) {
      return true;
    }
  
	/**
	 * Returns whether or not this tool can act on a BatchUsable.
	 */
	public boolean accepts(BatchUsable usable) {
		return true;
	}

    /**
     * Returns true if the tool is valid (is allowed within the system). A tool can be
     * invalid if it utilizes a certain feature that is not allowed be present within
     * a given execution context
     * @return boolean
     */
    public boolean isValid() {
        boolean ret = true;
        
        ValidFeaturesDiscriminator vfd = AppFeatureProvider.getAppFeature(ValidFeaturesDiscriminator.class);
        if(null != vfd) ret = vfd.isValidFeature(this);
    
        return ret;
    }

	@Override
	public synchronized Object clone() {
		try {
			// The clone is shallow except for the dataSourceNames vector, which is copied. It
			// shares the pattern and idProvider with the original.
			Object newTool = super.clone();
			((Tool)newTool).dataSourceNames = new Vector<String>(dataSourceNames);
			return newTool;
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}
    
    public final Component createControl() {
        return getNewControl();
    }

    public void close() {
		final ResultWindow window = this.getResultWindow();
    	if (null != window) {
    		SwingUtil.invokeSoonest(
    				new Runnable() {
						public void run() {
				    		window.close();
						}
    				});
    	}
    }

	protected Tool() {
		this(NL_UNTITLED, NL_DEFAULT_TOOL);
	}

	protected Tool(String aName, String anIcon) {
		name = aName;
        iconName = anIcon;
        
        // The icon is resolved from the icon name only when the application console is shown.
        if (App.showAppConsole()) {
        	setIcon(null);
        }
	}
    
    public void activateResults(TextResultWindow win, String text) {
        // The pattern is applied only when it matches with exactly one group per key character.
        // Group i+1 goes to key i: with keys "fl" and two groups, 'f' gets group 1 and 'l' gets
        // group 2.
        if(null == pattern || null == patternKeys || !pattern.search(text) || pattern.getNumMatches() != patternKeys.length()) return;
        
		GenericToolUsable box = new GenericToolUsable();
        for(int i = 0; i < patternKeys.length(); i++) {
            box.setKeyValue(patternKeys.charAt(i), pattern.getMatch(i+1));
        }

		win.view(box);		
	}

    public void configure(Branch parent) {
    	ToolConfigurationExecutor executor = (ToolConfigurationExecutor) 
    		BranchUtil.getBranch(parent, ToolConfigurationExecutor.class);
    	if (null != executor) executor.configure(this);
    }
    
	public void configure() {
		configure((ActionListener) null);
	}

	public void configure(ActionListener applyListener) {
		ToolControl control = getNewControl();
		if( null != control ) control.showDialog(applyListener);
	}
    
	public abstract boolean equals(Object obj);

	public String getButtonText() {
		return this.getName();
    }

	public Tool getTool() {
		return this;
    }

	/**
	 * Returns the icon linked to this tool.
	 */
	public Icon getIcon() {
    	return icon;
    }
	
	public String getToolCategory(){
		return "Integration"; //$NON-NLS-1$
	}
	
	public String getIconName() {
    	return iconName;
    }
    
    public Branch getParentBranch() {
		return parentBranch;
	}

    public void setParentBranch(Branch branch) {
		parentBranch = branch;
	}

	public abstract int hashCode();
	
	public boolean isTransient() {
        return false;
    }

	/**
	 * Return true if the tool is apply boolean whether
	 * or not some test has succeeded or failed. This is used
	 * to automatically denote pass/fail within a Parasoft Report
	 * of Tool results.  For example assertion tests have a boolean
	 * result of whether the assertion was true or false.  This should
	 * be used in conjunction with <code>shouldCreateRegressionControl()</code>
	 * @see <code>shouldCreateRegressionControl()</code>
	 */
	public boolean isSuccessIndicator() {
	    return false;
	}
	
	/**
	 * Returns true if this tool is enabled AND indicates success.
	 * This is a convienience method for any reporting framework
	 * to quickly determine if a report control should be created.
	 */
	public boolean isEnabledSuccessIndicator() {
	    if (enabled && isSuccessIndicator()) return true;
	    
	    return false;
	}
	
	/**
	 * Return true if this Tool is one that should automatically
	 * have a regression control created. By default this returns
	 * the <code>isEnabledSuccessIndicator()</code> value.
	 */
	public boolean shouldCreateRegressionControl() {
		return isEnabledSuccessIndicator();
	}
	
	/**
	 * Returns true if the obj is a boolean and true.
	 * @return true if the obj is a boolean and true.
	 */
	public boolean isSuccess(Object obj) {
	    // This method is meant for success-indicator tools only; calling it on any other tool
	    // raises a firewall message but still evaluates obj.
	    if (!isSuccessIndicator()) AppLogger.firewall("");

		// Only a Boolean true counts as success. Null, other types and Boolean false all fail.
		if (!(obj instanceof Boolean && ((Boolean) obj).booleanValue()))
			return false;
		return true;
	}
	
	/**
	 * Set the icon of this Tool. If the icon is null try to resolve it
	 * based upon the icon name, falling back to the default icon.
	 */
	public final void setIcon(Icon theIcon) {
		
		if (theIcon == null) {
			App app = App.getApp();
			ImageResource images =
				(app == null)
					?	(ImageResource)ResourceBundle.getBundle("com.ellelia.resource.ImageResource") //$NON-NLS-1$
					:	app.getImageResource();
					
			// Default fallback is turned off during the lookup, so a missing key throws
			// MissingResourceException instead of quietly returning a default.
			images.setDefault(false);
			

			try {
				// The static suffix is appended to every icon name lookup. For example, icon
				// "DefaultTool" with suffix "16" looks up "DefaultTool16".
				icon = (Icon) images.getObject(iconName + suffix);
				
			} catch (MissingResourceException e) {
				// Fallback to the default tool icon with the same suffix. If that is also missing,
				// the icon is left null.
				images.setDefault(true);

				try {
					icon = (Icon) images.getObject(NL_DEFAULT_TOOL + suffix);
				} catch (MissingResourceException e2) {
					icon = null;
				}
			}
			
			// Restores default fallback on both paths, since the resource object is shared.
			images.setDefault(true);
		} else {
			icon = theIcon;
		}
	}

	public final void setIcons(Icon theIcon) {
		this.icon = theIcon;
	}
	
	    
    public final boolean setIconName(String anIconName) {
        // without an explicit icon name, derive one from the tool name
		if(anIconName == null) iconName = StringUtil.smush(name);
        else iconName = anIconName;
        
        App app = App.getApp();
        // Returns false when there is no App. When the console is hidden, it returns true without
        // loading an icon.
        if (app == null) return false;
        
        if (!App.showAppConsole()) return true;
        
		icon = app.getIcon(iconName + suffix);
 
		// The default icon replaces a missing one, but false still reports that the requested name
		// was not found.
		if (icon == null) {
			icon = app.getIcon(NL_DEFAULT_TOOL + suffix);
			return false;
		}

		return true;
    }

    public boolean getIsCanceled() {
		return isCanceled;
	}
	public void setIsCanceled(boolean isCanceled) {
		this.isCanceled = isCanceled;
	}

	/**
	 * Returns the context-sensitive buttons that should be shown on the
	 * top Manager.
	 * 
	 * @return array of ActionKey buttons to show on the top Manager.  May
	 * return <tt>null</tt>, which suppresses the display of buttons. 
	 */
	
	public ActionKey[] getManagerKeys() {
		return null;
	}

	public String getName() {
		// The generated name is used only when the flag is on and it is not blank; otherwise the
		// stored name is returned.
		if (usesAutomaticallyGeneratedName) {
			String autoGeneratedName = getAutomaticallyGeneratedName();
			if (autoGeneratedName != null && autoGeneratedName.trim().length() > 0) {
				return autoGeneratedName;
			}
		}
		
		return name;
	}
	
    public ToolControl getNewControl() {
		return new ToolControl(this);
    }

    public RegularExpression getPattern() {
		return pattern;
	}

    public String getPatternKeys() {
		// Null keys are reported as "" so callers need no null check.
		return patternKeys == null ? "" : patternKeys; //$NON-NLS-1$
	}
	    
    /**
     * @see com.ellelia.util.ReadyProvider#isReady()
     */
    public boolean isReady() {
        return isValid();
    }
    
    protected final void oldToolReadExternal(SerializationInput in, int version) throws IOException, ClassNotFoundException {
		switch (version) {
			case 1 : {
				in.readObject(""); //$NON-NLS-1$
				in.readBoolean(""); //$NON-NLS-1$
	            in.readInt(""); //$NON-NLS-1$
				in.readInt(""); //$NON-NLS-1$
	
				if (in.readBoolean("writePattern")) { //$NON-NLS-1$
		            setPatternBC(in.readUTF("pattern")); //$NON-NLS-1$
					patternKeys = (String) in.readObject("patternKeys"); //$NON-NLS-1$
				}
	
				name = in.readUTF("name"); //$NON-NLS-1$
			}
				break;
			case 2 : {
				in.readObject("icon"); //$NON-NLS-1$
	
				if (in.readBoolean("writePattern")) { //$NON-NLS-1$
		            setPatternBC(in.readUTF("pattern")); //$NON-NLS-1$
					patternKeys = (String) in.readObject("patternKeys"); //$NON-NLS-1$
				}
	
				name = in.readUTF("name"); //$NON-NLS-1$
			}
				break;
			// Version 4 reads the icon name first, then falls through to the version 3 layout for
			// the pattern and name.
			case 4 : {
			    iconName = FileUtil.readUTF(in,"iconName"); //$NON-NLS-1$
			    if(version < 8) FileUtil.readUTF(in,"rolloverIconName"); //$NON-NLS-1$
			}
				// fall through
			case 3 : {
				if (in.readBoolean("writePattern")) { //$NON-NLS-1$
		            setPatternBC(in.readUTF("pattern")); //$NON-NLS-1$
					patternKeys = (String) in.readObject("patternKeys"); //$NON-NLS-1$
				}
	
				name = in.readUTF("name"); //$NON-NLS-1$
			}
				break;
			case 5 :
            case 6 :
            case 7 :
            case 8 : {
                // Version 5 has no allowToolbar field, so the default value is kept for it.
                if(version > 5) allowToolbar = in.readBoolean("allowToolbar"); //$NON-NLS-1$

                iconName = FileUtil.readUTF(in,"iconName"); //$NON-NLS-1$
                if(version < 8) FileUtil.readUTF(in,"rolloverIconName"); //$NON-NLS-1$
                
				if (in.readBoolean("writePattern")) { //$NON-NLS-1$
					String patternText = in.readUTF("pattern"); //$NON-NLS-1$
					boolean ignoreCase = in.readBoolean("ignoreCase"); //$NON-NLS-1$
					setPattern(patternText, ignoreCase);
					patternKeys = in.readUTF("patternKeys"); //$NON-NLS-1$
				}
	
				name = in.readUTF("name"); //$NON-NLS-1$
				break;			    
            }
			default :
				throw new IOException(); 
		}
        // derive a missing icon name from the tool name
        if(iconName == null) iconName = StringUtil.smush(name);
        
        if (App.showAppConsole()) {
        	setIcon(null);
        }
	}

	protected void readTopExternal(SerializationInput in, int version) throws IOException, ClassNotFoundException {
        readExternal(in);
	}
		
	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        readToolExternal(in);
	}
	
	protected final void readToolExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version = in.readIntVersion();
		if (version <1 || version > VERSION) {
			throw new UnsupportedVersion(version);
		}
	
		// Versions 1 to 6 have a different layout that includes the name and pattern, so they are
		// handled entirely by oldToolReadExternal.
		if (version <= 6) {
			oldToolReadExternal(in, version);
		} else {
			switch (version) {
			case 7 : // fall through
			case 8 :
				// no data source name or enabled flag stored
				break;
			case 9 :
				addDataSourceName(FileUtil.readUTF(in,"dataSourceName")); //$NON-NLS-1$
				break;
			case 10: { // added enabled property
				enabled = in.readBoolean("enabled", true); //$NON-NLS-1$
				addDataSourceName(FileUtil.readUTF(in,"dataSourceName")); //$NON-NLS-1$
				break;
			}
			// Versions 11 to 14 fall through into each other, so each reads its own new field and
			// then the older ones. Version 14: list, usesAutomaticallyGeneratedName,
			// isCreatedFromPolicy, enabled. Version 11 reads only its names and enabled. The field
			// order must match writeExternal.
			case 14: {
				FileUtil.readUTF(in,"dataSourceName",dataSourceNames);
			}
			// falls through
			case 13: {
				usesAutomaticallyGeneratedName = in.readBoolean("usesAutomaticallyGeneratedName");
			}
			// falls through
			case 12: {	
				isCreatedFromPolicy = in.readBoolean("isCreatedFromPolicy");
			}
			// falls through
			case 11: {			
				// Versions 11 to 13 store the data source names as a count followed by the names.
				// Version 14 has already read them as a list in case 14, so the count is skipped
				// only for the current version.
				if(version < VERSION) {
					int size = in.readInt("dataSourceNamesSize"); //$NON-NLS-1$
					for(int i = 0; i < size; ++i) {
						addDataSourceName(FileUtil.readUTF(in,"dataSourceName")); //$NON-NLS-1$
					}
				}
				enabled = in.readBoolean("enabled", true); //$NON-NLS-1$
				break;
			}
	        default:
	            throw new UnsupportedVersion(version); 
			}

            // These trailing fields are shared by versions 7 to 14 and are read in the same order
            // writeExternal writes them.
            allowToolbar = in.readBoolean("allowToolbar", true); //$NON-NLS-1$
            iconName = FileUtil.readUTF(in,"iconName"); //$NON-NLS-1$
            // Only version 7 still holds the rollover icon name; it is read and discarded to keep
            // the stream aligned.
            if(version < 8) FileUtil.readUTF(in,"rolloverIconName"); //$NON-NLS-1$
            
			if (in.readBoolean("writePattern")) {
				String patternText = in.readUTF("pattern");
				boolean ignoreCase = in.readBoolean("ignoreCase"); 
				setPattern(patternText, ignoreCase);
				patternKeys = in.readUTF("patternKeys"); 
			}

			name = in.readUTF("name"); 
		}
        // derive a missing icon name from the tool name
        if(iconName == null) iconName = StringUtil.smush(name);
        
        if (App.showAppConsole()) {
        	setIcon(null);
        }
	}
    
    /* (non-Javadoc)
     * @see com.ellelia.util.DeserializationCompletedListener#deserializationCompleted()
     */
    public void deserializationCompleted() {
    }	

	private void addDataSourceName(String dataSourceName) {
		// Null and blank names are ignored, so dataSourceNames never holds them.
		if (dataSourceName != null && dataSourceName.trim().length() > 0) {
			dataSourceNames.add(dataSourceName);
		}
	}

	public void setName(String newName) {
		// Observers are notified, and named objects refreshed, only when the name actually
		// changes.
		if ((name == null) || !name.equals(newName)) {
			name = newName;
			setChanged();
			notifyObservers();
			App.refreshAppNamedObjects();
		}
	}

	/**
	 * Older formats stored case-insensitivity as a leading "(?i)" in the pattern text. For
	 * example, "(?i)err" becomes pattern "err" with ignoreCase true; any other text is used
	 * unchanged with ignoreCase false.
	 */
	private void setPatternBC(final String patternText) {
		boolean ignoreCase = false;
		String patternAdjusted = patternText;
		if (null != patternText) {
			if (patternText.startsWith("(?i)")) {
				ignoreCase = true;
				patternAdjusted = patternText.substring(4);
			}			
		}
		setPattern(patternAdjusted, ignoreCase);
	}

    public void setPattern(String patternText, boolean ignoreCase) {
        try {
        	// The pattern is only replaced once the new text compiles. On BadRegExException the
        	// previous pattern stays in place.
        	RegularExpression candidate = RegularExpression.create();
        	candidate.setPattern(patternText, ignoreCase);
        	pattern = candidate;
        } catch (BadRegExException e) {
        }
    }

    public void setPatternKeys(String keys) {
		patternKeys = keys;
	}
	
	public String toString() {
		return getName();
	}

	/**
	 * Equality covers allowToolbar, icon name, pattern and name only. Pattern keys, enabled state
	 * and data source names are not compared.
	 */
	protected final boolean toolEquals(Object obj) {
		if (!(obj instanceof Tool)) return false;
		Tool other = (Tool) obj;
		if ((this.allowToolbar == other.allowToolbar &&
			Util.equals(this.iconName, other.iconName) &&
			Util.equals(this.pattern, other.pattern) &&
			Util.equals(this.name, other.name))) {
			return true;
		}
		return false;
	}

	/**
	 * Writes VERSION 14. The field order must stay in step with the case 14 chain in
	 * readToolExternal.
	 */
	protected void writeExternal(SerializationOutput out) throws IOException {
		out.writeIntVersion(VERSION);
		FileUtil.writeUTF(out,dataSourceNames,"dataSourceName");
		out.writeBoolean(usesAutomaticallyGeneratedName,"usesAutomaticallyGeneratedName");
		out.writeBoolean(isCreatedFromPolicy,"isCreatedFromPolicy");
		out.writeBoolean(enabled,"enabled",true);
		out.writeBoolean(allowToolbar,"allowToolbar",true);
		FileUtil.writeUTF(out,iconName,"iconName");

		// The pattern is written only when both the pattern and its keys are set. A pattern
		// without keys is not saved and reads back as no pattern.
		if (pattern != null && patternKeys != null) {
			out.writeBoolean(true, "writePattern");
			out.writeUTF(pattern.toString(), "pattern");
			out.writeBoolean(pattern.getIgnoreCase(), "ignoreCase");
			out.writeUTF(patternKeys, "patternKeys");
		} else {
			out.writeBoolean(false, "writePattern");
		}

		out.writeUTF(name, "name");
	}
	
	private static class ToolExternalizable implements ParasoftExternalizable {
		
		private Tool tool;
		private int version;
		private String name;
		
		private ToolExternalizable(Tool tool, int version, String name) {
		    this.tool = tool;
		    this.version = version;
		    this.name = name;
		}

        public void readExternal(SerializationInput input) throws IOException, ClassNotFoundException {
            tool.readTopExternal(input, version);
            // Bytes left over after readTopExternal mean a subclass read less than was written.
            // This is reported, but the tool is kept.
            if(input.available() > 0) {
                Object obj = AppFeatureProvider.getAppFeature(SerializationMessageCollector.class);
                if(obj instanceof SerializationMessageCollector) {
                    SerializationMessageCollector collector = (SerializationMessageCollector)obj;
                    AppLogger.logUniqueMessage(collector,ToolConstants.get("tool.not.fully.read"), null); //$NON-NLS-1$
                }
                else {
                    AppLogger.showMessage(ToolConstants.get("tool.not.fully.read")); //$NON-NLS-1$
                }
                AppLogger.firewall("Tool not fully read: " + name);
            }
        }

        public void writeExternal(SerializationOutput output) throws IOException {
            tool.writeExternal(output);
        }
		
	}

	/**
	 * Write out information about class version, the class and which object it represents.
	 */
	public final void writeOn(SerializationOutput out) throws IOException {
		// The layout must mirror readFrom: start class, "v", int version 2, class name, buffered
		// tool data, end class.
		out.startClass(this);
		out.writeStringVersion(NL_VERSION);
		out.writeIntVersion(2);
		out.writeClassName();
		// The name passed here is null because ToolExternalizable uses its name only in the
		// message about unread data when reading.
		out.writeBufferedObject(new ToolExternalizable(this,2,null));
		out.endClass();
	}

    /**
     * Returns true if the given batch usable should be wrapped.
     */
	public boolean wrapBatchUsable(BatchUsable element) {
		return false;
	}

	public boolean isSilent() {
		return false;
	}

	public boolean ignoreArguments() {
		return false;
	}
	
	/**
	 * Return true if this Tool output should be automatically
	 * logged.
	 */
	public boolean autoLog() {
		return true;
	}

	protected BatchContext createBatchContext(BatchUsable usables,
			boolean isRecursive, int flags, Context constructContext, 
			Test test, BatchContext parent) throws InterruptedException {
		return new BatchContext(isRecursive, constructContext, test, parent, this);
	}

	public BatchContext beginBatch(BatchUsable usables,
			boolean isRecursive, int flags, 
			Context constructContext, Test test, BatchContext parent) throws InterruptedException {
		return createBatchContext(usables, isRecursive, flags, constructContext, test, parent); 
	}
	
	public boolean endBatch(BatchContext context, Context constructContext, 
			boolean toolResult) throws InterruptedException {
           // Fails the batch if any tool failed or the context recorded a fatal error.
           if(!toolResult || context.hasFatalErrors()) return false;
           
           return true;
       }

	public ResultWindow getResultWindow() {
			return null;
	}

	/**
	 * Inside the anonymous class, "this" is the provider instance, not the tool. The default
	 * result window ID is therefore this provider object.
	 */
	protected transient ResultIDProvider idProvider = new ResultIDProvider() {
		public Object getResultWindowID() {
			return this;
		}
		
	};
	
	public void setResultIDProvider(ResultIDProvider provider) {
		idProvider = provider;
		// A tool that registers itself as its provider is stored as null. getResultWindowID then
		// returns the tool directly instead of calling itself.
		if (idProvider == this) idProvider = null;
	}
	
	/**
	 * return a unique object that represents this toola for the
	 * purposes of result management. The content of this object
	 * should be such that it represents a snapshot of the output
	 * of the Tool so if more than one ResultWindow is requested
	 * with the same ID then no new Window will be required.
	 * 
	 * Without a result ID provider this is 'this'.
	 * 
	 */
	public Object getResultWindowID() {
		return idProvider == null ? this : idProvider.getResultWindowID();
	}
	
	public ResultWindow createResultWindow(Console console) {
		TextResultWindow win = new TextResultWindow(name);
		
		Tool viewer = (null == console) ? null : console.getViewer();
		
		win.setTools(this, viewer);
		
		return win;
	}
	
	public String getToolTipText() {
		return getName();
	}
	
	public boolean isSwitch(String s) {
		return false;
	}
	
	public boolean getAllowToolbar() {
		return allowToolbar;
	}
	
	public void setAllowToolbar(boolean b) {
		allowToolbar = b;
	}
	
	public final void acceptDrop(Point p, Object obj) {
		if(obj instanceof Usable) {
			BatchExecutor.doActionPerformed(this, obj, (Usable)obj);
		}
	}
	
	public final boolean acceptsDrop(Point p, Object obj) {
		// A mixed batch is accepted if any one of its elements is accepted. It is rejected if
		// empty.
		if(obj instanceof AssortedBatch) {
			AssortedBatch batch = (AssortedBatch)obj;
			for(Iterator<?> it = batch.iterator(); it.hasNext();) {
				if(acceptsDrop(p, it.next())) {
					return true;
				}
			}

			return false;
		} else if(obj instanceof BatchUsable) {
			return accepts((BatchUsable)obj);
		} else if(obj instanceof ToolUsable) {
			Object o = ((ToolUsable)obj).getSpecific();
			if(o instanceof File) {
				File file = (File)o;
				
				// A usable wrapping a directory is always accepted, whatever accepts() says.
				if (file.isDirectory() ) return true;				
			}
			
			// A tree node is judged by the object it wraps rather than by the node itself.
			if(obj instanceof ToolUsableTreeNode){
				if( o instanceof BatchUsable ){
					return accepts((BatchUsable)o);
				} else  if (o instanceof ToolUsable) {
					return accepts((ToolUsable)o);
				} 				
			}
			return accepts((ToolUsable)obj);
		} else if(obj == null) {
			// A null drop is passed to accepts as a null ToolUsable.
			return accepts((ToolUsable)null);
		} else {
			return false;			
		}
	}
	
	public boolean wrapTest() {
		if(this instanceof OutputProviderProvider) {
			for(Iterator<OutputProvider> it = ((OutputProviderProvider)this).getOutputProviders(); it.hasNext();) {
				OutputProvider op = it.next();
				// Outputs chained under the transformed-source provider do not count toward
				// wrapping the test.
				if (op instanceof NamedOutputProvider &&
                    ((NamedOutputProvider)op).getOutputProviderName().equals(TRANSFORMED_SOURCE))
					continue;
				
				if(op.getOutputs().hasNext()) return true;
			}
			
			return false;
		} else if(this instanceof OutputProvider) {
			OutputProvider op = (OutputProvider)this;
			if (op instanceof NamedOutputProvider &&
                    ((NamedOutputProvider)op).getOutputProviderName().equals(TRANSFORMED_SOURCE))
					return false;

			for(Iterator<?> it = ((OutputProvider)this).getOutputs(); it.hasNext();) {
				// Returns true as soon as any output exists.
				return true;
			}
		}

		return false;
	}
	
	public ToolDescriptor getDescriptor() {
		ToolManager toolManager = AppFeatureProvider.getAppFeature(ToolManager.class);
		if(toolManager != null) {
			for(Iterator<ToolDescriptor> descriptors =  toolManager.getToolDescriptors(); descriptors.hasNext();) {
				ToolDescriptor descriptor = descriptors.next();
				// Only a descriptor for this exact class matches; a descriptor for a superclass
				// does not.
				if(descriptor.getDescribedClass() == getClass()) return descriptor;
			}
		}
		
		return null;
	}

	public final String getDescriptionKey() {
		String ret = null;
		ToolDescriptor desc = getDescriptor();
		if (desc != null) {
		    // For example, a descriptor shown as "Foo Bar" gives "tool.description.foo.bar".
		    ret = DESCRIPTION_PREFIX + desc.toString().replaceAll(" ", ".").toLowerCase();
		
		} else {
		    ret = DESCRIPTION_PREFIX + 
		        ClassUtil.getSimpleClassName(getClass()).replaceAll(" ", ".").toLowerCase();
		}
			
        return ret;
	}

    public boolean isSingleton() {
        ToolDescriptor d = getDescriptor();
        // A tool with no descriptor counts as a singleton.
        if(null == d || d.getToolBarConstraints() == ToolDescriptor.TOOLBAR_SINGLE) return true;
        else return false;
    }
    
	public static void setDefaultToolInputProvider(ToolInputProvider input) {
		defaultToolInputProvider = input;
	}

	public ToolInputProvider getInputProvider() {
		return defaultToolInputProvider;
	};

	/**
	 * Called to allow a tool to prepare for some execution.
	 * @param context the PrepareContext governing the preparation
	 * @return <tt>true</tt> on success, <tt>false</tt> if an error occurred
	 */
	public boolean prepare(PrepareContext context)
			throws InterruptedException {
		return true;
	};

	private static final Vector<DeprecatedToolHandler> deprecatedToolHandlers = new Vector<DeprecatedToolHandler>();
	
	public static void addDeprecatedToolHandler(DeprecatedToolHandler handler) {
		deprecatedToolHandlers.add(handler);
	}
	
	/**
	 * The first handler registered for a class name wins.
	 */
	private static DeprecatedToolHandler getHandlerForClass(String className) {
		for( Iterator iterator = deprecatedToolHandlers.iterator(); iterator.hasNext(); ) {
			DeprecatedToolHandler handler = (DeprecatedToolHandler)iterator.next();
			if( handler.getToolClassName().equals(className) )
				return handler;
		}
		
		return null;
	}
	
	public static boolean hasCreateOutput(int status) {
		if( (status & Tool.CREATE_OUTPUT) != 0 ) { return true; }
		return false;
	}

	public static boolean hasShowOutput(int status) {
		if( (status & Tool.SHOW_OUTPUT) != 0 ) { return true; }
		return false;
	}

	public boolean allowDelete() {
		return true;
        }

	public abstract int hasErrorOutput();

	public abstract boolean hasNonErrorOutput();

    /**
     * Returns a descendent of this tool that has an output result visible
     * to the user, or null if there is not one. If there are multipart parts
     * with visibility at multiple levels the one closest to this is applied.
     * If there are multiple visibile descendents at the same level, the first
     * one found is returned.
     * @return descendant tool with visible output or null
     */
	public Tool getVisibleOutput() {
	    OutputResult result = getVisibleOutput(0);
	    if(null != result) {
	        // When the chosen output is an error output, the tool itself is returned rather than
	        // the descendant.
	        if(result.isErrorOutput) return this;
	        else return result.tool;
	    }
	    
	    return null;
	}

	private OutputResult getVisibleOutput(int depth) {
	    OutputResult result = null;
	    
		if(this instanceof OutputProviderProvider) {
			for(Iterator<OutputProvider> ops = ((OutputProviderProvider)this).getOutputProviders(); ops.hasNext();) {
				OutputProvider op = ops.next();
				for(Iterator<?> it = op.getOutputs(); it.hasNext();) {

					Object next = it.next();
					if (next instanceof Tool) {
						
						OutputResult r = ((Tool)next).getVisibleOutput(depth+1);
						if(null != r && r.trumps(result)) {
						    result = r;
					        // The result's tool is overwritten with the direct child at each
					        // level, so the top call reports the direct child whose subtree holds
					        // the output.
					        result.tool = (Tool)next;
						}
					} 
				}
			}
		} else if(this instanceof OutputProvider){
			for(Iterator<?> it = ((OutputProvider)this).getOutputs(); it.hasNext();) {
				Object next = it.next();
				if (next instanceof Tool) {
					OutputResult r = ((Tool)next).getVisibleOutput(depth+1);
					if(null != r && r.trumps(result)) {
					    result = r;
				        result.tool = (Tool)next;
					}
				} 
			}
		}
		
		// This tool's own output is considered only when no descendant offered one.
		if(result == null) {
		    if(hasErrorOutput() == Tool.USE_OUTPUT_ALWAYS) {
                result = new OutputResult(this, depth, true);
            } else if(hasNonErrorOutput()) {
		        result = new OutputResult(this, depth, false);
		    }
		}
		
		return result;
	}

    public OutputProvider getResultCollectorOutputProvider() {
        if(this instanceof OutputProviderProvider) {
            // Only the first output provider is returned.
            for(Iterator<OutputProvider> ops = ((OutputProviderProvider)this).getOutputProviders(); ops.hasNext();) 
                return ops.next();
        }
        else if(this instanceof OutputProvider) {
            return (OutputProvider)this;
        }
        
        return null;
    }

    public OutputProvider getInterestedOutput(Object obj) {
        OutputResult result = getInterestedOutput(this, 0, obj);
        if(null != result) return result.op;
        return null;
    }

	/**
	 * Depth grows by one per output level, and trumps() chooses between candidates. A
	 * NamedObjectReference is not searched through.
	 */
	private static OutputResult getInterestedOutput(Object toVisit, int depth, Object obj) {
		
		// do not visit named object
		if( toVisit instanceof NamedObjectReference ) 
			return null;
		
	    OutputResult result = null;
        if(toVisit instanceof OutputProviderProvider) {
            for(Iterator<OutputProvider> it = ((OutputProviderProvider)toVisit).getOutputProviders(); it.hasNext();) {
            	OutputResult r = getInterestedOutput2(it.next(), depth, obj);
            	if(null != r && r.trumps(result)) result = r;
            }
            
            return result;
        } else if(toVisit instanceof OutputProvider) {
        	result = getInterestedOutput2((OutputProvider)toVisit, depth, obj);
        }
        return result;
	}
	
	private static OutputResult getInterestedOutput2(OutputProvider op, int depth, Object obj) {
		OutputResult result = null;
            for(Iterator<?> it = op.getOutputs(); it.hasNext();) {
		    OutputResult r = getInterestedOutput(it.next(), depth+1, obj);
		    if(null != r && r.trumps(result)) result = r;
		}
		// A provider offers itself only when none of its descendants is interested.
		if(null == result && op.isValidOutput(obj)) result = new OutputResult(op, depth);
		return result;
	}

	public int usesErrorOutput() {
		int uses = hasErrorOutput();
		// Result is the highest level found across this tool and all chained tools. The search
		// stops as soon as ALWAYS is found.
		if(uses == Tool.USE_OUTPUT_ALWAYS) return Tool.USE_OUTPUT_ALWAYS;
		else {
			if(this instanceof OutputProviderProvider) {
				for(Iterator<OutputProvider> ops = ((OutputProviderProvider)this).getOutputProviders(); ops.hasNext();) {
					OutputProvider op = ops.next();
					for(Iterator<?> it = op.getOutputs(); it.hasNext();) {
	
						Object next = it.next();
						if (next instanceof Tool) {
							int x = ((Tool)next).usesErrorOutput();
							if(x > uses) uses = x;
							if(uses == Tool.USE_OUTPUT_ALWAYS) return uses;
						} 
					}
				}
			} else if(this instanceof OutputProvider){
				for(Iterator<?> it = ((OutputProvider)this).getOutputs(); it.hasNext();) {
					Object next = it.next();
					if (next instanceof Tool) {
						int x = ((Tool)next).usesErrorOutput();
						if(x > uses) uses = x;
						if(uses == Tool.USE_OUTPUT_ALWAYS) return uses;
					} 
				}
			}
			return uses;
		}
	}
	
	public String address(){
		String text = super.toString();
		// For example, "com.ellelia.tool.X@1f2a" becomes "@1f2a". Text without '@' is returned
		// whole.
		int idx = text.indexOf('@');
		return (idx > -1) ? text.substring(idx) : text;
	}

	/**
	 * This method should be used by Tools which have an 
	 * output provider with more than one output, to create a group name like:
	 *                 <ToolName>: <OutputName>
	 * This makes resultWindow ID's different (by Title), so that separate
	 * ResultWindows are created for each output.
	 */
	public String getGroupName(Usable usable) {
		if(usable == null) return getName();
		else return getName() + ": " + usable.toString();
	}

	public String getReportType() {
		return null;
	}
    
    public boolean isProjectExecutionTool() {
        return false;
    }

    protected boolean enabled = true;

	protected String analysisType = "functional_analysis";

	private boolean isCreatedFromPolicy = false;

	private boolean usesAutomaticallyGeneratedName = false;
	
	public void setAttributes(AttributeHandler handler) {
	    setAttributes(handler, true);
	}
	
	public void setAttributes(AttributeHandler handler, boolean useDefault) {
		//default attributes
		if(handler.getAttribute("tool_name") == null) handler.setAttribute("tool_name", getName());
		// Only attributes not already set are filled in, so values from the handler take priority.
		if(handler.getAttribute("analysis_type") == null) handler.setAttribute("analysis_type", getAnalysisType());		
	}
	
	public String getAnalysisType() {
		return analysisType;
	}
	
	private Iterator<DataSourceUser> getDataSourceUsers() {
		// A set, so a user reached through more than one provider is visited only once.
		Set<DataSourceUser> set = new HashSet<DataSourceUser>();
		
		if(this instanceof OutputProviderProvider) {
			for(Iterator<OutputProvider> ops = ((OutputProviderProvider)this).getOutputProviders(); ops.hasNext();) {
				
				OutputProvider op = ops.next();
				for(Iterator<?> it = op.getOutputs(); it.hasNext();) {
					Object output = it.next();
					if (output instanceof DataSourceUser) {
						set.add((DataSourceUser)output);
					}
				}				
			}
		} else if(this instanceof OutputProvider) {
			OutputProvider op = (OutputProvider)this;
			for(Iterator<?> it = op.getOutputs(); it.hasNext();) {
				Object output = it.next();
				if (output instanceof DataSourceUser) {
					set.add((DataSourceUser)output);
				}
			}
		}
		return set.iterator();
	}	
		
	/**
	 * @see com.ellelia.data.DataSourceUser#dataSourceNameChanged(String, String)
	 */
	public void dataSourceNameChanged(String oldName, String newName) {
		for( int i = 0; i < dataSourceNames.size(); ++i ) {
			String dataSourceName = dataSourceNames.elementAt(i);
            
			// A name is replaced only if the old name no longer resolves, meaning the owner has
			// already renamed the source. The change is then forwarded to chained data-source
			// users.
			if( StringUtil.equals(oldName, dataSourceName) && 
					getDataSource(oldName) == null )
				dataSourceNames.setElementAt(newName, i);
		}
		
		for( Iterator<DataSourceUser> it = getDataSourceUsers(); it.hasNext(); ) {
			DataSourceUser user = it.next();
			user.dataSourceNameChanged(oldName, newName);
		}
	}


	protected void addWritableDataSources(TopBatchContext topBatchContext) {
		SortedSet<String> set = getWritableDataSourceNames();
		if (null == set) return;
		
		for (Iterator<String> it = set.iterator(); it.hasNext();) {
			String dsName = it.next();
			DataSource ds = getDataSource(dsName);
			// A writable source is added only if this tool uses one of its writable columns.
			if (null != ds && isUsingDataSource(new TreeSet<String>(ds.getWritableColumnNames()))) {
				topBatchContext.addDataSource(ds);
			}
		}		
	}

	public void addDataSources(TopBatchContext topBatchContext) {
		
		for( Iterator<DataSourceUser> users = getDataSourceUsers(); users.hasNext(); ) {
			DataSourceUser user = users.next();
			user.addDataSources(topBatchContext);
		}
		
		addPossibleDataSources(topBatchContext);
	}
	
	public boolean directlyUsesDataSource(String dsName) {
		return false;
	}
	
	public boolean usesWritableDataSource(String dsName){
	    Vector<DataSource> usedDataSources = getUsedWritableDataSources();
	    String writableDataSourceName;
	    
	    if( null != usedDataSources ) {
			for( Iterator iterator = usedDataSources.iterator(); iterator.hasNext(); ) {
				DataSource writableDataSource = (DataSource)iterator.next();
				
				writableDataSourceName = writableDataSource.getName();
				if( null != writableDataSourceName && writableDataSourceName.equals(dsName) ){
				    return true;
				}
			}
		}
	    
		return false;
	}

	public void addReferencedColumnNames(Set<String> columnNames) {
		// by default no column names are added
	}
	
	
	public void acceptVisitor(DataSourceUserVisitor visitor) {
		visitor.visit(this);
		for( Iterator<DataSourceUser> itr = getDataSourceUsers(); itr.hasNext(); ) {
			DataSourceUser user = itr.next();
			user.acceptVisitor(visitor);
		}
	}

	public final String getDefaultCommand() {
		StringBuffer buffer = new StringBuffer(getName());
		
		char c;
		int dest = 0;
		
		// Compacts in place, dropping whitespace and lowercasing uppercase letters: "My Tool"
		// becomes "mytool". dest never passes i, so no unread character is overwritten. An
		// all-whitespace name gives "".
		for( int i = 0; i < buffer.length(); ++i ) {
			c = buffer.charAt(i);
		
			if( Character.isWhitespace(c) ) continue;
			
			if( Character.isUpperCase(c) ) {				
				buffer.setCharAt(dest, Character.toLowerCase(c));	
				dest++;			
			} else {				
				buffer.setCharAt(dest, c);
				dest++;
			}
		}
		
		if( dest > 0 ) {
			buffer.setLength(dest);
			return buffer.toString();
		} else return "";
	}
	
	/**
	 * This method is for use in GUI code
	 */
	public boolean matches(Component control) {
		boolean ret=false;
		if( control instanceof ToolControl )
            ret = this == ( ((ToolControl)control).getTool() ) && (control).isEnabled();
		return ret;
	}
	
	public boolean getIsReferenced() {
		return isReferenced;
	}
	
	public void setIsReferenced(boolean aBool) {
		// Only direct outputs are set here; outputs that are tools pass the flag on to their own
		// outputs.
		isReferenced = aBool;
		// propagate the flag to the chained outputs
		if( this instanceof OutputProviderProvider) {
			for(Iterator<OutputProvider> ops = ((OutputProviderProvider)this).getOutputProviders(); ops.hasNext();) {
				
				OutputProvider op = ops.next();
				for(Iterator<?> it = op.getOutputs(); it.hasNext();) {
					Object output = it.next();
					if (output instanceof ReferenceableObject ) {
						((ReferenceableObject)output).setIsReferenced( aBool );
					}
				}				
			}
		} else if(this instanceof OutputProvider) {
			OutputProvider op = (OutputProvider)this;
			for(Iterator<?> it = op.getOutputs(); it.hasNext();) {
				Object output = it.next();
				if (output instanceof ReferenceableObject ) {
					((ReferenceableObject)output).setIsReferenced( aBool );
				}
			}
		}
	}
	
	/**
	 * Null when no DataSourceOwner is found above this tool.
	 */
	public final SortedSet<String> getDataSources() {
            SortedSet<String> result = null;
            DataSourceOwner owner = (DataSourceOwner)BranchUtil.getBranch(this, DataSourceOwner.class);
            if( null != owner ) {
			result = owner.getDataSourceNames(this);
            }
            return result;
        }
	
	/**
	 * Returns an empty set when there is no owner; the owner's own result is returned as it is.
	 */
	public SortedSet<String> getWritableDataSourceNames() {
		SortedSet<String> result = null;
        DataSourceOwner owner = (DataSourceOwner)BranchUtil.getBranch(this, DataSourceOwner.class);
        if( null != owner ) {
            result = owner.getWritableDataSourceNames();
        }
        else {
        	result = new TreeSet<String>();
        }
        return result;
	}
	
	public SortedSet<String> getWritableColumnNames() {
		int writableType = getWritableType();
		
		SortedSet<String> result = new TreeSet<String>();
		DataSource ds = null;
		
		SortedSet<String> set = getWritableDataSourceNames();
		
		if (null == set) return result; 
		
		for (Iterator<String> it = set.iterator(); it.hasNext();) {
			String dsName = it.next();
			ds = getDataSource(dsName);
			if (ds != null && ds.isWritableType(writableType)) {
				result.addAll(ds.getWritableColumnNames());
			}
		}
		
		return result;
	}
	
	private int getWritableType() {
		// Defaults to 2. It becomes 1 only when the virtual index type is SET_UP_TEST, and stays 2 with a
		// firewall message when no owner is found.
		int ret = 2;
		 VirtualDataSourceOwner owner = (VirtualDataSourceOwner)
			 BranchUtil.getBranch(parentBranch, VirtualDataSourceOwner.class);
		 if (null != owner) {
			 VirtualDataSourceIndex index = owner.getIndex(this);
			 if (index.getType() == VirtualDataSourceIndex.SET_UP_TEST) {
				 ret = 1;
			 }
		 }
		 else {
			 AppLogger.firewall("Cannot find owner!");
		 }
		 
		 return ret;
	}

	public DataSource getDataSource(String name) {
    	DataSource ds = null;
	    DataSourceOwner owner = 
	    		(DataSourceOwner)BranchUtil.getBranch(this, DataSourceOwner.class);
	    if (null != owner) {
    		ds = owner.resolveDataSource(name);
	    }
	    return ds;
	}

	public final boolean isDataSourceAvailable() {
	    SortedSet<String> ss = getDataSources();
	    return (null != ss && !ss.isEmpty());
	}
	
	public String getDataSourceName() {
		String dataSourceName = null;
		// The first stored name is used; when it is missing or blank, the subclass's alternate
		// name is used.
		if( dataSourceNames.size() > 0 ) { dataSourceName = dataSourceNames.elementAt(0); }
		if( !StringUtil.hasContent(dataSourceName) ) 
			dataSourceName = getAlternateDataSourceName();
		
		return dataSourceName;
	}
	
	public final String getDataSourceNameWithType() {
		String dataSourceName = null;
		// Unlike getDataSourceName, no alternate name is tried. An unresolved name is returned as
		// stored.
		if (dataSourceNames.size() > 0) {
			dataSourceName = dataSourceNames.elementAt(0);
			DataSource ds = getDataSource(dataSourceName);
			if (null != ds) {
				dataSourceName = ds.toString();
			}
		}
		return dataSourceName;
	}
	
	public final Vector<String> getDataSourceNames() {
		// Returns the live vector, not a copy, so callers change this tool's names directly.
		return dataSourceNames;
	}
	
	public final void setDataSourceName(String dataSourceName) {
		dataSourceNames.clear();
		addDataSourceName(dataSourceName);
	}

	public final void setDataSourceNames(List<String> dataSourceNames) {
		this.dataSourceNames.clear();
		if( null != dataSourceNames ) {
			for(Iterator<String> it = dataSourceNames.iterator(); it.hasNext();) {
				addDataSourceName(it.next());
			}
		}
	}
		
    public SortedSet<Property> getProperties() {
        SortedSet<Property> result = null;
        PropertyOwner owner = (PropertyOwner)BranchUtil.getBranch(this, PropertyOwner.class);
        if( null != owner ) result = owner.getProperties();
        // Never null: an empty set is returned when no owner or properties are found.
        if( null == result ) result = new TreeSet<Property>();
        return result;
    }
    
    public Property getProperty(String name) {
    	SortedSet<Property> properties = getProperties();
    	Property p;
    	for(Iterator<Property> itr = properties.iterator(); itr.hasNext();) {
    		p = itr.next();
    		if( p.getName().equals(name) ){
    			return p;
    		}
    	}
    	return null;
    }
        
    public boolean isEnabled() {
        return enabled;
    }
    
    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }
    
    public boolean isAggregatable(ToolCollector collector) {
        return collector.allowsTool(this);
    }

    public void setAnalysisType(String type) {
    	analysisType = type;
    }
    
    public void adjustBasedOnInput(ToolUsable usable) {
    	//the default implementation does nothing
    }
    
    public void updateEnableStatus(boolean isStaticThread) {
    }

    /**
     * This method will be overridden by the child class to write any necessary information as a value in
     * the "Configuration" element. For example:
     * <br>
     * &nbsp;&nbsp;&nbsp;&nbsp;foo="bar"...
     * <br>
     * where "foo" is an attribute of "Configuration"
     * 
     * 
     * This method will be called prior to writeAuxiliaryData()
     * 
     * 
     * @param out
     * @param wc
     * @throws IOException
     */
    public void writeConfigurationAttributes(Writer out, WriteContext wc)
        throws IOException {
    }

    /**
	 * This method will be overridden by the child class to write any necessary
	 * information not written out in the "Configuration" element itself or as a
	 * Child element of the "Configuration" element.
	 *  
	 * @param out
	 * @throws IOException
	 */
	public void writeAuxiliaryData(Writer out, WriteContext wc)
			throws IOException {
	}

	public void writeXML(Writer out, WriteContext wc) throws IOException {
		// Order matters: the type and subclass attributes must be written before NL_END closes the
		// start tag, and auxiliary data and chained tools go inside the element.
		out.write(NL_CONFIGURATION);

		String toolType;
		ToolDescriptor descriptor = getDescriptor();
		if (descriptor != null) {
			toolType = descriptor.toString();
		} else {
			toolType = ClassUtil.getSimpleClassName(getClass());
		}
		out.write(XMLUtil.getAttribute(NL_TYPE, toolType));
		
		writeConfigurationAttributes(out, wc);
		
		out.write(NL_END);

		writeAuxiliaryData(out, wc);

		writeChainedToolsXML(out, wc);

		out.write(NL_CONFIGURATION2);
	}


	protected void writeChainedToolsXML(Writer out, WriteContext wc)
						throws IOException {
		
		Iterator<OutputProvider> it = getChainedOutputs();
		// The ChainedTools wrapper is written whenever any provider exists, even if every chained
		// tool is skipped.
		if( it.hasNext() ){
			// Built once from the context's state on entry. For example, path "/Suite", prefix ""
			// and name "Call" give "/Suite/Call".
			StringBuffer testPathBuf = new StringBuffer(wc.getCurrentTestPath());
			testPathBuf.append("/");
			testPathBuf.append(wc.getPrefix());
			testPathBuf.append(getName());
			String testPath = testPathBuf.toString();
			
			out.write(NL_CHAINED_TOOLS1);
	
			OutputProvider obj;
			while( it.hasNext() ) {
				obj = it.next();
				String prefix = "";
				
				if( obj instanceof NamedOutputProvider ) {
					// For example, a provider named "Response" gives prefix "Response->".
					prefix = ((NamedOutputProvider)obj).getOutputProviderName() + "->";
				}		
				wc.setPrefix( prefix );
				Iterator<?> tools = obj.getOutputs();
				
				Object itObj;
				while( tools.hasNext() ) {
					itObj = tools.next();
					if (itObj instanceof Tool) {
						Tool aTool = (Tool) itObj;
						// Disabled tools and tools that opt out of reporting are skipped.
						if(aTool.shouldReport() && aTool.isEnabled()) {
							out.write(NL_CHAINED_TOOL_NAME);
							out.write(prefix);
							out.write(XMLUtil.toXML(aTool.getName(), false));
							out.write(NL_SINGLE_QUOTE);
							out.write(NL_TEST_PATH_ATTRIBUTE);
							out.write(XMLUtil.toXML(testPath, false, true));
							out.write(NL_SINGLE_QUOTE);
							out.write(NL_END);
							wc.setPrefix(prefix);
							// The context's prefix and test path are left as the last chained tool
							// set them.
							wc.setCurrentTestPath(testPath);
							aTool.writeXML(out, wc);
							out.write(NL_CHAINED_TOOL2);
						}	
					}
				}
			}	
			out.write( NL_CHAINED_TOOLS2 );
		}
	}
	
	public boolean shouldReport() {
		return true;
	}
	
	private Iterator<OutputProvider> getChainedOutputs() {
    	if(this instanceof OutputProviderProvider) {
    		return ((OutputProviderProvider)this).getOutputProviders(); 
    	}
    	else if( this instanceof OutputProvider ) {
    		return new SingleIterator<OutputProvider>((OutputProvider)this);
    	}
    	else {
    		return new EmptyIterator<OutputProvider>();
    	}
    }
	
	public boolean getIsCreatedFromPolicy() {
		return isCreatedFromPolicy;
	}
	
	public void setIsCreatedFromPolicy(boolean isCreatedFromPolicy) {
		this.isCreatedFromPolicy = isCreatedFromPolicy;
	}
	
	/**
	 * @return <tt>true</tt> if the tool can accept data source
	 */
	public boolean canAcceptDataSource() {
		return false;
	}
	
	public Set<String> getDataSourceColumnsSet() {
		DataSource ds = getDataSource(getDataSourceName());
		Set<String> columnsSet = null;
		if (ds != null) {
			Vector<String> c = ds.getColumnNames();
			columnsSet = getDataSourceColumnsSet(c);
		}
		return columnsSet;
	}
	
	private Set<String> getDataSourceColumnsSet(final Vector<String> columnNames) {
		Set<String> columnsSet = null;
		// Null column names are dropped and the rest sorted. Returns null when there is no column
		// list.
		if (columnNames != null) {
			columnsSet = new TreeSet<String>();
			for(final String columnName : columnNames) {
				if (columnName != null) {
					columnsSet.add(columnName);
				}
			}
		}
		return columnsSet;
	}
	
	/**
	 * adds data sources determined using variable references 
	 * @param topBatchContext
	 */
	protected final void addPossibleDataSources(final TopBatchContext topBatchContext) {

		List<DataSource> possibleDataSources = topBatchContext.getPossibleDataSources();
		if (possibleDataSources != null) {
			for(final DataSource ds : possibleDataSources) {
				// A possible data source is added only when this tool uses one of its virtual
				// column names.
				Set<String> columnNames = getDataSourceVariableColumnNames(ds.getName());
				if (columnNames != null && !columnNames.isEmpty()) {
					if (isUsingDataSource(columnNames)) {
						topBatchContext.addDataSource(ds);
					}
				}
			}
		}
	}
	
	/**
	 * returns <tt>true</tt> if this tool is using given <code>dsName</code> 
	 * data source by some column
	 * @param dsName the data source name
	 * @return returns <tt>true</tt> if this tool is using given data source by some column
	 */
	protected final boolean isUsingGivenDataSource(final String dsName) {
		DataSource ds = getDataSource(dsName);
		if (ds == null) {
		    // An unresolved name is passed on as null columns for the subclass to judge.
		    return isUsingDataSource(null);
		}

		Set<String> columnNames = getDataSourceColumnsSet(ds.getColumnNames());
		return isUsingDataSource(columnNames);
	}
	
	public boolean isUsingDataSource() {
		Set<String> columnsSet = getDataSourceColumnsSet();
		return isUsingDataSource(columnsSet);
	}
	
	protected boolean isUsingDataSource(final Set<String> columnNames) {
		return false;
	}
		
	/**
	 * returns set of column names for given data source (virtual)name, if
	 * this tool is connected with a virtual data source owner
	 * @param dataSourceName the data source name
	 * @return affected data sources columns or <code>null</code>
	 */
	protected Set<String> getDataSourceVariableColumnNames(String dataSourceName) {
		Set<String> names = null;
		VirtualDataSourceOwner owner = (VirtualDataSourceOwner)
										BranchUtil.getBranch(parentBranch, VirtualDataSourceOwner.class);
		if (owner != null) {
			List<String> columnNames = owner.getVirtualDataSourceColumnNames(dataSourceName);
			// Returns null, never an empty set, when no virtual owner or columns exist.
			if (columnNames != null && !columnNames.isEmpty()) {
				names = new TreeSet<String>();
				names.addAll(columnNames);
			}
		}
		
		return names;
	}
    
    public boolean usesAutomaticallyGeneratedName() {
    	return usesAutomaticallyGeneratedName;
    }
    
    public void setUsesAutomaticallyGeneratedName(boolean usesAutomaticallyGeneratedName) {
    	this.usesAutomaticallyGeneratedName = usesAutomaticallyGeneratedName;
    }
    
    /**
     * This method will be implemented in descendants which allowes to generate names automatically
     * @return name generated based upon the values of the tool configuration parameters
     */
    public String getAutomaticallyGeneratedName() {
    	// Raises a firewall message because subclasses that enable generated names are expected to
    	// override this; null makes getName use the stored name.
    	AppLogger.firewall("Calling an empty implementation.");
    	return null;
    }

	/**
	 * 
	 * @return true if the tool supports automatically generated name
	 * 			false otherwise 
	 */
	public boolean canUseAutoGeneratedName() {
		return false;
	}
	
	protected String getAlternateDataSourceName() {
		return null;
	}

	protected Vector<DataSource> getUsedWritableDataSources() {
		// Stays null unless at least one writable data source is in use.
		Vector<DataSource> dataSources = null;
		SortedSet<String> set = getWritableDataSourceNames();
		if (set != null) {
			for (String dsName : set) {
				DataSource ds = getDataSource(dsName);
				if (ds != null && isUsingDataSource(new TreeSet<String>(ds.getWritableColumnNames()))) {
					if (dataSources == null) {
						dataSources = new Vector<DataSource>();
					}
					dataSources.addElement(ds);
				}
			}
		}
		return dataSources;
	}

    /**
	 * Retrieves expected number and type of arguments the tool normally takes as _arguments
	 * or nested elements. This allows end-users to configure tools without having to open 
	 * specific tool configuration dialog.
	 * 
	 * @return expected arguments
	 */
	public ExpectedArgs getExpectedArgs() {
		return ExpectedArgs.ZERO_OR_ONE;
	}

}
