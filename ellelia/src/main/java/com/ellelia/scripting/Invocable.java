/*
 * Something that runs against user-code arguments and a scripting context, returns a result, and
 * may fail with `UserMethodException`.
 */
package com.ellelia.scripting;

import com.ellelia.api.ScriptingContext;
import com.ellelia.api.UserMethodException;

public interface Invocable {
	public Object invoke(UserCodeArguments input, ScriptingContext context) throws UserMethodException;
}
