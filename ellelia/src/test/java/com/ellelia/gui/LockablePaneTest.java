package com.ellelia.gui;

import javax.swing.JButton;

import com.ellelia.app.App;
import com.ellelia.app.HostApp;
import com.ellelia.app.Lock;
import com.ellelia.app.UnlockAction;

import junit.framework.TestCase;

public class LockablePaneTest extends TestCase {

    public void testLockPutsTheDisablementInFrontAndUnlockTakesItAway() {
        JButton contents = new JButton("Button");
        LockablePane pane = new LockablePane(contents);
        pane.setSize(200, 100);
        assertEquals(0, pane.getPosition(contents));
        pane.lock();
        assertEquals(1, pane.getPosition(contents));
        assertEquals(200, pane.getComponent(0).getWidth());
        pane.unlock();
        assertEquals(0, pane.getPosition(contents));
    }

    public void testAppLockGreysTheRegisteredPaneUntilUnlock() {
        HostApp app = new HostApp();
        JButton contents = new JButton("Button");
        LockablePane pane = new LockablePane(contents);
        app.addLockable(pane);
        final boolean[] unlocked = {false};
        app.addUnlockAction(new UnlockAction() {
            public void doUnlockAction() { unlocked[0] = true; }
        });
        app.lock(new Lock("job", new LockWatcherAdaptor()));
        assertTrue(app.isLocked());
        assertEquals(1, pane.getPosition(contents));
        app.unlock();
        assertEquals(0, pane.getPosition(contents));
        assertTrue(unlocked[0]);
        App.setApp(null);
    }
}
