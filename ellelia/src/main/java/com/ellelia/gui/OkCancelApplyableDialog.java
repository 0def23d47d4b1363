package com.ellelia.gui;

import com.ellelia.util.AppLogger;

import java.awt.Component;
import java.awt.Dialog;
import java.util.Iterator;
import java.util.Vector;

/**
 * OkCancelApplyableDialog is a modal dialog with just Ok and Cancel.
 * If the underlying class implements Applyable then that will be used.
 */
public class OkCancelApplyableDialog extends OkCancelDialog
{
  private Component applyableComponent;
  private Vector okListeners;

  public OkCancelApplyableDialog(Component component, String title)
  {
    super(component, title);
    init(component);
  }

  public OkCancelApplyableDialog(Dialog owner, Component component,
                                 String title)
  {
    super(owner, component, title);
    init(component);
  }

  private void init(Component component)
  {
    // May be null; onOk then logs and listeners get a null ok object.
    applyableComponent = component;
  }

  /**
   * This method is mapped to the Ok button in the dialog box.
   *
   * It applies the component if it is Applyable and passes its
   * ok object to the registered ok listeners.
   *
   */
  protected void onOk()
  {
    // Closes the dialog first; the component object is still there for apply and getOkObject.
    super.onOk();
    if (applyableComponent instanceof Applyable)
    {
      ( (Applyable) applyableComponent).apply();
    }
    else
    {
      String className = null;
      if (applyableComponent != null)
        className = applyableComponent.getClass().toString();

      AppLogger.firewall("Expected Applyable: " + className);
    }

    // get the ok object
    Object okObject = null;
    // Without an OkObjectProvider, listeners get null.
    if (applyableComponent instanceof OkObjectProvider)
      okObject = ( (OkObjectProvider) applyableComponent).getOkObject();

    if (okListeners != null)
    {
      // Listeners run in registration order.
      for (Iterator it = okListeners.iterator(); it.hasNext(); )
      {
        OkListener listener = (OkListener) it.next();
        //call the listeners
        listener.onOk(okObject);
      }
    }
  }

  protected void onCancel()
  {
    // Disposes directly rather than through OkCancelDialog.onCancel; listeners hear of the cancel
    // after the dialog is gone.
    super.close();
    doCancel();
  }
  
  private void doCancel()
  {
    if (okListeners != null)
    {
      for (Iterator it = okListeners.iterator(); it.hasNext(); )
      {
        OkListener listener = (OkListener) it.next();
        // Only OkCancelListeners hear about cancel; plain OkListeners hear only Ok.
        if( listener instanceof OkCancelListener )
          ( (OkCancelListener) listener ).onCancel();
      }
    }
  }
  
  public void addOkListener(OkListener okListener)
  {
    if (okListeners == null)
      okListeners = new Vector();
    okListeners.add(okListener);
  }

}
