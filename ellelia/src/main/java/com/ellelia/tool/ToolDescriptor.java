package com.ellelia.tool;

import com.ellelia.file.ClassDescriptor;
import com.ellelia.util.AppLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A ClassDescriptor for Tool instances.  Instances of this class
 * register a tool type with the tool framework: <br>
 * <blockquote style="border: 1pt solid black">
 * <font size=-1><code>
 * toolManager.addTool( new ToolDescriptor("Abs Tool", AbsTool.class,
 * ToolDescriptor.TOOLBAR_MULTIPLE, false) );
 * </code></font>
 * </blockquote>
 * <p>
 * The framework will create instances of Tools in accordance with descriptions
 * that describe the Tool's class.
 */
public class ToolDescriptor extends ClassDescriptor
{
  /**
   * Name of the optional static method that canAccept looks up.
   */
  private static final String NL_CAN_ACCEPT= "canAccept";

  // constants
  public static final int TOOLBAR_NONE = 0;
  public static final int TOOLBAR_SINGLE = 1;
  public static final int TOOLBAR_MULTIPLE = 2;

  private boolean defaultToolBar;
  /**
   * ToolManager only checks whether this is TOOLBAR_NONE when it decides to allow a new tool on a
   * toolbar.
   */
  private int toolBarConstraints;
  
  private boolean isPreferredTool;
  private boolean isPreferredOutput;
  
  private String featureSet;

  /**
   * Creates a new Tool descriptor
   *
   * @param description Description of the tool type
   * @param theClass the class used for the tool
   * @param toolBarConstraints the toolbar constraints (<b>TOOLBAR_NONE</b>,
   * <b>TOOLBAR_SINGLE</b>, or <b>TOOLBAR_MULTIPLE</b>)
   * @param defaultToolBar if tool class will be shown in default toolbar
   */
  public ToolDescriptor(String description, Class theClass, int toolBarConstraints, boolean defaultToolBar)
  {
    // Short form: not a preferred tool, not a preferred output, and no feature set.
    this( description, theClass, toolBarConstraints, defaultToolBar, false, false, null );
  }
   
  /**
   * Creates a new Tool descriptor with some extra preferences.
   *
   * @param description Description of the tool type
   * @param theClass the class used for the tool
   * @param toolBarConstraints the toolbar constraints (<b>TOOLBAR_NONE</b>,
   * <b>TOOLBAR_SINGLE</b>, or <b>TOOLBAR_MULTIPLE</b>)
   * @param defaultToolBar if tool class will be shown in default toolbar
   * @param isPreferredTool true if this tool should be suggested as a preferred tool by the UI
   * @param isPreferredOutput true if this tool should be suggested as a preferred output by the UI
   * @param featureSet the feature set name, or null if none.
   */
  public ToolDescriptor(String description, Class theClass, int toolBarConstraints, boolean defaultToolBar, boolean isPreferredTool, boolean isPreferredOutput, String featureSet)
  {
    super( description, theClass );
    this.toolBarConstraints= toolBarConstraints;
    this.defaultToolBar= defaultToolBar;
    this.isPreferredTool = isPreferredTool;
    this.isPreferredOutput = isPreferredOutput;
    this.featureSet = featureSet;
  }

  /**
   * Gets the tool bar constraints
   */
  public int getToolBarConstraints()
  {
    return toolBarConstraints;
  }

  /**
   * Returns when tool class will be shown in default toolbar
   */
  public boolean isDefaultToolBar()
  {
   return defaultToolBar;
  }
  
  /**
   * Returns true if this tool type is a preferred tool.
   */
  public boolean isPreferredTool(){
	  return isPreferredTool;
  }
  
  /**
   * Returns true if this tool type is a preferred output.
   */
  public boolean isPreferredOutput(){
	  return isPreferredOutput;
  }
  
  /**
   * Helper method to instantiate a new Tool corresponding with this tool type descriptor.
   */
  public Tool createTool()
  {
   // The described class must be a Tool, or this cast throws ClassCastException.
   return(Tool) createObject();
  }

  /**
   * Queries the new tool of this subclass using its <b>canAccept</b> static method.
   * If it does not have a <b>canAccept</b> static method then <b>true</b> is returned.
   * @param tu the new tool's usable
   */
  public boolean canAccept(ToolUsable tu)
  {
   Class cl= getDescribedClass();
   try
   {
    // getMethod finds only a public canAccept(ToolUsable), whether declared or inherited. It is
    // invoked with a null target, so it must be static.
    Method m= cl.getMethod(NL_CAN_ACCEPT, new Class[]{ToolUsable.class});
    if( m== null )
     return true;

    Object o= m.invoke(null, new Object[]{tu});
    // A result that is not a Boolean is logged and treated as accepting.
    if(!(o instanceof Boolean))
    {
     AppLogger.firewall("Unexpected return type: "+o.getClass().getName());
     return true;
    }

    return ((Boolean)o).booleanValue();
   }
   catch(NoSuchMethodException nsme)
   {
    // With no canAccept method, every usable is accepted.
    return true;
   }
   catch(IllegalAccessException ae)
   {
    // Reflection failures, including exceptions thrown inside canAccept, are logged and treated as
    // accepting rather than blocking the tool.
    AppLogger.logException(ae);
    return true;
   }
   catch(InvocationTargetException ite)
   {
    AppLogger.logException(ite);
    return true;
   }
  }
  
  /**
   * Returns the feature set required for using this tool, if any.
   * 
   * @return the feature set's name, or null if this tool does not use a feature set.
   */
  public String getFeatureSet(){
	  return featureSet;
  }
}



/* vim: set expandtab tabstop=1*/
