package wizard.app;

import com.ellelia.app.App;
import com.ellelia.app.AppLicenseValidator;
import com.ellelia.app.AppLoggerImpl;
import com.ellelia.app.Preferences;
import com.ellelia.file.BaseFile;
import com.ellelia.gui.Console;
import com.ellelia.scripting.ScriptingStartup;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.Message;
import com.ellelia.util.ParaSystem;

import java.awt.Image;
import java.io.File;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import wizard.node.DictionaryManager;
import wizard.node.DictionaryServer;
import wizard.node.Selection;
import wizard.rule.Rule;
import wizard.rule.RuleOpener;

/**
 * The rule wizard program: a main window with the tree of a node dictionary and one viewer per
 * open rule. Start: <code>java -Dinstall.root=&lt;dir&gt; wizard.app.WizardApp [dictionary]</code>
 * with the dictionaries in &lt;dir&gt;/lib.
 */
public class WizardApp extends App implements RuleOpener, DictionaryManager {

    private static final String NL_NAME = "RuleWizard";
    private static final String NL_TARGET = "target";
    private static final String NL_MELRIRIX = "MelriRix";
    private static final String NL_LIB = "lib";
    private static final String NL_ICON = "wizard";
    private static final String NL_WIZARD_DIR = ".wizard";
    private static final String NL_PREFERENCES = "preferences";
    private static final String NL_BODY = "body";

    private final WizardPreferences preferences;
    private WizardConsole console;

    public WizardApp() {
        preferences = new WizardPreferences(this, true);
    }

    public static void main(String[] args) {
        AppLogger.setLogger(new AppLoggerImpl());
        WizardApp app = new WizardApp();
        app.setGUIMode(App.NO_CONSOLE_GUI);
        app.setAppPackage(NL_ICON);
        AppFeatureProvider.setProvider(new WizardFeatureProvider());
        ScriptingStartup.start();
        Vector targets = new Vector();
        targets.add(ParaSystem.getProperty(NL_TARGET, NL_MELRIRIX));
        DictionaryServer.setDictionaryServer(new DictionaryServer(App.getInstallRoot() + NL_LIB, targets));
        app.preferences.initialize();
        app.console = new WizardConsole(app);
        Vector names = DictionaryServer.getDictionaryServer().getDictionaryList();
        if (args.length > 0) {
            app.console.setDictionary(args[0]);
        } else if (!names.isEmpty()) {
            app.console.setDictionary((String) names.firstElement());
        }
        app.console.setVisible(true);
    }

    public String getName() {
        return NL_NAME;
    }

    public void clear() {
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public BaseLocation getPreferencesFile() {
        File dir = new File(System.getProperty("user.home"), NL_WIZARD_DIR);
        dir.mkdirs();
        return new BaseFile(new File(dir, NL_PREFERENCES));
    }

    public Image getAppIcon() {
        Icon icon = getAppIcon(NL_ICON);
        return icon instanceof ImageIcon ? ((ImageIcon) icon).getImage() : null;
    }

    public Console getConsole() {
        return console;
    }

    public void post(Message m) {
        if (console != null) {
            console.getStatusBar().setMessage((String) m.lookup(NL_BODY));
        }
    }

    public void releaseLicenseServerLicense() {
        AppLicenseValidator.releaseLicenseServerLicense();
    }

    public void openRule(Rule rule) {
        console.openRule(rule);
    }

    public Selection getTargetLanguage() {
        return new Selection(Selection.ALL);
    }

    public int getTargetComplexity() {
        return 100;
    }
}
