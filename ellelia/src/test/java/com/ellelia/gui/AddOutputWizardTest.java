package com.ellelia.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import com.ellelia.app.App;
import com.ellelia.app.HostApp;
import com.ellelia.tool.CommandLineTool;
import com.ellelia.tool.OutputProviderImpl;
import com.ellelia.tool.ToolDescriptor;
import com.ellelia.tool.ToolManager;
import com.ellelia.util.AppFeatureProvider;

import junit.framework.TestCase;

public class AddOutputWizardTest extends TestCase {

    protected void tearDown() {
        App.setApp(null);
    }

    public void testChosenOutputTypeIsCreatedUnderTheNode() throws Exception {
        new HostApp();
        ToolManager tools = new ToolManager();
        tools.addTool(new ToolDescriptor("Command Line", CommandLineTool.class, ToolDescriptor.TOOLBAR_NONE, false));
        AppFeatureProvider.addAppFeature(tools);
        OutputProviderImpl provider = new OutputProviderImpl();
        ToolTreePanel treePanel = new ToolTreePanel();
        final OutputMutableTreeNode node = new OutputMutableTreeNode(provider, treePanel, "node");
        treePanel.init(node);

        final Vector configs = node.getOutputProviderConfigurations();
        assertEquals(1, configs.size());
        // The wizard is modal: it is opened from the event thread and looked for from here.
        SwingUtilities.invokeLater(new Runnable() { public void run() { node.showAddOutputMenu(configs); } });
        WizardDialog dialog = null;
        for (int i = 0; i < 100 && (dialog == null || !dialog.isShowing()); i++) {
            Thread.sleep(100);
            dialog = (WizardDialog) find(Window.getWindows(), WizardDialog.class);
        }
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        ExecutableConfigurationWizardPanel panel = (ExecutableConfigurationWizardPanel) find(dialog.getComponents(), ExecutableConfigurationWizardPanel.class);
        ApplyableConfigurationPanel tree = (ApplyableConfigurationPanel) find(panel.getComponents(), ApplyableConfigurationPanel.class);
        tree.select((ApplyableConfiguration) configs.get(0));
        assertFalse(dialog.getWizardModel().canFinish());

        JList list = (JList) find(((Container) tree.getRightComponent()).getComponents(), JList.class);
        assertEquals("Command Line", list.getModel().getElementAt(0).toString());
        list.setSelectedIndex(0);
        list.dispatchEvent(new java.awt.event.MouseEvent(list, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
        String description = ((javax.swing.JTextArea) find(panel.getComponents(), javax.swing.JTextArea.class)).getText();
        assertTrue(description, description.startsWith("Runs an external program"));
        assertTrue(dialog.getWizardModel().canFinish());
        dialog.getWizardModel().finish();
        assertEquals(1, node.getChildCount());
        assertTrue(((OutputMutableTreeNode) node.getChildAt(0)).getUserObject() instanceof CommandLineTool);
        dialog.dispose();
    }

    private static Component find(Component[] components, Class type) {
        for (Component c : components) {
            if (type.isInstance(c) && c.isDisplayable() && !(c instanceof JList && ((JList) c).getModel().getSize() == 0)) return c;
            if (c instanceof Container) {
                Component found = find(((Container) c).getComponents(), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
