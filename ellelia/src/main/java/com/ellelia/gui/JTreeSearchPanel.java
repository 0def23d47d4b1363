package com.ellelia.gui;

import com.ellelia.swing.ClipboardUtil;
import com.ellelia.util.SortableVector;
import com.ellelia.util.Sorter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A panel for searching the nodes of a JTree
 */
public class JTreeSearchPanel extends JPanel {
   // fields
   protected JTree tree;
   protected JTextField field;
   protected JButton selectButton;
   protected JButton nextButton;
   protected JButton clearButton;
   protected boolean compareMidstring = true;
   protected boolean ignoreCase = true;
   protected Sorter sorter;
   
   /**
    * Matching TreePaths in sorter order. Only the entry at nextIndex is placed in the tree
    * selection, and paths kept by Select are removed from this list.
    */
   protected Vector searchResults;
   protected int nextIndex;
   // methods
   
   /**
	* Create a new search panel whose results are sorted by a DefaultTreeSorter.
	* @param jtree  the tree from which search results should be chosen
  */
   public JTreeSearchPanel(JTree jtree) {
	  this(jtree, new DefaultTreeSorter());
   }
   
   public JTreeSearchPanel(JTree jtree, Sorter treeSorter) {
	  super();
	  tree = jtree;
	  sorter = treeSorter;
	  searchResults = new Vector();
	  nextIndex = 0;
   
	  field = new JTextField();
	  ClipboardUtil.addMenu (field);

	  JLabel label = new JLabel(GuiConstants.get("find.in.tree"));
	  selectButton = new JButton(GuiConstants.get("select"));

	  //Select - adds a selection path to the tree based on the found string. 
	  selectButton.addActionListener(new ActionListener() {
		 public void actionPerformed(ActionEvent e) {
			// Select keeps the current path selected and drops it from the results, so Next and
			// later searches no longer deselect it. Stepping nextIndex back keeps it in range:
			// removing the last of three entries at index 2 leaves index 1.
			selectButton.setEnabled(false);
			selectPath();
			if (nextIndex >= 0) {
			   // since path was added to selection, drop it from the
			   // search results
			   searchResults.removeElementAt(nextIndex);
			   if (nextIndex > 0) {
				  nextIndex--;
			   }
			   if (searchResults.size() == 0) {
				  nextButton.setEnabled(false);
			   }
			}
		 }
	  });
   
	  //Update search results and enable or disable buttons accordingly -
	  //needed for paste and backspace response.
	  field.getDocument().addDocumentListener(new DocumentListener() {
		 public void insertUpdate(DocumentEvent e) {
			textFieldChanged();
		 }

		 public void removeUpdate(DocumentEvent e) {
			textFieldChanged();
		 }

		 // Only attribute changes arrive here; text edits come through the other two methods.
		 public void changedUpdate(DocumentEvent e) {
		 }
	  });
   
	  //Clicking in the textfield updates the search results and
	  //enables or disables the buttons accordingly.
	  field.addMouseListener(new MouseAdapter() {
		 public void mouseReleased(MouseEvent e) {
			textFieldChanged();
		 }
	  });
   
	  nextButton = new JButton(GuiConstants.get("next"));
	  nextButton.addActionListener(new ActionListener() {
		 public void actionPerformed(ActionEvent e) {
			// The current result is deselected before moving on, and the index wraps to 0 after
			// the last entry.
			tree.removeSelectionPath((TreePath) searchResults.elementAt(nextIndex));
			if (nextIndex < searchResults.size() - 1) {
			   nextIndex++;
			}
			else {
			   nextIndex = 0;
			}
			selectPath();
			//Since this button will now always select another
			//element, select and clear buttons are enabled.
			selectButton.setEnabled(true);
			if (tree.getSelectionCount() > 0) {
			   clearButton.setEnabled(true);
			}
		  
			//If there are no other search results, disable next.
			if (searchResults.size() == 1) {
			   nextButton.setEnabled(false);
			}
		 }
	  });
   
	  clearButton = new JButton(GuiConstants.get("clear"));
	  clearButton.addActionListener(new ActionListener() {
		 public void actionPerformed(ActionEvent e) {
			tree.clearSelection();
			clearButton.setEnabled(false);
			// nextIndex is reset before setText because clearing the text fires removeUpdate, and
			// textFieldChanged then reads the entry at nextIndex.
			nextIndex = 0;
			field.setText("");
			nextButton.setEnabled(false);
			selectButton.setEnabled(false);
		 }
	  });
   
	  if (tree.getSelectionCount() == 0) {
		 clearButton.setEnabled(false);
	  }
	  nextButton.setEnabled(false);
	  selectButton.setEnabled(false);
   
	  //Clicking in the tree drops the search results and disables the
	  //selector buttons; clear stays enabled while nodes are selected.
	  tree.addMouseListener( new MouseAdapter() {
		 // A click may change the selection by hand, so the stored results are dropped instead of
		 // being kept out of step with the tree.
		 public void mouseReleased( MouseEvent e ) {
			if (tree.getSelectionCount() != 0) {
			   clearButton.setEnabled(true);
			}
			else {
			   clearButton.setEnabled(false);
			}
			searchResults.removeAllElements();
			nextIndex = 0;
			nextButton.setEnabled(false);
			selectButton.setEnabled(false);
		 }
	  });
   
	  GridBagLayout layout = new GridBagLayout();
	  this.setLayout(layout);
	  GridBagConstraints gbc = new GridBagConstraints();
	  gbc.anchor = GridBagConstraints.WEST;
	  gbc.gridheight = 1;
	  gbc.gridwidth = 3;
	  gbc.weightx = 1;
	  gbc.gridx = 0;
	  gbc.gridy = 0;
	  gbc.insets.top = 5;
	  layout.setConstraints(label, gbc);
	  this.add(label);
	  gbc.gridy = 1;
	  gbc.insets.bottom = 3;
	  gbc.fill = GridBagConstraints.BOTH;
	  gbc.insets.top = 0;
	  layout.setConstraints(field, gbc);
	  this.add(field);
	  gbc.gridwidth = 1;
	  gbc.gridx = 0;
	  gbc.gridy = 2;
	  gbc.anchor = GridBagConstraints.CENTER;
	  gbc.insets.right = 3;
	  layout.setConstraints(selectButton, gbc);
	  this.add(selectButton);
	  gbc.gridx = 1;
	  layout.setConstraints(nextButton, gbc);
	  this.add(nextButton);
	  gbc.gridx = 2;
	  layout.setConstraints(clearButton, gbc);
	  this.add(clearButton);
   }
   
