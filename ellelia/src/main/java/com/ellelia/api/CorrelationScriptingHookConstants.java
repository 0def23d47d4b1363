/*
 * Declares four shared string constants whose values repeat their own names in lower camel case.
 */
package com.ellelia.api;

public interface CorrelationScriptingHookConstants
{

    public static final String MESSAGE_STR = "messageStr";

    public static final String MESSAGE_DOM = "messageDom";
    
    public static final String HEADERS = "headers";
    
    public static final String URL_PARAMS = "urlParams";
    
}
