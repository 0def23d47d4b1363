package wizard.app;

import com.ellelia.app.App;
import com.ellelia.gui.StatusBar;
import com.ellelia.util.DefaultFeatureProvider;

/**
 * Hands the main window's status bar to the classes that ask for a StatusBar.
 */
public class WizardFeatureProvider extends DefaultFeatureProvider {

    public <T> T getAppFeature(Class<T> cls) {
        if (cls == StatusBar.class && App.getAppConsole() instanceof WizardConsole) {
            return cls.cast(((WizardConsole) App.getAppConsole()).getStatusBar());
        }
        return super.getAppFeature(cls);
    }
}
