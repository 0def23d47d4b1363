/*
 * Declares static native entry points, linked from a loaded native library, that set up, configure
 * and tear down the embedded Python runtime.
 */
package com.ellelia.scripting.cpython;

/**
 * Invokes native methods for Python
 */
public class CPython {
    static public native void initializeDLL();
    static public native void setParasoftHome(String parasoftHome);
    static public native void initializePython();
    static public native void finalizeDLL();
    static public native void suppressPythonOutput(boolean stdout);

    public CPython() {
    }
}
