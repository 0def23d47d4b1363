package wizard.app;

import com.ellelia.app.App;
import com.ellelia.app.Preferences;
import com.ellelia.gui.Hideable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

import wizard.rule.gui.DefaultRuleViewerUI;
import wizard.rule.gui.RuleViewerUI;

/**
 * The wizard's preferences: window place and split, the rule viewer's look and the last rule
 * directory. Saved when the program exits.
 */
public class WizardPreferences extends Preferences {

    private static final int VERSION = 1;

    private int splitPaneWidth;
    private int splitPaneHeight;
    private int splitPaneDivider;
    private int consoleX;
    private int consoleY;
    private RuleViewerUI viewerUI;
    private String ruleDirectory;

    public WizardPreferences(App app, boolean addExitListener) {
        super(app, addExitListener);
        setDefaults();
    }

    public void setDefaults() {
        splitPaneWidth = 900;
        splitPaneHeight = 600;
        splitPaneDivider = 250;
        consoleX = 50;
        consoleY = 50;
        viewerUI = new DefaultRuleViewerUI();
        ruleDirectory = App.getInstallRoot();
    }

    public void setVisibility(Hideable c) {
    }

    public int getSplitPaneWidth() {
        return splitPaneWidth;
    }

    public void setSplitPaneWidth(int width) {
        splitPaneWidth = width;
    }

    public int getSplitPaneHeight() {
        return splitPaneHeight;
    }

    public void setSplitPaneHeight(int height) {
        splitPaneHeight = height;
    }

    public int getSplitPaneDivider() {
        return splitPaneDivider;
    }

    public void setSplitPaneDivider(int divider) {
        splitPaneDivider = divider;
    }

    public int getConsoleX() {
        return consoleX;
    }

    public void setConsoleX(int x) {
        consoleX = x;
    }

    public int getConsoleY() {
        return consoleY;
    }

    public void setConsoleY(int y) {
        consoleY = y;
    }

    /**
     * The look that new rule viewers copy.
     */
    public RuleViewerUI getViewerUI() {
        return viewerUI;
    }

    public void setViewerUI(RuleViewerUI ui) {
        viewerUI = ui;
    }

    public String getRuleDirectory() {
        return ruleDirectory;
    }

    public void setRuleDirectory(String dir) {
        ruleDirectory = dir;
    }

    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        if (in.readIntVersion() != VERSION) {
            throw new IOException();
        }
        splitPaneWidth = in.readInt("splitPaneWidth");
        splitPaneHeight = in.readInt("splitPaneHeight");
        splitPaneDivider = in.readInt("splitPaneDivider");
        consoleX = in.readInt("consoleX");
        consoleY = in.readInt("consoleY");
        ruleDirectory = in.readUTF("ruleDirectory");
        viewerUI = RuleViewerUI.readFrom(in);
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        super.writeExternal(out);
        out.writeIntVersion(VERSION);
        out.writeInt(splitPaneWidth, "splitPaneWidth");
        out.writeInt(splitPaneHeight, "splitPaneHeight");
        out.writeInt(splitPaneDivider, "splitPaneDivider");
        out.writeInt(consoleX, "consoleX");
        out.writeInt(consoleY, "consoleY");
        out.writeUTF(ruleDirectory, "ruleDirectory");
        viewerUI.writeOn(out);
    }
}
