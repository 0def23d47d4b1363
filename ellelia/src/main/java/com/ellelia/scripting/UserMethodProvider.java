/*
 * Lets an object expose the UserMethod it holds.
 */
package com.ellelia.scripting;

public interface UserMethodProvider {
    UserMethod getUserMethod();
}
