/*
 * Holds a description of one OS service as plain fields with setters and getters and no logic of
 * its own. The two state flags are Boolean objects, so until their setter is called they read as
 * null, which callers can tell apart from false.
 */
package com.ellelia.sysadmin;

/**
 * Container for OS service information
 */
public class OsService
{
    private String commonName   = null;
    private String controlStyle = null;
    private Boolean runState    = null;
    private Boolean startState  = null;
    private String startFile    = null;

    public void setCommonName(String c)
    {
	commonName = c;
    }
    
    public void setControlStyle(String cs)
    {
	controlStyle = cs;
    }
    
    public void setRunState(boolean rs)
    {
	// Each call boxes the primitive anew; once set, neither state can be returned to null through
	// these setters.
	runState = new Boolean(rs);
    }
    
    public void setStartState(boolean ss)
    {
	startState = new Boolean(ss);
    }
    
    public void setStartFile(String sf)
    {
	startFile = sf;
    }
    
    public String getCommonName(){ return commonName; }
    public String getControlStyle(){ return controlStyle; }
    public Boolean getRunState(){ return runState; }
    public Boolean getStartState(){ return startState; }
    public String getStartFile(){ return startFile; }
}
