/*
 * Describes the RuleWizard license: a fixed application identifier with license version 10.5, a
 * main feature plus four named add-on features, and no editions. Password uses this singleton as
 * its default application license, asking it for the application tool and to check feature states.
 * verifyFeatures compares the feature list with the states reported by the license client and
 * turns a missing or failed feature into a localized message.
 */
package com.ellelia.password;

import com.ellelia.ptest.application.api.tool.IApplicationTool;
import com.ellelia.ptest.common.ParasoftApplicationIdentifier;
import com.ellelia.ptest.lic.client.FeaturesStates;
import com.ellelia.ptest.lic.client.LicenseEdition;
import com.ellelia.ptest.lic.client.LicenseFeature;
import com.ellelia.ptest.lic.client.LicenseStatus;

public class RuleWizardLicense implements IApplicationLicense
{
  private static RuleWizardLicense _instance;
  private final static String NL_APP_KEY = "RuleWizard";
  private final static String NL_APP_NAME = "RuleWizard";
  private final static int LIC_MAJOR_VER = 10;
  private final static int LIC_MINOR_VER = 5;
  /**
   * Carries the application name and license version 10.5, and is returned by
   * getApplicationIdentifier.
   */
  private final static ParasoftApplicationIdentifier APP_IDENTIFIER = new ParasoftApplicationIdentifier(NL_APP_NAME, LIC_MAJOR_VER, LIC_MINOR_VER);

  final private static String NL_RULEWIZARD_JTEST_FEATURE_KEY = "RuleWizard Jtest";
  final private static String NL_RULEWIZARD_CPPTEST_FEATURE_KEY = "RuleWizard C++test";
  final private static String NL_RULEWIZARD_DOTTEST_FEATURE_KEY = "RuleWizard dotTest";
  final private static String NL_RULEWIZARD_SOATEST_FEATURE_KEY = "RuleWizard SOAtest";
  
  final private static LicenseFeature MAIN_FEATURE = new LicenseFeature(NL_APP_KEY, NL_APP_NAME);
  
  final private static LicenseFeature RULEWIZARD_CPPTEST_FEATURE = new LicenseFeature(NL_RULEWIZARD_CPPTEST_FEATURE_KEY);
  final private static LicenseFeature RULEWIZARD_JTEST_FEATURE = new LicenseFeature(NL_RULEWIZARD_JTEST_FEATURE_KEY);
  final private static LicenseFeature RULEWIZARD_DOTTEST_FEATURE = new LicenseFeature(NL_RULEWIZARD_DOTTEST_FEATURE_KEY);
  final private static LicenseFeature RULEWIZARD_SOATEST_FEATURE = new LicenseFeature(NL_RULEWIZARD_SOATEST_FEATURE_KEY);

  /**
   * Search order for getLicenseFeature and verifyFeatures, with the main feature first.
   */
  final private static LicenseFeature[] ALL_FEATURES = new LicenseFeature[] {
      MAIN_FEATURE,
      RULEWIZARD_CPPTEST_FEATURE,
      RULEWIZARD_JTEST_FEATURE,
      RULEWIZARD_DOTTEST_FEATURE,
      RULEWIZARD_SOATEST_FEATURE
  };
  
  /**
   * No editions are defined, so getLicenseEditions returns an empty array.
   */
  final private static LicenseEdition[] ALL_LICENSE_EDITIONS = {
  };

  private RuleWizardLicense()
  {
  }
  
  public static RuleWizardLicense getInstance()
  {
    if (_instance == null)
      _instance = new RuleWizardLicense();
    
    return _instance;
  }
  
  public LicenseFeature getLicenseFeature(String toolName)
  {
    LicenseFeature feature = null;
    // Linear search by exact, case-sensitive name that returns null when nothing matches; for
    // example, "RuleWizard" yields the main feature.
    for (int i = 0; i < ALL_FEATURES.length; i++)
    {
      if (ALL_FEATURES[i].getName().equals(toolName))
      {
        feature = ALL_FEATURES[i];
        break;
      }
    }
    
    return feature;
  }
  
  public IApplicationTool getApplicationTool()
  {
    return RuleWizardApplicationTool.getInstance();
  }
  
  public String getLicenseDirectory()
  {
    // The license directory is the tool's install directory.
    return getApplicationTool().getInstallDir();
  }
  
  public ParasoftApplicationIdentifier getApplicationIdentifier()
  {
    return APP_IDENTIFIER;
  }
  
  public LicenseEdition[] getLicenseEditions()
  {
    return ALL_LICENSE_EDITIONS;
  }
  
  public LicenseFeature[] getAllFeatures()
  {
    return ALL_FEATURES;
  }

  public LicenseFeature getMainFeature()
  {
    return MAIN_FEATURE;
  }
  
  public String verifyFeatures(FeaturesStates featuresStates, String featureName)
  {
    String result = null;
    boolean featureOK = false;
    
    // Stops at the first feature whose state is OK and whose name equals featureName; a name
    // outside ALL_FEATURES never matches.
    for (int i = 0; i < ALL_FEATURES.length; i++)
    {
      LicenseStatus status = featuresStates.getState(ALL_FEATURES[i]);
      if (status.isOK())
      {
        if (ALL_FEATURES[i].getName().equals(featureName))
        {
          featureOK = true;
          break;
        }
      }
    }
    
    // Returns null on success, and otherwise the localized no.license.compound message filled with
    // featureName.
    if (!featureOK)
    {
      result = PasswordConstants.get("no.license.compound", new String[] { featureName });
    }
    
    return result;
  }
}
