package wizard.node.gui;

/**
 * A window that shows the documentation of the node selected in a node tree.
 */
public interface NodeDocumentationManager {

    boolean documentationWindowIsShowing();

    void showDocumentationWindow(boolean show);
}
