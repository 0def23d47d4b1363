/*
 * The site URL reads as an empty string, and the setter discards its argument.
 */
package com.ellelia.preferences;

public class DefaultUpdatesPreferenceProvider implements UpdatesPreferenceProvider
{
    public String getSiteUrl()
    {
        return "";
    }

    public void setSiteUrl(String SiteUrl)
    {

    }

}
