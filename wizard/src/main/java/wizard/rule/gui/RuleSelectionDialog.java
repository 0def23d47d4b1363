package wizard.rule.gui;

import com.ellelia.app.App;
import com.ellelia.gui.ApplyListener;
import com.ellelia.gui.ApplyListenerContainer;
import com.ellelia.gui.ModalDialog;
import com.ellelia.util.BaseLocation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

import wizard.WizardConstants;
import wizard.rule.EnforcerRuleSet;

/** A dialog for letting the user choose an EnforcerRule. */
public class RuleSelectionDialog extends ModalDialog implements ApplyListenerContainer {

  private static final String STR_SELECT_RULES = WizardConstants.get("select.rules");
  private static final String STR_OK           = WizardConstants.get("ok");
  private static final String STR_CANCEL       = WizardConstants.get("cancel");

  private static final String NL_CENTER = "Center";
  private static final String NL_SOUTH  = "South";

  /** The panel containing the actual gui stuff. */
  RuleSelectionPanel panel;

  /** Constructor, just sets up the gui. Default for showing sort panel and not absolute base dir.
   * @param ruleDir Directory for finding rules.
   * @param baseFile Base file for relative rule file references. 
   * @param set Current rule set.
   * @param allowModify If true, this allows adding and modifying rules. 
   */
  public RuleSelectionDialog(String ruleDir, BaseLocation baseFile, EnforcerRuleSet set, boolean allowModify) {
    // Defaults to showing the sort panel and not forcing local rules to an absolute base dir.
    this(ruleDir, baseFile, set, allowModify, true, false);
  }

  /** Constructor, just sets up the gui.
   * @param ruleDir Directory for finding rules.
   * @param baseFile Base file for relative rule file references.
   * @param set Current rule set.
   * @param allowModify If true, this allows adding and modifying rules.
   * @param showSortPanel If true, show panel with buttons for modifying order of rules.
   * @param forceAbsolute If true force local rules to absolute base dir
   */
  public RuleSelectionDialog(String ruleDir, BaseLocation baseFile, EnforcerRuleSet set, boolean allowModify,
      boolean showSortPanel, boolean forceAbsolute) {
    super(STR_SELECT_RULES);

    // Create the panel.
    panel = new RuleSelectionPanel(ruleDir, baseFile, set, allowModify, showSortPanel, forceAbsolute);
    // "Center" and "South" are the BorderLayout constraint names, so the rule panel fills the
    // middle and the buttons sit below it.
    getContentPane().add(panel, NL_CENTER);

    // Create ok/cancel buttons.
    JPanel buttons = new JPanel();

    JButton ok = new JButton(STR_OK);
    ok.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        // Listeners run before close(), while the panel still holds the user's choices, so they
        // can read getRuleSet(). Cancel skips this, so listeners never see a cancelled edit.
        callApplyListeners();
        close();
      }
    });
    buttons.add(ok);

    JButton cancel = new JButton(STR_CANCEL);
    cancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        close();
      }
    });
    buttons.add(cancel);

    getContentPane().add(buttons, NL_SOUTH);

    adjustSize();
    App.centerDialog(this);
    pack();
  }

  /** Returns the selected rules. */
  public EnforcerRuleSet getRuleSet() {
    return panel.getRuleSet();
  }

  /** Stores the listeners which want to know when the apply button is pressed. */
  protected Vector applyListeners;
  /** Adds an apply button listener to the container.
   * @param applyListener The listener to add to the container.
   */
  public void addApplyListener(ApplyListener applyListener) {
    // The vector is created on the first add; null means no listener was ever added, and remove
    // and call treat that as empty.
    if(applyListeners == null) {
      applyListeners = new Vector();
    }
    // No duplicate check: a listener added twice is called twice, and one remove takes away only
    // its first entry.
    applyListeners.add(applyListener);
  }

  /** Removes an apply button listener from the container.
   * @param applyListener The listener to remove from the container.
   */
  public void removeApplyListener(ApplyListener applyListener) {
    if(applyListeners == null) return;
    applyListeners.remove(applyListener);
  }

  /** Forces the apply button to call all its listener's applyPerformed() method. */
  public void callApplyListeners() {
    if(applyListeners == null) return;

    // Listeners are called in the order they were added.
    Iterator iter = applyListeners.iterator();
    while(iter.hasNext()) {
      ((ApplyListener) iter.next()).applyPerformed();
    }
  }
}
