/*
 * Binds the keyboard shortcuts of a rule fragment viewer and passes the dictionary manager's
 * target language and complexity through to callers. addKeyMappings pairs each keystroke in the
 * input map with an action of the same name in the action map. Navigation and copy keys are always
 * bound, while the undo, cut, delete, paste and Enter keys are bound only if the fragment is
 * modifiable at that moment. Each key handler reads the current selection, and every change of
 * selection clears it first, then adds one UI with scrolling enabled.
 */
package wizard.rule.gui;

import com.ellelia.util.ParaSystem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

import wizard.node.DictionaryManager;
import wizard.node.Selection;
import wizard.rule.NodeComponent;
import wizard.rule.RuleClipboardItem;
import wizard.rule.RuleComponent;
import wizard.rule.RuleFragment;
import wizard.rule.RuleStatusChecker;

/**
 * Fragment viewer for a rule, with keyboard navigation and editing.
  */
public class RuleViewer extends FragmentViewer {
	/**
	 * Property key for the install root. The other NL_ names each serve as the shared key between
	 * an input map entry and its action, so a keystroke finds its handler only if both use the
	 * same name.
	 */
	private static final String NL_INSTALL_ROOT = "install.root";
	private static final String NL_TAB_KEY = "tabKey";
	private static final String NL_SHIFT_TAB_KEY = "shiftTabKey";
	private static final String NL_CTRL_Z = "ctrlZ";
	private static final String NL_CTRL_C = "ctrlC";
	private static final String NL_CTRL_X = "ctrlX";
	private static final String NL_CTRL_V = "ctrlV";
	private static final String NL_ENTER = "enter";
	private static final String NL_DELETE = "delete";
	private static final String NL_HOME = "home";
	private static final String NL_END = "end";

	/** The dictionary manager for the viewer. */
  protected DictionaryManager dManager;

  /** The constructor for the viewer.
   * @param manager The dictionary manager.
   * @param lookAndFeel the default look and feel.
   */
  public RuleViewer(DictionaryManager manager, RuleViewerUI lookAndFeel) {
  	// Passing a null checker means no status coloring is applied.
  	this(manager, lookAndFeel, null);
  }

  /** The constructor for the viewer.
   * @param manager The dictionary manager.
   * @param lookAndFeel the default look and feel.
   * @param statusChecker The rule status checker used to create icons displaying the validity of rules. Will be null
   *                      if no status coloring is to be applied.
   */
  public RuleViewer(DictionaryManager manager, RuleViewerUI lookAndFeel, RuleStatusChecker statusChecker) {
    super(lookAndFeel);
    this.statusChecker = statusChecker;
    dManager = manager;
  }

  /** True if the key mappings in addKeyMappings(), are already added for the viewer. */
  private boolean addedKeyMappings = false;

