package com.ellelia.gui;

import java.awt.Container;
import java.awt.event.ContainerListener;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * <code>DialogListenerHandler</code> adds additional, secondary listeners
 * to the components contained by the wrapped container.
 */
public class DialogListenerHandler extends ContainerListenerHandler {
    private KeyListener okCancelKeyListener;
    private KeyListener cancelKeyListener;

    /**
     * @param okCancelKeyListener A KeyListener that responds to the OK and
     *        Cancel keys.
     * @param cancelKeyListener The KeyListener that added to some Components.
     */
    public DialogListenerHandler(ContainerListener containerListener,
                                 KeyListener okCancelKeyListener,
                                 KeyListener cancelKeyListener) {

        super(containerListener);
        this.okCancelKeyListener = okCancelKeyListener;
        this.cancelKeyListener = cancelKeyListener;
    }

    protected boolean exceptionCheck(Container container) {
        // JTextField must be tested before JTextComponent, which it extends; it returns true
        // whatever its editability, as do uneditable text components.
        if (shouldExclude(container)) {
            if (container instanceof JTextField) {
                return true;
            } else if (container instanceof JTextComponent) {
                JTextComponent jtc = (JTextComponent) container;
                if (! jtc.isEditable()) {
                    return true;
                }
            }
            // Editable text components other than JTextField, buttons and DialogListenerExcluder
            // containers get the secondary listeners and return false; every other container
            // returns true below.
            addSecondaryListeners(container);
            return false;
        }
        return true;
    }

    /**
     * Add this listener's ContainerListener and okCancelKeyListener
     * to the specified container.
     */
    protected void addListeners(Container container) {
        container.addContainerListener(containerListener);
        // Ordinary containers get okCancelKeyListener; excluded ones get cancelKeyListener
        // instead, through addSecondaryListeners.
        container.addKeyListener(okCancelKeyListener);
    }

    /**
     * Add this listener's ContainerListener and cancelKeyListener.
     */
    protected void addSecondaryListeners(Container container) {
        // Adds nothing when hasDuplicateListeners reports true.
        if (!hasDuplicateListeners(container)) {
            container.addContainerListener(containerListener);
            container.addKeyListener(cancelKeyListener);
        }
    }

    /**
     * @param container The container that is a component in the parent
     *        container.
     * @return true if container is an instance of
     *         DialogListenerExcluder, JTextComponent or JButton;
     *         false otherwise
     */
    private boolean shouldExclude(Container container) {
        if (container instanceof DialogListenerExcluder
            || container instanceof JTextComponent
            || container instanceof JButton) {
            return true;
        }

        return false;
    }
}
