package com.ellelia.scripting;

import com.ellelia.app.App;
import com.ellelia.scripting.java.JavaLanguage;
import com.ellelia.scripting.javascript.JavaScriptLanguage;
import com.ellelia.scripting.jython.JythonLanguage;
import com.ellelia.util.AppFeatureProvider;

/**
 * Registers the scripting languages at start-up: one ScriptingLanguageManager holding Jython (the
 * default), JavaScript and Java, added as a feature of the process and, when one exists, of the
 * App, so user methods, hooks, script editors and App.executeFile find it.
 */
public class ScriptingStartup {

    /**
     * Returns the registered manager, registering one first when there is none.
     */
    public static synchronized ScriptingLanguageManager start() {
        ScriptingLanguageManager manager =
            AppFeatureProvider.getAppFeature(ScriptingLanguageManager.class);
        if (manager == null) {
            manager = new ScriptingLanguageManager();
            manager.setDefaultLanguage(manager.getLanguage(JythonLanguage.class));
            manager.getLanguage(JavaScriptLanguage.class);
            manager.getLanguage(JavaLanguage.class);
            AppFeatureProvider.addAppFeature(manager);
        }
        if (App.getAppFeature(ScriptingLanguageManager.class) == null) {
            App.addAppFeature(manager);
        }
        return manager;
    }
}
