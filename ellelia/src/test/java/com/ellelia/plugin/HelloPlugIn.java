package com.ellelia.plugin;

/**
 * A plug-in that the plug-in loading test packs into a jar.
 */
public class HelloPlugIn extends PlugIn {
    public String getPrettyName() {
        return "Hello";
    }

    public int getVersion() {
        return 3;
    }
}
