/*
 * Display-name strings for license features, shared with implementing classes so they can use the
 * names unqualified. The feature array lists the generic feature name first, then the four
 * per-product feature names.
 */
package com.ellelia.app;

public interface AppLicenseConstants {

	public static final String NL_CUSTOM_EDITION = "Custom Edition";

    public static final String NL_PARASOFT_RULEWIZARD = "Parasoft RuleWizard";
    public static final String NL_RULEWIZARD_SPACE    = "RuleWizard ";
    public static final String NL_RULEWIZARD          = "RuleWizard";
    public static final String NL_RULEWIZARD_SOATEST  = "SOAtest";
    public static final String NL_RULEWIZARD_CPPTEST  = "C++test";
    public static final String NL_RULEWIZARD_JTEST    = "Jtest";
    public static final String NL_RULEWIZARD_DOTTEST  = "dotTest";

    public static final String[] RULEWIZARD_FEATURES =
    {
        NL_RULEWIZARD,
        NL_RULEWIZARD_JTEST,
        NL_RULEWIZARD_CPPTEST,
        NL_RULEWIZARD_DOTTEST,
        NL_RULEWIZARD_SOATEST,
    };
}
