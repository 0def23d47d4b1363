/*
 * Contract for reporting through one object: firewall for runtime assertions, logException for
 * throwables, several showMessage forms, and logUniqueMessage, which takes a MessageCollector, a
 * title and a throwable.
 */
package com.ellelia.util;

public interface Logger {
    /**
     * Message-type codes: PLAIN_MESSAGE is -1 and the others run from 0 to 3; showMessage(String,
     * int) takes an int type.
     */
    int ERROR_MESSAGE = 0;
    int INFORMATION_MESSAGE = 1;
    int WARNING_MESSAGE = 2;
    int QUESTION_MESSAGE = 3;
    int PLAIN_MESSAGE = -1;
    /**
     * Level names kept as plain strings, separate from the int message-type codes above.
     */
    public static final String HIGH = "high"; //$NON-NLS-1$
    public static final String MEDIUM = "medium"; //$NON-NLS-1$
    public static final String LOW = "low"; //$NON-NLS-1$
    
	/*
	 * firewall reports runtime assertions that must always be true.
	 */
	
    public void firewall(String s);
    
    public void logException(Throwable t);
    
    public void showMessage(String message) ;

    public void showMessage(String message, String title);

	public void showMessage(String message, int messageType);
	
	public void logUniqueMessage(MessageCollector msgs, String title, Throwable t);

}