   protected void textFieldChanged() {
	  // Whitespace-only text counts as empty. The shown result is deselected before the list is
	  // cleared.
	  if (field.getText().trim().equals("")) {
		 if (searchResults.size() > 0) {
			tree.removeSelectionPath((TreePath) searchResults.elementAt(nextIndex));
			searchResults.removeAllElements();
		 }
		 nextIndex = 0;
		 nextButton.setEnabled(false);
		 selectButton.setEnabled(false);
		 if (tree.getSelectionCount() == 0) {
			clearButton.setEnabled(false);
		 }
	  }

	  else {
		 search();
		 selectPath();
	  }
   }
   
   protected void getPathsForString(Vector results, TreeNode node, TreePath path,
		 String string) {
	  // Paths already selected are skipped, so results kept by Select are not found again. The
	  // walk is depth-first over TreeNode children and recurses once per tree level.
	  int pos = isMatch(node.toString(), string);
	  if (!tree.isPathSelected(path) && pos >= 0) {
		 SortableVector.insert(results, sorter, path);
	  }
   
	  for (int count = 0; count < node.getChildCount(); count++) {
		 TreeNode child = node.getChildAt(count);
		 TreePath childPath = path.pathByAddingChild(child);
		 getPathsForString(results, child, childPath, string);
	  }
   }
   
   /** Check if the search string matches the tree node string..
	*
	* @param nodeName tree node string
	* @param searchString string to search for
	* @return position at which the search string starts; -1, if it does not match
	*/
   protected int isMatch(String nodeName, String searchString) {
	  boolean match;
	  int maxPosition;
	  
	  // Only an exact "*" matches everything. The length and whole-name checks use the trimmed
	  // search string, but the position scan below uses it untrimmed.
	  if( searchString.equals("*") ) {	  // match anything
		  return 0;
	  }

	  if( nodeName.length() < searchString.trim().length() ) {
		  return -1;
	  }

	  match = searchString.trim().equalsIgnoreCase( nodeName );
	  if (!ignoreCase) {
		match = searchString.trim().equals( nodeName );
	  }
	  if( match ) {
		  return 0;
	  }

	  // With compareMidstring set, every start position is tried; otherwise only a prefix is
	  // checked. Example: searching "file" in "readFile" with ignoreCase gives maxPosition 4 and
	  // returns 4, but without compareMidstring it returns -1. A search string longer than the
	  // name makes maxPosition negative and skips the scan.
	  maxPosition = ( compareMidstring ) ? nodeName.length() - searchString.length() : 0;
	  for( int pos=0; pos<=maxPosition; pos++ ) {
		  match = searchString.regionMatches( ignoreCase, 0, nodeName, pos, searchString.length() );
		  if( match ) {
			  return pos;
		  }
	  }

	  return -1;
   }
   
   protected void search() {
	  // The shown result must be deselected before the list is cleared, or it would stay selected
	  // and be skipped by the new walk.
	  if (searchResults.size() > 0) {
		 tree.removeSelectionPath((TreePath) searchResults.elementAt(nextIndex));
	  }
   
	  nextIndex = 0;
	  searchResults.removeAllElements();
   
	  if (!field.getText().equals("")) {
		 TreeModel model = tree.getModel();
		 TreeNode root = (TreeNode) model.getRoot();
		 // The walk pairs the path of the model root with the model root node.
		 TreePath path = new TreePath(root);
		 getPathsForString(searchResults, root, path, field.getText());
	  }
   
	  if (searchResults.size() == 0) {
		 selectButton.setEnabled(false);
	  }
	  else {
		 selectButton.setEnabled(true);
		 clearButton.setEnabled(true);
	  }
   
	  // Next is enabled only when there are two or more results.
	  if (searchResults.size() > 1) {
		 nextButton.setEnabled(true);
	  }
	  else {
		 nextButton.setEnabled(false);
	  }
   }
   
   protected void selectPath() {
	  if (searchResults.size() > 0) {
		 TreePath path = ((TreePath) searchResults.elementAt(nextIndex));
		 tree.addSelectionPath(path);
		 tree.scrollPathToVisible(path);
	  }
   }
	   
	/**
	 * This takes effect on the next search; current results are left as they are.
	 */
	public void setCompareMidstring(boolean value) {
		compareMidstring = value;
	}
	   
	public void setIgnoreCase(boolean value) {
		ignoreCase = value;
	}
	   
	public void addFocusListener(FocusAdapter adapter) {
		field.addFocusListener(adapter);
	}
}
