/*
 * Reports WSDL problems through AppLogger and tags each message with its severity; firewall
 * entries use the error's complete description instead of its message.
 */
package com.ellelia.ws.wsdl;

import com.ellelia.util.AppLogger;

public class DefaultWsdlErrorHandler
    implements WsdlErrorHandler
{

    protected static final String NL_ERROR = "Error";
    
    public DefaultWsdlErrorHandler()
    {
    }
    
    /**
     * The current level is ignored, so a conditional error is reported exactly like a plain error.
     */
    public void conditionalError(WsdlError err, int currLevel)
    { 
        error(err);
    }
    
    public void error(WsdlError err)
    {
        String msg = err.getMessage();
        // The prefix is added only when absent, so "bad port" becomes "Error: bad port" while
        // "Error: bad port" passes through unchanged; a null message is logged as null.
        if (msg != null && !msg.startsWith(NL_ERROR))
            msg = NL_ERROR + ": " + msg;
        
        AppLogger.showMessage(msg);
    }
    
    public void fatalError(WsdlError err)
    {
        AppLogger.showMessage("FatalError: " + err.getMessage());
    }
        
    public void warning(WsdlError err)
    {
        AppLogger.showMessage("Warning: " + err.getMessage());
    }
    
    public void firewall(WsdlError err)
    {
        AppLogger.firewall(err.getCompleteDescription());
    }
    
    public void logException(Exception ex)
    {
        AppLogger.logException(ex);
    }

}
