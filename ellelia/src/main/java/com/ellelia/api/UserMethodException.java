package com.ellelia.api;

import com.ellelia.app.App;
import com.ellelia.util.AppLogger;

/**
 * Exception thrown by user scripts, optionally wrapping an original cause.
 *
 */
public class UserMethodException extends Exception {

    /**
     * Held outside Throwable's own cause; getCause is overridden to return it.
     */
    private Throwable orig;

    /**
     * Constructs a new {@code UserMethodException} with the specified detail message.
     *
     * @param   msg   the detail message.
     */
    public UserMethodException(String msg){
        this(msg, null);
    }

    /**
     * Constructs a new {@code UserMethodException} with the specified detail message and
     * the original cause that triggered the exception.
     */
    public UserMethodException(String msg, Throwable t){
        super(msg);
        orig = t;
    }

    /**
     * Constructs a new {@code UserMethodException} with the specified Throwable
     * as the original cause and the original detail message.
     */
    public UserMethodException(Throwable t){
         // Falls back to toString when the cause has no message, so the text at least names the
         // exception class. t must not be null, because t.getMessage() is called on it.
         this(t.getMessage() == null || t.getMessage().length() == 0 ? t.toString() : t.getMessage(), t);
    }


    /**
     * Returns the original throwable which triggered this exception, if any.
     * @return The original throwable, or null if no original cause exists.
     */
    public Throwable getOriginalException(){
        return orig;
    }
    
    /**
     * Returns orig because the constructors never pass the cause to super, so standard cause-chain
     * walking still sees it.
     */
    public Throwable getCause(){
    	return orig;
    }


    /**
     * Replaces each tab with four spaces for console display, so "a\tb" becomes "a    b". str must
     * not be null, so an exception built with a null message fails here.
     */
    private static String cleanText(String str){
		// Returns the string itself when it contains no tab, without copying.
		if (str.indexOf('\t') >= 0) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < str.length(); i++) {
				char ch = str.charAt(i);
				if (ch == '\t') {
					buffer.append("    ");
				} else {
					buffer.append(ch);
				}
			}
			return buffer.toString();
		}
        return str;
    }


    /**
     * Display the message of this exception in the message console, preceded by the given text.
     * @param text The text to prepend to the exception message.  For example:
     * <PRE>e.showMessage("Bad data in the file.");<BR>
     * </PRE>
     * If text is null, this exception's message is printed without any prefix.
     */
    public void showMessage(String text){
        if(text == null)
            text = "";
        AppLogger.showMessage(text + cleanText(getMessage()));
    }

   /**
     * Display the message of this exception in the message console, preceded by the given text, and
     * using the given message type.
     * @param text The text to prepend to the exception message.  For
     * example: <PRE>e.showMessage("Bad data in the file.");</PRE>
     * If text is null, this exception's message is printed without any prefix.
     * @param messageType the type of message to display
     */
    public void showMessage(String text, int messageType){
        if(text == null)
            text = "";
        String msg = cleanText(getMessage());
        App.showMessage(text+msg, messageType, true);
    }


    /**
     * Display the message of this exception in the message console.
     */
    public void showMessage(){
        AppLogger.showMessage(cleanText(getMessage()));
    }
}
