/*
 * Checked exception for an invalid pattern: toString puts a localized label before the message,
 * and create wraps any Throwable, using its toString when it has no message.
 */
package com.ellelia.regex;

public class BadRegExException extends Exception
{
    public BadRegExException(String message)
    {
        super(message);
    }

    public String toString()
    {
        return RegexConstants.get("bad.regular.expression") + " " + getMessage();
    }
    
    public static BadRegExException create(Throwable t) {
        String str = t.getMessage();
        if (str == null) str = t.toString();
        return new BadRegExException(str);
    }
}
