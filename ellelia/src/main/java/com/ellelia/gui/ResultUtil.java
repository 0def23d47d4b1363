/*
 * Finds a result window by title: it asks the application for its ResultWindowManager, walks that
 * manager's windows in order and returns the first whose title matches name, or null when there is
 * no manager or no match.
 */
package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.util.StringUtil;

import java.util.Iterator;

public class ResultUtil {
    public static ResultWindow getResultWindow(String name) {
        ResultWindowManager manager = App.getAppFeature(ResultWindowManager.class);
        if (manager != null) {
            Iterator it = manager.iterator();
            while (it.hasNext()) {
                ResultWindow window = (ResultWindow) it.next();
                if (StringUtil.equals(name, window.getTitle())) {
                    return window;
                }
            }
        }
        return null;
    }
}
