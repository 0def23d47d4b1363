package wizard.rule.gui;

import com.ellelia.gui.OkCancelDialog;
import com.ellelia.gui.PopupUtil;
import com.ellelia.scripting.UserMethod;
import com.ellelia.util.AppLogger;
import com.ellelia.util.CopyFailedException;
import com.ellelia.util.CopyUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JMenuItem;

import wizard.WizardConstants;
import wizard.rule.CodeComponent;
import wizard.rule.UndoAction;
import wizard.rule.WizardLicense;

/**
 * A BasicCodeUI is a ComponentUI used for displaying a CodeComponent
 * 
 */
public abstract class BasicCodeUI extends BasicPropertyUI {

  private static final String STR_VIEW = WizardConstants.get("view");

  protected CodeComponent cc;

  /**
   * Creates a new BasicCodeUI, using the specified FragmentViewer, CodeComponent and Drawer as its
   * internal parts
   * 
   * @param viewer the FragmentViewer to display this Drawable
   * @param c the CodeComponent that this UI controls
   * @param d the Drawer in charge of drawing this ComponentUI
   */
  public BasicCodeUI(FragmentViewer viewer, CodeComponent c, Drawer d) {
    super(viewer, c, d);
    cc = c;
  }

  /**
   * Upon popup, show an options menu
   * 
   * @param invoker the Component invoking this popup
   * @param mouse The MouseEvent causing this popup
   */
  public boolean popup(Component invoker, final MouseEvent mouse) {
    if (!super.popup(invoker, mouse))
      return false;
    String menuText = null;
    // The item is always added. Read-only only changes its label to View; both labels open the
    // same dialog.
    if (!WizardLicense.isReadOnly() && !viewer.getRuleFragment().getRule().isReadOnly())
      menuText = STR_MODIFY;
    else
      menuText = STR_VIEW;
    JMenuItem item = new JMenuItem(menuText);
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent action) {
        showDialog(mouse);
      }
    });
    menu.add(item);
    addStandardMenu(menu);
    // Shown directly rather than through parentPopup, so no parent entries are added.
    PopupUtil.show(menu, invoker, mouse.getX(), mouse.getY());
    return true;
  }

  /**
   * If necessary, call the default action
   * 
   * @param mouse The MouseEvent causing this action/drawing
   */
  public void process(MouseEvent mouse) {
    if (!WizardLicense.isReadOnly() && !viewer.getRuleFragment().getRule().isReadOnly() && (mouse.getClickCount() == 2))
      defaultAction(mouse);
  }

  /**
   * Call the appropriate dialog box for the component
   * 
   * @param e a MouseEvent object describing the relevant event
   */
  public void defaultAction(MouseEvent e) {
    showDialog(e);
  }

  /**
   * Show the appropriate dialog box for the component
   * 
   */
  public void showDialog(final MouseEvent mouse) {
    // With no method there is nothing to show, and the call does nothing.
    if (cc.getMethod() != null) {
      UserMethod tempMethod = null;
      try {
        // A copy is taken before the dialog can edit the method, so undo and change detection
        // compare against the pre-edit state. A failed copy is only logged.
        tempMethod = CopyUtil.copy(cc.getMethod());
      } catch (CopyFailedException e) {
        AppLogger.logException(e);
      }
      final UserMethod oldMethod = tempMethod;
      // Read-only is passed to the dialog, which is how the View path keeps edits out.
      boolean readOnly = WizardLicense.isReadOnly() || viewer.getRuleFragment().getRule().isReadOnly();
      JDialog dialog = cc.getMethod().createDialog(mouse, readOnly);

      // The parent branch is set only when the component belongs to a rule fragment.
      if (cc.getRuleFragment() != null)
        cc.getMethod().setParentBranch(cc.getRuleFragment().getRule());
      // OkCancelDialog instances are opened with display(); any other dialog uses setVisible.
      if (dialog instanceof OkCancelDialog)
        ((OkCancelDialog) dialog).display();
      else
        dialog.setVisible(true);

      // When a copy exists, the undo is registered whether or not the dialog changed anything. It
      // restores the copy taken above.
      if (oldMethod != null)
      viewer.addUndoAction(new UndoAction() {  
        public void fire() {
          cc.setMethod(oldMethod);
        }
      });
      
      dialog.addWindowListener(new WindowAdapter() {  
        public void windowClosed(WindowEvent e) {
          // The fragment is reported changed when the edited method no longer equals the
          // copy, or when no copy could be taken.
          if(oldMethod == null || !oldMethod.equals(cc.getMethod()))
            viewer.ruleFragmentChanged();
        }
      });
    }
  }
}
