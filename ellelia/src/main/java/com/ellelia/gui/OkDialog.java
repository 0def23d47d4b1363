package com.ellelia.gui;

import com.ellelia.app.App;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Displays a dialog with an OK button.
 * <p>
 * Usage:
 * <p>
 * <p><code>MyDialog myDlg = new MyDialog( JFrame, "Title" );</code></p>
 * <p><code>myDlg.display();</code></p>
 * <p>
 * The ENTER key calls onOk(), the ESC key closes the dialog.
 */
public class OkDialog extends JDialog
{
  protected static final String STR_OK = GuiConstants.get("ok");

  /**
   * Created by a field initializer, after the root pane but before initDialog runs, so addOK can
   * use it.
   */
  protected JPanel buttonPanel = new JPanel();
  protected JButton okButton;
  /**
   * Nothing here assigns parent; while it is null, setVisible and dispose leave other windows'
   * enabled state alone.
   */
  protected Window parent;
  protected Component userPanel;
  protected GradientPanel contentPanel;
  /**
   * These two are set from createRootPane while JDialog's constructor runs, before this class's
   * initializers; giving them initializers would wipe them.
   */
  protected ActionListener enterKeyListener;
  protected ActionListener escapeKeyListener;

  // Constructors
  public OkDialog(String title)
  {
    this(title, true);
  }

  public OkDialog(String title, boolean isModal)
  {
    // Without an explicit owner, the application console becomes the parent.
    this(App.getAppConsole(), title, isModal);
  }

  public OkDialog(Frame parent, String title)
  {
    this(parent, title, true);
  }

  public OkDialog(Frame parent, String title, boolean isModal)
  {
    this(parent, null, title, isModal);
  }

  public OkDialog(Dialog parent, String title)
  {
    this(parent, title, true);
  }

  public OkDialog(Dialog parent, String title, boolean isModal)
  {
    this(parent, null, title, isModal);
  }

  public OkDialog(Component content, String title)
  {
    this(content, title, true);
  }

  public OkDialog(Component content, String title, boolean isModal)
  {
    this(App.getAppConsole(), content, title, isModal);
  }

  public OkDialog(Frame parent, Component content, String title)
  {
    this(parent, content, title, true);
  }

  public OkDialog(Dialog parent, Component content, String title)
  {
    this(parent, content, title, true);
  }

  public OkDialog(Frame parent, Component content, String title,
                  boolean isModal)
  {
    super(parent, title, isModal);
    // initDialog runs before any subclass field initializer, so overrides must not rely on
    // subclass fields.
    this.initDialog(content);
  }

  public OkDialog(Dialog parent, Component content, String title,
                  boolean isModal)
  {
    super(parent, title, isModal);
    this.initDialog(content);
  }

  // Initialize the dialog
  protected void initDialog(Component component)
  {
    // super.getContentPane() reaches the real content pane; this class's override returns
    // contentPanel, still null here.
    super.getContentPane().setLayout(new BorderLayout());

    contentPanel = new GradientPanel(
      new BorderLayout());
    super.getContentPane().add(contentPanel, BorderLayout.CENTER);

    // Content may be null; subclasses then fill getContentPane() themselves.
    if (null != component)
    {
      userPanel = component;
      addContent(userPanel);
    }
    // OK only joins buttonPanel; the panel is placed later by addButtonsPanel.
    addOK();
  }

  // **************************************************************
  // Key mapping

  /**
   * Make the OK button the default button of the root pane.
   */
  protected void addKeyMappings() {
    // Makes ENTER press OK when a focused component doesn't consume it.
    this.getRootPane().setDefaultButton(okButton);

  }

  // **************************************************************
  // Key listeners

  /**
   * Creates the root pane with hidden key mappings for ENTER and ESC.
   */
  protected JRootPane createRootPane()
  {
    // JDialog's constructor calls this before any field of this class or a subclass is
    // initialised, so the create listener overrides run then too.
    JRootPane rootpane = new JRootPane();

    // Create the hidden key mapping for the enter key
    KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
    createEnterKeyListener();
    // WHEN_IN_FOCUSED_WINDOW fires whichever child has focus.
    rootpane.registerKeyboardAction(enterKeyListener,
                                    keyStroke,
                                    JComponent.WHEN_IN_FOCUSED_WINDOW);

    // Create the hidden key mapping for the escape key
    keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    createEscapeKeyListener();
    rootpane.registerKeyboardAction(escapeKeyListener, keyStroke,
                                    JComponent.WHEN_IN_FOCUSED_WINDOW);
    return rootpane;
  }

