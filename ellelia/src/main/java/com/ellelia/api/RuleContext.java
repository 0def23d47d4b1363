package com.ellelia.api;

import java.util.Collection;

/**
 * Context for static-analysis rule scripts. It gives the node under check, named collections, and
 * ways to report. report(msg) targets currentNode(), and report(msg, target) targets the given
 * node. reportAsOutput sends a plain message with no link to the file. getLine, getCurrentFile and
 * getCurrentFileEncoding give the location details for a target node.
 */
public interface RuleContext extends ScriptingContext {
 /**
  * Retrieves the current node for the <b>check</b> method that is currently
  * called.
  * @return the current node
  */
  public Object currentNode();
  
  /** 
   * Retrieves a collection from the static structure of the tool.
   * 
   * @param name The name of the collection to retrieve.
   * @return The collection
   */
  public Collection getCollection(String name);
  
  /**
   * Sends a message to the author of the current method (target). 
   * The target object is assumed to be the current node as defined by 
   * {@link com.ellelia.api.RuleContext#currentNode()}
   * @param msg the message to send
   */
  public void report(String msg);
  
  /**
   * Sends a message to the author of the current method (target). 
   * @param msg the message to send
   * @param target the object as defined by the target technology (typically a node in the AST).
   * @see com.ellelia.api.RuleContext#getCurrentFile()
   * @see com.ellelia.api.RuleContext#getCurrentFileEncoding()
   */
  public void report(String msg, Object target);
  
  /**
   * Sends a standard message (not linking to the file) to the author of the current method. 
   * @param msg the message to send
   * @param target the object as defined by the target technology (typically a node in the AST).
   * @see com.ellelia.api.RuleContext#getCurrentFile()
   * @see com.ellelia.api.RuleContext#getCurrentFileEncoding()
   */
  public void reportAsOutput(String msg, Object target);

  /**
   * Retrieves the line number of the node as defined by the application.
   * The node parameter is a node that is defined by the particular
   * technology being tested. This method retrieves the line number that is represented
   * by that node.
   * 
   * @param node an object defined by the application being tested
   * @return line number
   */
  public int getLine(Object node);
  
  /**
   * Retrieves the file being processed during static analysis.
   * @return The name of the file currently being processed
   */
  public String getCurrentFile();

  /**
   * Retrieves the encoding of the file being processed during static analysis.
   * @return The file encoding, for example, utf-8
   * @see com.ellelia.api.RuleContext#getCurrentFile()
   */
  public String getCurrentFileEncoding();
}
