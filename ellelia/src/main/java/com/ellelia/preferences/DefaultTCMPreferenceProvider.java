/*
 * Fixed answers for the TCM settings. Every setter discards its argument, so the getters keep
 * returning null for user, password and server, 18888 for the port, false for enabled and an empty
 * string for the root path.
 */
package com.ellelia.preferences;

public class DefaultTCMPreferenceProvider implements TCMPreferenceProvider
{
    public String getTCMUser()
    {
        return null;
    }

    public void setTCMUser(String user)
    {

    }

    public String getTCMPassword()
    {
        return null;
    }

    public void setTCMPassword(String password)
    {

    }

    public String getTCMServer()
    {
        return null;
    }

    public void setTCMServer(String server)
    {
        
    }

    public int getTCMPort()
    {
        return 18888;
    }

    public void setTCMPort(int port)
    {

    }
    
    public boolean isTCMEnabled()
    {
        return false;
    }
    
    public void setTCMEnabled(boolean isTCMEnabled)
    {
        
    }
    
    public String getRootPath()
    {
        return "";
    }

}
