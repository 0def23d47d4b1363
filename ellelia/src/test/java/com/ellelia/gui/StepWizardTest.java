package com.ellelia.gui;

import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import com.ellelia.app.HostApp;
import com.ellelia.app.App;
import com.ellelia.gui.wizard.StepWizardModel;
import com.ellelia.gui.wizard.WizardContainer;
import com.ellelia.gui.wizard.WizardContainerFactory;
import com.ellelia.gui.wizard.WizardModelStateConfiguration;
import com.ellelia.gui.wizard.WrapperContainer;

import junit.framework.TestCase;

public class StepWizardTest extends TestCase {

    /** A step showing a label with its name. */
    public static class Step extends WizardModelState {
        private String name;
        public boolean finished;
        public Step(String name) { this.name = name; }
        public boolean canFinish() { return true; }
        public WizardModelState getNext() { return null; }
        public boolean hasNext() { return false; }
        public String getName() { return name; }
        public String getHelpContextId() { return null; }
        public void finish() { finished = true; }
    }

    public static class Steps extends StepWizardModel {
        public Steps(Vector<WizardModelState> steps) { initialize(steps); }
        public int getPreferredWidth() { return 500; }
        public int getPreferredHeight() { return 300; }
    }

    public static WizardContainerFactory labels() {
        return new WizardContainerFactory() {
            public WizardContainer createContainer(WizardModelState state) {
                return new WrapperContainer(new JLabel("Page of " + state.getName()));
            }
        };
    }

    protected void tearDown() {
        App.setApp(null);
    }

    public void testStepsFollowTheModelAndTheTree() throws Exception {
        new HostApp();
        Step first = new Step("First"), second = new Step("Second");
        Vector<WizardModelState> steps = new Vector<WizardModelState>();
        steps.add(first);
        steps.add(second);
        Steps model = new Steps(steps);
        WizardDialog dialog = new WizardDialog(null, "Steps", model, labels(), true, false);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        ApplyableConfigurationPanel view = (ApplyableConfigurationPanel) find(dialog.getContentPane());
        assertNotNull(view);

        assertTrue(model.next());
        assertSame(second, ((WizardModelStateConfiguration) view.getSelected()).getState());
        assertEquals("Page of Second", ((JLabel) ((java.awt.Container) view.getRightComponent()).getComponent(0)).getText());

        view.select(new WizardModelStateConfiguration(first, labels()));
        assertSame(first, model.getCurrentState());
        model.finish();
        assertTrue(first.finished && second.finished);
        dialog.dispose();
    }

    private static java.awt.Component find(java.awt.Container c) {
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof ApplyableConfigurationPanel) return child;
            if (child instanceof java.awt.Container) {
                java.awt.Component found = find((java.awt.Container) child);
                if (found != null) return found;
            }
        }
        return null;
    }
}
