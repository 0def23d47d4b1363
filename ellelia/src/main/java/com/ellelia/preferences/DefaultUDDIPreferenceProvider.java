/*
 * The inquiry endpoint reads as an empty string, and the setter discards its argument.
 */
package com.ellelia.preferences;

public class DefaultUDDIPreferenceProvider implements UDDIPreferenceProvider
{
    public String getUDDIInquiryEndpoint()
    {
        return "";
    }

    public void setUDDIInquiryEndpoint(String UDDIInquiryEndpoint)
    {

    }

}
