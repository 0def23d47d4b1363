package com.ellelia.scripting;

import com.ellelia.api.UserMethodException;
import com.ellelia.util.BaseLocation;

import java.io.IOException;

/**
 * A class which takes user defined code and allows the running of the
 * code. There may be several user defined functions. Once an input source
 * is evaluated, whether it be a file, text, or an expression, the UserInterpreter
 * class will take a function name and determine if it is supported.
 *
 * @see UserLanguage#createInvocable
 */
public abstract class UserInterpreter {
    /**
     * Only subclasses create interpreters. UserLanguage.createInterpreter is the factory, and
     * UserLanguage.execute asks it for an interpreter on every call before evaluating the script
     * file.
     */
    protected UserInterpreter() {
    }

    /**
     * Executes user defined Script code.
     *
     * @param scriptFile a {@code BaseLocation} instance representing a file
     *                   containing the user defined Script code to be executed.
     * @throws IOException thrown if there is a problem with the file.
     * @throws UserMethodException thrown if the user defined code is not valid stand-alone code.
     */
    public abstract void eval(BaseLocation scriptFile) throws IOException, UserMethodException;

    /**
     * Executes user defined code.
     *
     * @param script A {@code String} containing the user defined Script code
     *               to be executed.
     * @throws UserMethodException thrown if the script throws an exception.
     * @see #getInvocable
     */
    public abstract void eval(String script) throws UserMethodException;

    /**
     * Returns an instance which allows use of all Scripting user defined methods
     * defined in the method property.  This instance may provide access to user defined
     * variables and classes through the {@code ScriptingContext}.
     *
     * @param method the name of the method
     */
    public abstract Invocable getInvocable(String method);

}
