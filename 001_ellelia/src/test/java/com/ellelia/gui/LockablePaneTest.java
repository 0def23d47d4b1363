package com.ellelia.gui;

import javax.swing.JButton;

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
}
