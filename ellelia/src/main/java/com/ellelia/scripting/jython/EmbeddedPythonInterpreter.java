package com.ellelia.scripting.jython;

import org.python.util.PythonInterpreter;

/**
 * An interpreter for including within an application.
 */
public class EmbeddedPythonInterpreter extends PythonInterpreter {
    
}
