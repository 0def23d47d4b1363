/*
 * Provides the single application-tool description for RuleWizard, built from a fixed
 * configuration version, id and display name that are handed to the base class. RuleWizardLicense
 * returns it from getApplicationTool, and the license directory is taken from its install
 * directory.
 */
package com.ellelia.password;

public class RuleWizardApplicationTool extends AbstractApplicationTool
{
  //====================================================================================================================
  // Constants 
  //====================================================================================================================
  private static final String NL_CONFIG_VERSION_STRING = "10.0.0";
  private static final String NL_RULEWIZARD_ID = "rulewizard";
  private static final String NL_RULEWIZARD_NAME = "RuleWizard";

  //====================================================================================================================
  // Class data 
  //====================================================================================================================
  private static RuleWizardApplicationTool _instance; // singleton reference

  //====================================================================================================================
  // Class methods 
  //====================================================================================================================
  //--------------------------------------------------------------------------------------------------------------------
  private RuleWizardApplicationTool()
  {
    // Passes the fixed version string, id and name; the final 0 is forwarded unchanged to the base
    // class.
    super(NL_CONFIG_VERSION_STRING, NL_RULEWIZARD_ID, NL_RULEWIZARD_NAME, 0);
  }
  
  //--------------------------------------------------------------------------------------------------------------------
  public static RuleWizardApplicationTool getInstance()
  {
    // first check if the instance is created
    if (_instance == null)
    {
      // Created on the first call; every later call returns this same object.
      _instance = new RuleWizardApplicationTool();
    }

    return _instance;
  }
}
