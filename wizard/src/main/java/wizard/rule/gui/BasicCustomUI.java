package wizard.rule.gui;

import com.ellelia.app.App;
import com.ellelia.gui.PopupUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;

import wizard.rule.CustomComponent;
import wizard.rule.RuleComponent;
import wizard.rule.WizardLicense;

/**
 * A BasicCustomUI is a ComponentUI used for displaying a CustomComponent
 * 
 */
public abstract class BasicCustomUI extends BasicPropertyUI {
  protected CustomComponent cc;

  /**
   * Creates a new BasicCustomUI, using the specified FragmentViewer, CustomComponent and Drawer as
   * its internal parts
   * 
   * @param viewer the FragmentViewer to display this Drawable
   * @param c the CustomComponent that this UI controls
   * @param d the Drawer in charge of drawing this custom ComponentUI
   */
  public BasicCustomUI(FragmentViewer viewer, CustomComponent c, Drawer d) {
    super(viewer, c, d);
    cc = c;
  }

  /**
   * When there is a mouse double click, call <code>defaultAction</code>
   * 
   * @param e a MouseEvent object describing the relevant event
   * @see #defaultAction
   */
  public void process(MouseEvent e) {
    // Any double-click reaches defaultAction. This method does no read-only check itself.
    if (e.getClickCount() == 2)
      defaultAction(e);
  }

  /**
   * Upon popup, create an options menu
   * 
   * @param invoker the Component invoking this popup
   * @param mouse the MouseEvent causing this popup
   */
  public boolean popup(Component invoker, MouseEvent mouse) {
    if (!super.popup(invoker, mouse))
      return false;
    // Modify is offered only when neither the license nor the rule is read-only.
    if (!WizardLicense.isReadOnly() && !viewer.getRuleFragment().getRule().isReadOnly()) {
      JMenuItem item = new JMenuItem(STR_MODIFY);
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent action) {
          // Editing is handed to the component's code object along with the application console.
          cc.getCode().modify(App.getAppConsole(), cc);
        }
      });
      menu.add(item);
    }
    addStandardMenu(menu);
    // Shown directly rather than through parentPopup, so no parent entries are added.
    PopupUtil.show(menu, invoker, mouse.getX(), mouse.getY());
    return true;
  }

  /**
   * A CustomQuery cannot accept paste!
   * 
   * @param comp The component to test.
   */
  public boolean canAcceptPaste(RuleComponent comp) {
    // Always false, so nothing is ever pasted into a custom component.
    return false;
  }

}
