/*
 * Checked exception with an optional message, creatable only inside this package.
 */
package com.ellelia.textparser.programming;

public class ResolutionFailedException extends Exception {

    ResolutionFailedException() {
    }

    ResolutionFailedException(String str) {
        super(str);
    }

}
