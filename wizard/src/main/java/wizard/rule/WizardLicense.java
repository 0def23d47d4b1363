package wizard.rule;

import com.ellelia.app.AppLicenseConstants;
import com.ellelia.app.AppLicenseValidator;

/**
 * The licence gate of the wizard: without a licensed wizard feature, rules are read-only.
 */
public class WizardLicense {

  public static boolean isReadOnly() {
    for (int i = 0; i < AppLicenseConstants.RULEWIZARD_FEATURES.length; i++) {
      if (AppLicenseValidator.isFeatureLicensed(AppLicenseConstants.RULEWIZARD_FEATURES[i])) {
        return false;
      }
    }
    return true;
  }
}
