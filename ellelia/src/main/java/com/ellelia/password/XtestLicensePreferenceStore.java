/*
 * Presents a Password as the preference store that the license client reads, so license settings
 * come from the Password instead of from saved properties. getString and isDefault go through
 * getInternalProperty, which answers the server host and port, network flag, machine id,
 * expiration, password, edition and connection-type keys from the Password and sends any other key
 * to the superclass. getBoolean answers the network flag and each custom-edition feature key from
 * the Password the same way. The store, open, reopen and setParent methods do nothing, so values
 * are never written back. setPassword lets a cached store follow a newer Password.
 */
package com.ellelia.password;

import com.ellelia.ptest.lic.client.LicenseConnectionType;
import com.ellelia.ptest.lic.client.LicenseDefinition;
import com.ellelia.ptest.lic.client.LicenseFeature;
import com.ellelia.ptest.lic.client.internal.LicenseUtils;
import com.ellelia.ptest.preference.api.ParasoftPreferenceStore;
import com.ellelia.ptest.preference.api.PreferenceException;
import com.ellelia.ptest.util.preference.PProperties;
import com.ellelia.util.StringUtil;

public class XtestLicensePreferenceStore extends ParasoftPreferenceStore {
  /**
   * Source of every answered value; getKey also reads it, so it must not be null when a key is
   * looked up.
   */
  private Password _password;

  public XtestLicensePreferenceStore(Password password) {
    _password = password;
    // Both property sets start empty, so superclass lookups only see values put in later.
    _defaultProperties = new PProperties();
    _properties = new PProperties();
  }

  protected void setPassword(Password password) {
    // A null argument is ignored, so the store keeps answering from the previous Password.
    if (password != null) {
      _password = password;
    }
  }

  @Override
  public boolean getBoolean(String name) {
    if (StringUtil.equalsIgnoreCase(name, getUseNetworkLicenseKey())) {
      return _password.getUseLicenseServer();
    }

    // Each feature of the application license is turned into its custom-edition key and compared
    // ignoring case, and the first match is answered by the Password's enabled state.
    IApplicationLicense license = _password.getApplicationLicense();
    for (LicenseFeature feature : license.getAllFeatures()) {
      String featureKey = LicenseUtils.createCustomEditionFeatureKey(feature);
      if (StringUtil.equalsIgnoreCase(featureKey, name)) {
        return _password.isFeatureEnabled(feature.getName());
      }
    }

    return super.getBoolean(name);
  }

  @Override
  public boolean isDefault(String name) {
    // getInternalProperty already falls back to super.getString, so null here means the key is
    // neither a license key nor a stored value.
    String internalProperty = getInternalProperty(name);
    if (((internalProperty == null) && super.isDefault(name))) {
      return true;
    }
    return false;
  }

  @Override
  public String getString(String name) {
    String internalProperty = getInternalProperty(name);
    return (internalProperty != null ? internalProperty : super.getString(name));
  }

  private String getInternalProperty(String name) {
    // The host is matched under both the plain key and the tool-specific form built by getKey, and
    // a null server name becomes an empty string.
    if (StringUtil.equalsIgnoreCase(name, getHostNameKey()) || StringUtil.equalsIgnoreCase(name, getHostNameToolKey())) {
      String serverName = _password.getLicenseServerName();
      return serverName != null ? serverName : "";
    }

    if (StringUtil.equalsIgnoreCase(name, getHostPortKey()) || StringUtil.equalsIgnoreCase(name, getHostPortToolKey())) {
      // The port is returned as decimal text, so port 2002 reads as "2002".
      return Integer.toString(_password.getLicenseServerPort());
    }

    if (StringUtil.equalsIgnoreCase(name, getUseNetworkLicenseKey())) {
      return Boolean.toString(_password.getUseLicenseServer());
    }

    if (StringUtil.equalsIgnoreCase(name, getMachineIDKey())) {
      String machine = _password.getMachineId();
      return machine != null ? machine : "";
    }

    if (StringUtil.equalsIgnoreCase(name, getExpirationDateKey())) {
      String expiration = _password.getExpiration();
      return expiration != null ? expiration : "";
    }

    if (StringUtil.equalsIgnoreCase(name, getPasswordKey())) {
      String password = _password.getPassword();
      return password != null ? password : "";
    }

    if (StringUtil.equalsIgnoreCase(name, getNetworkEditionKey()) || StringUtil.equalsIgnoreCase(name, getNetworkEditionToolKey())) {
      // A custom license always reports the fixed value "custom_edition" instead of its edition
      // name.
      return _password.isCustom() ? "custom_edition" : _password.getEdition();
    }

    if (StringUtil.equalsIgnoreCase(name, getUseSpecifiedServerKey())) {
      return Boolean.toString(_password.getUseLicenseServer());
    }

    if (StringUtil.equalsIgnoreCase(name, getNetworkConnectionTypeKey())) {
      // The connection type is always reported as Legacy, whatever the Password holds.
      return LicenseConnectionType.Legacy.getValue();
    }

    return super.getString(name);
  }

  public void store() throws PreferenceException {}

  public void reopen() throws PreferenceException {}

  public void open() throws PreferenceException {}

  public void setParent(String sParentUrl) throws IllegalArgumentException {}

  private String getUseNetworkLicenseKey() {
    return getKey("license.use_network");
  }

  private String getMachineIDKey() {
    return getKey("machine_id");
  }

  private String getExpirationDateKey() {
    return getKey("license.local.expiration");
  }

  private String getPasswordKey() {
    return getKey("license.local.password");
  }

  /**
   * The plain keys have no tool prefix and are compared as written.
   */
  private String getHostNameKey() {
    return "license.network.host";
  }

  private String getHostNameToolKey() {
    return getKey("license.network.host");
  }

  private String getHostPortKey() {
    return "license.network.port";
  }

  private String getHostPortToolKey() {
    return getKey("license.network.port");
  }

  private String getNetworkEditionKey() {
    return "license.network.edition";
  }

  private String getNetworkEditionToolKey() {
    return getKey("license.network.edition");
  }

  private String getUseSpecifiedServerKey() {
    return "license.network.use.specified.server";
  }

  private String getNetworkConnectionTypeKey() {
    return "license.network.connection.type";
  }

  /**
   * Builds the tool-specific key from the base and the identifier of the license's application
   * tool.
   */
  private String getKey(String keyBase) {
    return LicenseDefinition.getToolKey(keyBase, _password.getApplicationLicense().getApplicationTool().getIdentifier());
  }
}
