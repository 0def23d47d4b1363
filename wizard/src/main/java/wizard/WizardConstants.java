package wizard;

import com.ellelia.util.LocalizationUtil;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Constants used in the wizard packages.
 */
public final class WizardConstants
{
  private static final String NL_WIZARD_CONSTANTS;

  private static ResourceBundle bundle;

  /**
   * Return localized data to display.
   */
  public static String get(String key)
  {
    return LocalizationUtil.get(key, bundle, NL_WIZARD_CONSTANTS);
  }

  public static String get(String key, Object[] data)
  {
    return LocalizationUtil.get(key, data, bundle, NL_WIZARD_CONSTANTS);
  }

  static
  {
    NL_WIZARD_CONSTANTS = "wizard.WizardConstants";
    bundle = ResourceBundle.getBundle(NL_WIZARD_CONSTANTS, Locale.getDefault());
  }
}
