/*
 * Logger implementation that forwards each logging call to the matching static method on App. The
 * overload taking a level string drops the level and shows the message as plain text.
 */
package com.ellelia.app;

import com.ellelia.util.Logger;
import com.ellelia.util.MessageCollector;

public class AppLoggerImpl implements Logger
{
    public void firewall( String message )
    {
        App.firewall(message);
    }

    public void logException( Throwable throwable)
    {
        App.logException(throwable);
    }

    public void showMessage( String message)
    {
        App.showMessage(message);
    }

    public void showMessage( String message, String level)
    {
        App.showMessage(message);
    }

    public void showMessage( String message, int msgType)
    {
        App.showMessage(message, msgType);
    }

    public void logUniqueMessage( MessageCollector mc, String message, Throwable throwable)
    {
        App.logUniqueMessage(mc, message, throwable);
    }
}
