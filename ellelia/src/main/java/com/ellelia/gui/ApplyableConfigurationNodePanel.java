package com.ellelia.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.TreeCellRenderer;

/**
 * The tree half of an {@link ApplyableConfigurationPanel}: a tree of the configurations, with
 * the popup, drag and drop and insets of an optional {@link NodeController}.
 */
public class ApplyableConfigurationNodePanel extends JPanel {

  protected JScrollPane treePane;
  private JTree tree;

  public ApplyableConfigurationNodePanel(Vector applyables, ApplyableConfigurationPanel panel,
                                         final NodeController controller) {
    GridBagLayout bag = new GridBagLayout();
    setLayout(bag);
    tree = new JTree(ApplyableConfigurationNode.getRootNode(applyables));
    tree.setRootVisible(false);
    for (int row = 0; row < tree.getRowCount(); row++) {
      tree.expandRow(row);
    }
    if (controller != null) {
      tree.setTransferHandler(controller.getTransferHandler());
      tree.setBorder(new EmptyBorder(controller.getInsets().height, controller.getInsets().width, 0, 0));
      tree.addMouseListener(new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
          showPopup(e, controller);
        }
        public void mouseReleased(MouseEvent e) {
          showPopup(e, controller);
        }
      });
    }
    treePane = new JScrollPane(tree);

    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.fill = GridBagConstraints.BOTH;
    addDecoration(bag, c);
    add(treePane, c);
  }

  /**
   * Hook for a header above the tree; the default adds nothing.
   */
  protected void addDecoration(GridBagLayout bag, GridBagConstraints c) {
  }

  public void setNodeRenderer(TreeCellRenderer renderer) {
    tree.setCellRenderer(renderer);
  }

  JTree getTree() {
    return tree;
  }

  private void showPopup(MouseEvent e, final NodeController controller) {
    if (!e.isPopupTrigger() || controller.getNumActions() == 0) {
      return;
    }
    JPopupMenu menu = new JPopupMenu();
    for (int i = 0; i < controller.getNumActions(); i++) {
      final int index = i;
      JMenuItem item = new JMenuItem(controller.getActionLabel(i));
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          controller.actionPerformed(index, event);
        }
      });
      menu.add(item);
    }
    menu.show(tree, e.getX(), e.getY());
  }
}