  /** Add all the key listeners for the viewer. see FragmentViewer.addKeyMappings(). */ 
  protected void addKeyMappings() {
    // Bindings are added only once. Because of this, the modifiability test further down is
    // evaluated only on the first call.
    if (addedKeyMappings) return;
    
    InputMap inputMap = getInputMap();
    ActionMap actionMap = getActionMap();

    // Copy the component to the clipboard (1 selected).
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK), NL_CTRL_C);
    // Copies only when exactly one UI is selected. With none or several selected, the key does
    // nothing.
    actionMap.put(NL_CTRL_C, new AbstractAction(NL_CTRL_C) {
      public void actionPerformed(ActionEvent ae) {
        Vector s = getCurrentSelections();
        if (s.size() == 1) {
          RuleComponentUI currentSelection = (RuleComponentUI) s.elementAt(0);
          RuleClipboardItem.setClipboard(currentSelection.getComponent());
        }
      }
    });

    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), NL_TAB_KEY);
    actionMap.put(NL_TAB_KEY, new AbstractAction(NL_TAB_KEY) {
      public void actionPerformed(ActionEvent ae) {
        Vector s = getCurrentSelections();
        // With nothing selected, Tab selects the head. For an empty fragment whose head is null,
        // the selection stays empty.
        if (s.size() == 0) { // Select the head.
          NodeComponent head = fragment.getHead();
          if (head != null) {
            RuleComponentUI hui = head.getUI();
            clearCurrentSelections();
            addCurrentSelection(hui, true);
          }
        } else if (s.size() == 1) {
          RuleComponentUI currentSelection = (RuleComponentUI) s.elementAt(0);
          
          sorter.run();
          RuleComponentUI next = currentSelection.getNextUI();
          // Skips hidden UIs. For A, hidden B, then C, Tab from A selects C. If no visible
          // successor exists, the current selection is kept.
          while (next != null && !next.isVisible()) {
          	next = next.getNextUI();
          }

          if (next != null) {
            clearCurrentSelections();
            addCurrentSelection(next, true);
          }
        }
      }
    });

    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK), NL_SHIFT_TAB_KEY);
    actionMap.put(NL_SHIFT_TAB_KEY, new AbstractAction(NL_SHIFT_TAB_KEY) {
      public void actionPerformed(ActionEvent ae) {
        Vector v = getCurrentSelections();
        // Unlike Tab, Shift+Tab does nothing when nothing is selected.
        if (v.size() == 0) { // Don't do anything.
        } else if (v.size() == 1) {
          RuleComponentUI currentSelection = (RuleComponentUI) v.elementAt(0);

          sorter.run();
          RuleComponentUI previous = currentSelection.getPreviousUI();
          // Walks backwards the same way as Tab, skipping hidden UIs. The selection is kept if no
          // visible predecessor exists.
          while (previous != null && !previous.isVisible()) {
          	previous = previous.getPreviousUI();
          }

          if (previous != null) {
            clearCurrentSelections();
            addCurrentSelection(previous, true);
          }
        }
      }
    });

    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), NL_HOME);
    actionMap.put(NL_HOME, new AbstractAction(NL_HOME) {
      public void actionPerformed(ActionEvent ae) {
        // Scrolls to the top-left first. Selecting the head then scrolls again so the head is in
        // view.
        scrollToTop();
        scrollToLeft();
        // As with Tab, an empty fragment (null head) leaves the selection unchanged.
        if (fragment.getHead() != null) {
          clearCurrentSelections();
          addCurrentSelection(fragment.getHead().getUI(), true);
        }
      }
    });

    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), NL_END);
    actionMap.put(NL_END, new AbstractAction(NL_END) {
      public void actionPerformed(ActionEvent ae) {
        // A null result leaves the selection untouched.
        RuleComponent comp = TabTraversal.getPreviousComponent(fragment.getHead());
        if (comp != null) {
          clearCurrentSelections();
          addCurrentSelection(comp.getUI(), true);
        }
      }
    });

    // Editing keys depend on the fragment's state when the mappings are first added. They are not
    // re-evaluated later.
    if (RuleFragment.isModifiable(fragment)) {
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK), NL_CTRL_Z);
      actionMap.put(NL_CTRL_Z, new AbstractAction(NL_CTRL_Z) {
        public void actionPerformed(ActionEvent ae) {
          undoAction();
        }
      });

      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK), NL_CTRL_X);
      actionMap.put(NL_CTRL_X, new AbstractAction(NL_CTRL_X) {
        public void actionPerformed(ActionEvent ae) {
          Vector v = getCurrentSelections();
          if (v.size() == 1) {
            RuleComponentUI currentSelection = (RuleComponentUI) v.elementAt(0);
            if (currentSelection != null) {
              RuleComponent comp = currentSelection.getComponent();
              // Cut needs both a deletable component and a modifiable rule. The deletion is
              // recorded for undo before the component is placed on the clipboard.
              if (comp.isDeletable() && comp.getRuleFragment().getRule().isModifiable()) {
                addUndoAction(currentSelection.delete());
                RuleClipboardItem.setClipboard(currentSelection.getComponent());
              }
            }
          }
        }
      });

      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), NL_DELETE);
      actionMap.put(NL_DELETE, new AbstractAction(NL_DELETE) {
        public void actionPerformed(ActionEvent ae) {
          Vector v = getCurrentSelections();
          if (v.size() == 1) {
            RuleComponentUI currentSelection = (RuleComponentUI) v.elementAt(0);
            RuleComponent comp = currentSelection.getComponent();
            // A non-deletable component that is a BasicLogicUI has its children removed instead.
            // Any other non-deletable selection is left as is, and either deletion is pushed onto
            // the undo list.
            if (comp.getRuleFragment().getRule().isModifiable()) {
              if (comp.isDeletable()) {
                addUndoAction(currentSelection.delete());
              } else if (currentSelection instanceof BasicLogicUI) {
                addUndoAction(currentSelection.deleteChildren());
              }
            }
          }
        }
      });

      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK), NL_CTRL_V);
      actionMap.put(NL_CTRL_V, new AbstractAction(NL_CTRL_V) {
        public void actionPerformed(ActionEvent ae) {
          Vector v = getCurrentSelections();
          if (v.size() == 1) {
            RuleComponentUI currentSelection = (RuleComponentUI) v.elementAt(0);
            // The paste is delegated to the selected UI. A null listener means that UI offers no
            // paste, so the key is ignored.
            ActionListener pasteAction = currentSelection.getPasteActionListener();
            if (pasteAction != null) {
              pasteAction.actionPerformed(ae);
            }
          }
        }
      });

      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), NL_ENTER);
      actionMap.put(NL_ENTER, new AbstractAction(NL_ENTER) {
        public void actionPerformed(ActionEvent ae) {
          Vector v = getCurrentSelections();
          if (v.size() == 1) {
            RuleComponentUI currentSelection = (RuleComponentUI) v.elementAt(0);
            if (currentSelection != null) {
              // Triggers the selected UI's default action with no event.
              currentSelection.defaultAction(null);
            }
          }
        }
      });
    }

    // Set only after every binding is in place, so a later call returns at the guard.
    addedKeyMappings = true;
  }
  
  /** Get the manager.
   * @return returns the dictionary manager.
   */
  public DictionaryManager getManager() {
    return dManager;
  }

  /** Get the target language. */
  public Selection getTargetLanguage() {
    // Delegates to the manager given at construction.
    return dManager.getTargetLanguage();
  }

  /** Get the target complexity. */
  public int getTargetComplexity() {
    return dManager.getTargetComplexity();
  }

  /** Returns the install root as the current rule directory. */
  public String getCurrentRuleDirectory() {
    // Reads the install root property through ParaSystem. The returned directory does not depend
    // on the fragment being shown.
    return ParaSystem.getProperty(NL_INSTALL_ROOT);
  }
}
