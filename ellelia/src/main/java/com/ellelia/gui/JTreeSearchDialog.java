/*
 * Builds a modal dialog that hosts a JTreeSearchPanel over a single close button. The static
 * factory picks a Dialog or Frame owner, each constructor hands that owner to the superclass and
 * then runs the shared setup, and the public setters forward search options to the panel. The
 * Close button and the Escape key both end in dispose.
 */
package com.ellelia.gui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JTree;
import javax.swing.border.EtchedBorder;

/**
 * A dialog for searching the nodes of a JTree
 */
public class JTreeSearchDialog extends ModalDialog {
   // fields
   protected JTreeSearchPanel searchPanel;  
   // methods
   
   public static JTreeSearchDialog create(Component parent, String title, JTree tree) {
	 // The nearest enclosing Dialog or Frame of the parent is used as owner; without one the
	 // owner is null.
	 Component owner = parent;
	 while (owner != null && !(owner instanceof Dialog) && !(owner instanceof Frame)) {
	   owner = owner.getParent();
	 }
	 if (owner instanceof Dialog) {
	   return new JTreeSearchDialog((Dialog) owner, title, tree);
	 }
	 else {
	   // A null owner also reaches this branch, because casting null to Frame succeeds, so the
	   // Frame constructor is used.
	   return new JTreeSearchDialog((Frame) owner, title, tree);
	 }
   }
	   
   /**
	* Create a new dialog with a parent and a title.
	* @param parent   the parent window
	* @param title the dialog title
	* @param tree tree from which nodes will be chosen
  */
   public JTreeSearchDialog( Dialog parent, String title, JTree tree ) {
	   super( parent, title );
	   _init(parent, title, tree);
   }
   
   public JTreeSearchDialog( Frame parent, String title, JTree tree ) {
	   super( parent, title );
	   _init(parent, title, tree);
   }
   
   /**
    * Both constructors call this right after super, so searchPanel is set before any forwarding
    * method can run.
    */
   protected void _init(Component parent, String title, JTree tree) {
	  addKeyListener (new KeyAdapter() {
		 public void keyPressed (KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				close();
			}
		 }
	  });
   
	  searchPanel = new JTreeSearchPanel(tree);
	  JButton closeButton = new JButton(GuiConstants.get("close"));
	  closeButton.addActionListener(new ActionListener() {
		 public void actionPerformed(ActionEvent e) {
			close();
		 }
	  });
   
	  searchPanel.setBorder(new EtchedBorder());
	  GridBagLayout layout = new GridBagLayout();
	  getContentPane().setLayout(layout);
	  GridBagConstraints gbc = new GridBagConstraints();
	  gbc.insets.top = 3;
	  gbc.insets.bottom = 3;
	  gbc.insets.right = 3;
	  gbc.insets.left = 3;
	  // The panel spans columns 0 to 2 and rows 0 to 2, so the button at column 2, row 3 sits
	  // under its right edge.
	  gbc.gridheight = 3;
	  gbc.gridwidth = 3;
	  gbc.gridx = 0;
	  gbc.gridy = 0;
	  layout.setConstraints(searchPanel, gbc);
	  getContentPane().add(searchPanel);
	  gbc.gridheight = 1;
	  gbc.gridwidth = 1;
	  gbc.gridx = 2;
	  gbc.gridy = 3;
	  layout.setConstraints(closeButton, gbc);
	  getContentPane().add(closeButton);
	  // Packing first gives the dialog its final size, which the centering step needs.
	  pack();
	  if (parent != null) {
		 DialogUtil.centerDialog(parent, this);
	  }
   }
   
   public static void main(String[] args) {
	  JTreeSearchDialog dialog = new JTreeSearchDialog((Dialog)null, GuiConstants.get("search"), new JTree());
	  dialog.setVisible(true);
   }
   
   public void setCompareMidstring(boolean value) {
	  searchPanel.setCompareMidstring(value);
   }
   
   public void setIgnoreCase(boolean value) {
	  searchPanel.setIgnoreCase(value);
   }
   
   /**
    * This overload takes FocusAdapter, so a call whose argument has that static type attaches to
    * the search field rather than to the dialog.
    */
   public void addFocusListener(FocusAdapter adapter) {
	   searchPanel.addFocusListener(adapter);
	}
   
	public void close() {
		dispose();
	}

}
