/*
 * Checked exception that always takes a message, creatable only inside this package.
 */
package com.ellelia.textparser.programming;

public class ResolutionFailedUserInfoException extends Exception {

    ResolutionFailedUserInfoException(String str) {
        super(str);
    }

}
