package com.ellelia.api;

import com.ellelia.app.App;
import com.ellelia.app.AppConstants;
import com.ellelia.util.AppLogger;

/**
 * Static entry points for scripts. The deprecated methods keep their signatures but only print a
 * notice, so old scripts still run without doing the old work.
 */
public abstract class Application {

    /**
     * Notice texts are looked up once, when the class is initialized.
     */
    private static final String STR_EXECUTE_DEPRECATED = AppConstants.get("execute.deprecated");
    private static final String STR_GET_ACTION_DEPRECATED = AppConstants.get("get.action.deprecated");
    private static final String STR_POPUP_DEPRECATED = AppConstants.get("popup.message.deprecated");
    private static final String STR_REPORT_DEPRECATED = AppConstants.get("report.deprecated");
    
    /** 
     * Displays a message in the message console.
     * @param message the message to display
     */
    public static void showMessage(String message) {
        AppLogger.showMessage(message);
    }
    
    /**
     * No longer supported; only shows a deprecation notice.
     * Use {@link #showMessage(String)} instead.
     */
    public static void popupMessage(String message) {
        showMessage(STR_POPUP_DEPRECATED);
    }
    
    /**
     * No longer supported; only shows a deprecation notice.
     */
    public static void execute(String command) {
        showMessage(STR_EXECUTE_DEPRECATED);
    }
    
    /**
     * No longer supported; only shows a deprecation notice.
     * Use {@link com.ellelia.api.RuleContext} instead.
     */
    public static void report(String view, String msg, Object source, int line, String help) {
        showMessage(STR_REPORT_DEPRECATED);
    }

    /**
     * No longer supported; only shows a deprecation notice.
     * Use {@link com.ellelia.api.RuleContext} instead.
     */
    public static void report(String view, String msg){
        // Delegates to the full overload, so both report forms print the same notice.
        report(view, msg, null, 0, null);
    }

    /**
     * No longer supported; shows a deprecation notice and returns null.
     */
    public static Action getAction(String name){
        showMessage(STR_GET_ACTION_DEPRECATED);
        // Always null, so callers must check before use.
        return null;
    }

    /**
     * Retrieves the scripting context.
     */
    public static ScriptingContext getContext() {
        return App.getAppContext();
    }
    
    /**
     * Retrieves the hook with the specified name.
     */
    public static Hook getHook(String name) {
        return App.getAppHook(name);
    }
    
}