  /**
   * Create the ENTER launcher.
   */
  protected void createEnterKeyListener()
  {
    enterKeyListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        onOk();
      }
    };
  }

  /**
   * Create the ESC launcher.
   */
  protected void createEscapeKeyListener()
  {
    escapeKeyListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // ESC here closes without onOk; OkCancelDialog sends it to onCancel instead.
        close();
      }
    };
  }

  // **************************************************************
  // Push buttons etc.

  /**
   * Returns the gradient panel that holds the dialog's components.
   */
  public Container getContentPane()
  {
    // Everything added through getContentPane lands in the gradient panel; null until initDialog
    // has run.
    return contentPanel;
  }

  /**
   * Add the user's panel.
   */
  protected void addContent(Component component)
  {
    getContentPane().add(component, BorderLayout.CENTER);
  }

  /**
   * Add an OK button with a button mnemonic of enter and link to onOk().
   */
  protected final void addOK()
  {
    okButton = new JButton(this.STR_OK);
    okButton.setMnemonic(KeyEvent.VK_ENTER);
    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        onOk();
      }
    });

    buttonPanel.add(okButton);
  }

  /**
   * This method is mapped to the Ok button in the dialog box.
   * <p>
   * You will have to override OkDialog.onOk() and check if
   * you've made any changes and needed to change the Frame's
   * data.
   * <p>
   */
  protected void onOk()
  {
    close();
  }

  // **************************************************************
  // Display stuff

  /**
   * All we do is display the dialog. The rest is magic.
   */
  public void display()
  {
    // Buttons go in at display time; a modal dialog blocks here until hidden.
    addButtonsPanel();
    doit();
  }


  /**
   * Shows the dialog with at least the given size.
   */
  public void display(Dimension d)
  {
    display(d.width, d.height);
  }

  public void display(int minWidth, int minHeight)
  {
    addButtonsPanel();
    doit(minWidth, minHeight);
  }

  /**
   * Add the button panel to the bottom of the dialog.
   */
  protected void addButtonsPanel()
  {
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
  }

  /**
   * Called after all the components are added.
   */
  protected void doit()
  {
    // Packed first so adjustSize sees the packed size, and centring uses the final size.
    pack();

    adjustSize();
    App.centerDialog(this);
    setVisible(true); // blocking call.
  }

  /**
   * Called after all the components are addded.
   * Use this if you want to set the min width and height. Otherwise pass 0.
   */
  protected void doit(Dimension d)
  {
    doit(d.width, d.height);
  }

  /**
   * Shows the dialog with at least the given width and height.
   */
  protected void doit(int minWidth, int minHeight)
  {
    Dimension d = new Dimension();
    // d is the packed size; each side is then raised to its minimum, e.g. 300x120 with
    // minimum 400x0 gives 400x120.
    pack();
    getSize(d);

    if (d.width < minWidth)
    {
      d.width = minWidth;
    }

    if (d.height < minHeight)
    {
      d.height = minHeight;
    }

    setSize(d.width, d.height);
    App.centerDialog(this);
    setVisible(true); // Blocking call!
  }

  /**
   * Disables the parent while the dialog is visible and re-enables it
   * when the dialog is hidden.
   * <p>
   * Only done in non-modal dialogs.
   */
  public void setVisible(boolean flagVisible)
  {
    // For a modal dialog, super.setVisible(true) blocks until hidden, so parent handling applies
    // only to non-modal ones.
    if (this.isModal())
    {
      super.setVisible(flagVisible);
    }
    else
    {
      // The parent is re-enabled before hiding and disabled only after showing.
      if (!flagVisible && (this.parent != null))
      {
        this.parent.setEnabled(true);
      }
      super.setVisible(flagVisible);

      if (flagVisible && (this.parent != null))
      {
        this.parent.setEnabled(false);
      }
    }
  }

  /**
   * Stub function. Make the dialog box bigger otherwise.
   * <p>
   * You can ignore this if you want.
   */
  protected void adjustSize()
  {
  }

  /**
   * Brings the application console, if any, to the front and disposes the dialog.
   */
  public void close()
  {
    // The console, if any, is brought forward before disposing, so focus returns to it.
    Console console = App.getAppConsole();
    if (console != null) {
      console.toFront();
      console.requestFocus();
    }

    dispose();
  }

  /**
   * Call this to re-enable the parent window if the dialog displays
   * something and goes away (naturally).
   */
  public void dispose()
  {

    // Re-enables the parent even when the dialog goes away without setVisible(false).
    if (this.parent != null)
    {
      this.parent.setEnabled(true);
    }
    super.dispose();
  }
}
