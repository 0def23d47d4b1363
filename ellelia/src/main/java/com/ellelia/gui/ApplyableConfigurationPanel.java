package com.ellelia.gui;

import com.ellelia.util.Branch;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Shows a tree of {@link ApplyableConfiguration}s on the left and the control of the selected
 * one on the right.
 *
 * @see ApplyableConfigurationNodePanel
 */
public class ApplyableConfigurationPanel extends JSplitPane implements TreeSelectionListener {

  private Branch root;
  private ApplyableConfigurationNodePanel nodePanel;
  private JPanel controlPanel = new JPanel(new BorderLayout());
  /** The controls already built, by configuration key. */
  private Map controls = new HashMap();

  /**
   * @param selectFirst true selects the first leaf at start.
   */
  public ApplyableConfigurationPanel(Vector configs, Branch root, boolean selectFirst,
                                     NodeController controller) {
    this(configs, root, selectFirst, false, controller);
  }

  /**
   * @param selectFirst true selects the first leaf at start.
   * @param showHandles true shows the tree's root handles.
   */
  public ApplyableConfigurationPanel(Vector configs, Branch root, boolean selectFirst,
                                     boolean showHandles) {
    this(configs, root, selectFirst, showHandles, null);
  }

  private ApplyableConfigurationPanel(Vector configs, Branch root, boolean selectFirst,
                                      boolean showHandles, NodeController controller) {
    super(HORIZONTAL_SPLIT);
    this.root = root;
    nodePanel = createNodePanel(configs, controller);
    JTree tree = nodePanel.getTree();
    tree.setShowsRootHandles(showHandles);
    tree.addTreeSelectionListener(this);
    setLeftComponent(nodePanel);
    setRightComponent(controlPanel);
    if (selectFirst) {
      DefaultMutableTreeNode top = (DefaultMutableTreeNode)tree.getModel().getRoot();
      if (top.getChildCount() > 0) {
        tree.setSelectionPath(new TreePath(top.getFirstLeaf().getPath()));
      }
    }
  }

  protected ApplyableConfigurationNodePanel createNodePanel(Vector configs, NodeController controller) {
    return new ApplyableConfigurationNodePanel(configs, this, controller);
  }

  public void addTreeSelectionListener(TreeSelectionListener listener) {
    nodePanel.getTree().addTreeSelectionListener(listener);
  }

  /**
   * Returns the configuration of the selected node, or null.
   */
  public ApplyableConfiguration getSelected() {
    TreePath path = nodePanel.getTree().getSelectionPath();
    if (path == null) {
      return null;
    }
    Object value = ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
    return value instanceof ApplyableConfiguration ? (ApplyableConfiguration)value : null;
  }

  /**
   * Selects the node whose configuration has the same key.
   */
  public void select(ApplyableConfiguration config) {
    JTree tree = nodePanel.getTree();
    Enumeration nodes = ((DefaultMutableTreeNode)tree.getModel().getRoot()).breadthFirstEnumeration();
    while (nodes.hasMoreElements()) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)nodes.nextElement();
      Object value = node.getUserObject();
      if (value instanceof ApplyableConfiguration
          && ((ApplyableConfiguration)value).getKey().equals(config.getKey())) {
        TreePath path = new TreePath(node.getPath());
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
        return;
      }
    }
  }

  public void setControlInsets(Insets insets) {
    controlPanel.setBorder(new EmptyBorder(insets));
  }

  /**
   * Shows the control of the newly selected configuration.
   */
  public void valueChanged(TreeSelectionEvent e) {
    controlPanel.removeAll();
    ApplyableConfiguration config = getSelected();
    if (config != null) {
      Component control = (Component)controls.get(config.getKey());
      if (control == null) {
        control = config.createControl(root);
        controls.put(config.getKey(), control);
      }
      if (control != null) {
        controlPanel.add(control, BorderLayout.CENTER);
      }
    }
    controlPanel.revalidate();
    controlPanel.repaint();
  }
}
