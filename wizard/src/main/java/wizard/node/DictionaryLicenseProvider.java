/*
 * Maps each dictionary name to the license features that unlock it, and answers two questions from
 * that one table: whether a dictionary can be used under the current license, and what message to
 * show when it cannot. getRequiredFeatures and getMissingFeaturesMessage read the table directly,
 * while isDictionaryLicensed asks the application's license validator about each listed feature in
 * turn. A name missing from the table gets null from the first two methods and false from the
 * licensing check, unless the application runs embedded.
 */
package wizard.node;

import com.ellelia.app.App;
import com.ellelia.app.AppLicenseValidator;

import java.util.HashMap;
import java.util.Map;

import wizard.WizardConstants;

public class DictionaryLicenseProvider {

    public static final String CCPP_DICTIONARY = "C,C++";
    public static final String CPP_TEXT_DICTIONARY = "C++Text";
    public static final String DOTNET_DICTIONARY = ".NET";
    public static final String GENERAL_TEXT_DICTIONARY = "GeneralText";
    public static final String JAVA_DICTIONARY = "Java";
    public static final String JAVA_TEXT_DICTIONARY = "JavaText";
    public static final String PROPERTY_DICTIONARY = "Property";
    public static final String XML_DICTIONARY = "XML";
    public static final String ASP_DICTIONARY = "ASP";
    public static final String CSS_DICTIONARY = "CSS";
    public static final String HTML_DICTIONARY = "HTML";
    public static final String JAVASCRIPT_DICTIONARY = "JavaScript";
    public static final String PHP_DICTIONARY = "PHP";
    public static final String VBSCRIPT_DICTIONARY = "VBScript";
    public static final String WSDL_DICTIONARY = "WSDL";
    public static final String XHTML_DICTIONARY = "XHTML";

    /**
     * Static table filled by a double-brace initializer, which is an anonymous HashMap subclass.
     * Each value lists features of which any one is enough; every entry holds one or two features.
     */
    private static final Map<String, String[]> REQUIRED_FEATURES = new HashMap<String, String[]>() {{
        put(CCPP_DICTIONARY, new String[] { "C++test" });
        put(CPP_TEXT_DICTIONARY, new String[] { "C++test" });
        put(DOTNET_DICTIONARY, new String[] { "dotTest" });
        put(GENERAL_TEXT_DICTIONARY, new String[] { "dotTest" });
        put(JAVA_DICTIONARY, new String[] { "Jtest" });
        put(JAVA_TEXT_DICTIONARY, new String[] { "Jtest" });
        put(PROPERTY_DICTIONARY, new String[] { "Jtest" });
        put(XML_DICTIONARY, new String[] { "Jtest", "SOAtest" });
        put(ASP_DICTIONARY, new String[] { "SOAtest" });
        put(CSS_DICTIONARY, new String[] { "SOAtest" });
        put(HTML_DICTIONARY, new String[] { "SOAtest" });
        put(JAVASCRIPT_DICTIONARY, new String[] { "SOAtest" });
        put(PHP_DICTIONARY, new String[] { "SOAtest" });
        put(VBSCRIPT_DICTIONARY, new String[] { "SOAtest" });
        put(WSDL_DICTIONARY, new String[] { "SOAtest" });
        put(XHTML_DICTIONARY, new String[] { "SOAtest" });
    }};

    /**
     * Returns the table's own array, so a caller that writes into it changes later answers;
     * returns null for an unknown name.
     */
    public static String[] getRequiredFeatures(String dictionaryName) {
        return REQUIRED_FEATURES.get(dictionaryName);
    }

    public static String getMissingFeaturesMessage(String dictionaryName) {
        String[] features = REQUIRED_FEATURES.get(dictionaryName);
        if (features != null && features.length > 0) {
            if (features.length == 1) {
                return WizardConstants.get("license.feature.required", new Object[] { features[0] });
            }
            // Only the first two features are formatted, and no entry in the table has more than
            // two.
            return WizardConstants.get("license.feature.required2", new Object[] { features[0], features[1] });
        }
        // Also reached for unknown names, so callers must handle null.
        return null;
    }

    public static boolean isDictionaryLicensed(String dictionaryName) {
        // Embedded mode skips the lookup entirely, so even an unknown dictionary name counts as
        // licensed.
        if (App.getApp().isEmbedded()) {
            return true;
        }
        String[] features = REQUIRED_FEATURES.get(dictionaryName);
        if (features != null) {
            // Features are checked in table order, stopping at the first licensed one; XML passes
            // if either of its two features is licensed.
            for (String feature : features) {
                if (AppLicenseValidator.isFeatureLicensed(feature)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

}
