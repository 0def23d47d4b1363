/*
 * Checks and releases licenses through the license client, keeping one InternalLicenseManager and
 * one XtestLicensePreferenceStore for each license server host and port. getInternalLicenseManager
 * builds the pair on first use and, on later calls, refreshes the enabled features and the store's
 * Password. verifyPassword initializes and activates the manager and reads its status
 * synchronously. An OK status hands the feature states to the Password for checking, and any other
 * status is turned into a message. releaseLicenseServerLicense uses the same cached manager,
 * creating it if needed.
 */
package com.ellelia.password;

import com.ellelia.ptest.common.ParasoftApplicationIdentifier;
import com.ellelia.ptest.lic.client.FeaturesStates;
import com.ellelia.ptest.lic.client.LicenseDefinition;
import com.ellelia.ptest.lic.client.LicenseFeature;
import com.ellelia.ptest.lic.client.LicenseStatus;
import com.ellelia.ptest.lic.client.internal.InternalLicenseManager;
import com.ellelia.ptest.util.async.AsyncParams;
import com.ellelia.util.StringUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class XtestLicenseUtil {

  /**
   * Prefix stripped from a feature name before the Password is asked whether the feature is
   * enabled.
   */
  private static String NL_RULEWIZARD_SPACE = "RuleWizard ";

  /**
   * Both maps use the key from getLicenseServerKey and are filled together, so a cached manager
   * has a matching store.
   */
  private static Map<String, InternalLicenseManager> _internalLicenseManagers = new HashMap<String, InternalLicenseManager>();
  private static Map<String, XtestLicensePreferenceStore> _preferencesStores = new HashMap<String, XtestLicensePreferenceStore>();

  private static InternalLicenseManager getInternalLicenseManager(Password password) {
    String key = getLicenseServerKey(password);
    IApplicationLicense license = password.getApplicationLicense();
    // Computed on every call so that a reused manager gets the current Password's feature set.
    LicenseFeature[] enabledFeatures = getEnabledFeatures(license, password);

    InternalLicenseManager licenseManager = _internalLicenseManagers.get(key);

    if (licenseManager == null) {
      XtestLicensePreferenceStore preferenceStore = new XtestLicensePreferenceStore(password);
      ParasoftApplicationIdentifier[] compatibleVersions = null;
      LicenseDefinition licenseDefinition = new LicenseDefinition(license.getApplicationIdentifier(), compatibleVersions, license.getLicenseEditions(),
          license.getMainFeature(), enabledFeatures, preferenceStore, license.getApplicationTool(), null);
      licenseManager = new InternalLicenseManager(licenseDefinition);
      _internalLicenseManagers.put(key, licenseManager);
      _preferencesStores.put(key, preferenceStore);
    } else {
      // On reuse, the features are reset and the store is pointed at the new Password, so the
      // manager's lookups reflect the latest settings.
      XtestLicensePreferenceStore preferenceStore = _preferencesStores.get(key);
      if (preferenceStore != null) {
        licenseManager.getDefinition().setAllFeatures(enabledFeatures);
        preferenceStore.setPassword(password);
      }
    }

    return licenseManager;
  }

  private static LicenseFeature[] getEnabledFeatures(IApplicationLicense license, Password password) {
    // A set drops duplicate features; the order of the resulting array is not defined.
    Set<LicenseFeature> enabledFeatures = new HashSet<LicenseFeature>();
    for (LicenseFeature feature : license.getAllFeatures()) {
      String featureName = feature.getName();
      // A feature named "RuleWizard X" is checked as "X", but the original feature object is the
      // one added.
      if (featureName.startsWith(NL_RULEWIZARD_SPACE)) {
        featureName = featureName.substring(NL_RULEWIZARD_SPACE.length());
      }
      if (password.isFeatureEnabled(featureName)) {
        enabledFeatures.add(feature);
      }
    }
    return enabledFeatures.toArray(new LicenseFeature[0]);
  }

  private static String getLicenseServerKey(Password password) {
    // The host and port are joined with no separator, and a null host becomes "null", so host
    // "srv" on port 2002 gives "srv2002".
    return new StringBuilder(String.valueOf(password.getLicenseServerName())).append(Integer.toString(password.getLicenseServerPort())).toString();
  }

  protected static String verifyPassword(Password password) {
    InternalLicenseManager licenseManager = getInternalLicenseManager(password);

    // Initialization must come before activation, and the status is read only after activation has
    // finished synchronously.
    licenseManager.doInitialize();
    licenseManager.activateLicense(null, AsyncParams.SYNCH);
    LicenseStatus status = licenseManager.getLicenseStatus(AsyncParams.SYNCH).getStatus();
    if (status.isOK()) {
      FeaturesStates featuresStates = licenseManager.getFeaturesStates();
      return password.verifyFeatures(featuresStates);
    }

    String message;
    // When a license server is in use, an INCORRECT status is reported with the NO_LICENSE
    // message.
    if ((password.getUseLicenseServer()) && (status.equals(LicenseStatus.INCORRECT))) {
      message = LicenseStatus.NO_LICENSE.getMessage();
    } else {
      message = status.getMessage();
    }
    // An empty status message is replaced with the generic invalid-license text, so a non-OK
    // result is never blank.
    if (!StringUtil.hasContent(message)) {
      message = PasswordConstants.get("license.is.invalid");
    }
    return message;
  }

  protected static void releaseLicenseServerLicense(Password password) {
    InternalLicenseManager licenseManager = getInternalLicenseManager(password);
    licenseManager.releaseLicense(AsyncParams.SYNCH);
  }
}
