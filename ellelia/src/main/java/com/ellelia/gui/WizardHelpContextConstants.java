/*
 * Holds a fixed set of String identifiers for wizard help contexts and has no behaviour of its
 * own. Every value ends in "_context_id" and no two values are equal, so code that looks help up
 * by one of these strings gets exactly one match.
 */
package com.ellelia.gui;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated, and its members are read as WizardHelpContextConstants.NAME. The fields are
 * compile-time String constants, so classes that use them copy the literal in when compiled and
 * must be recompiled if a value here changes.
 */
public final class  WizardHelpContextConstants {
    public static final String SELECT_WIZARD_CONTEXT_ID = "select_wizard_context_id";
    /**
     * The value has no create_ prefix, unlike the constant's name, so anything keyed on it must
     * use from_wsdl_context_id.
     */
    public static final String CREATE_FROM_WSDL_CONTEXT_ID = "from_wsdl_context_id";
    public static final String INTEROPERABILITY_CONTEXT_ID = "interoperability_context_id";
    public static final String SOA_ENVIRONMENT_CONTEXT_ID = "soa_environment_context_id";
    public static final String POLICY_ENFORCEMENT_CONTEXT_ID = "policy_enforcement_context_id";
    public static final String LAYOUT_CONTEXT_ID = "layout_context_id";
    public static final String RECORD_WEB_CONTEXT_ID = "record_web_context_id";
    public static final String XML_SCHEMA_CONTEXT_ID = "xml_schema_context_id";
    public static final String UDDI_CONTEXT_ID = "uddi_context_id";
    public static final String BPEL_CONTEXT_ID = "bpel_context_id";
    public static final String TRAFFIC_CONTEXT_ID = "traffic_context_id";
    public static final String WSIL_CONTEXT_ID = "wsil_context_id";
    public static final String CENTRASITE_CONTEXT_ID = "centrasite_context_id";
    public static final String AQUALOGIC_CONTEXT_ID = "aqualogic_context_id";
    public static final String AMBERPOINT_CONTEXT_ID = "amberpoint_context_id";
    public static final String TIBCO_EMS_CONTEXT_ID = "tibco_ems_context_id";
    public static final String JMS_TESTS_CONTEXT_ID = "jms_tests_context_id";
    public static final String ADD_TEST_CONTEXT_ID = "add_test_context_id";
    public static final String ADD_OUTPUT_CONTEXT_ID = "add_output_context_id";
    public static final String SONIC_TESTS_CONTEXT_ID = "sonic_tests_context_id";
    public static final String BROWSER_OUTPUT_CONTEXT_ID = "browser_output_context_id";
    public static final String NEW_DATASOURCE_CONTEXT_ID = "new_datasource_context_id";
    public static final String BEAN_WIZARD_CONTEXT_ID = "bean_wizard_context_id";
    public static final String RESPONSE_VALIDATION_CONTEXT_ID = "response_validation_context_id";
    public static final String CREATE_STUB_CONTEXT_ID = "create_stub_context_id";
    public static final String DEPLOY_STUB_CONTEXT_ID = "deploy_stub_context_id";
    public static final String STUB_REQUEST_PARAMETER_CONTEXT_ID = "stub_request_parameter_context_id";

    /**
     * Nothing calls this constructor, not even code inside the class.
     */
    private WizardHelpContextConstants() { /* cannot be instantiated */ }
}
