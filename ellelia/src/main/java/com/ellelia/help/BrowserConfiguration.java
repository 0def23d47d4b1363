/*
 * Builds a preferences panel for choosing how help pages are opened. It has a radio group of
 * browser kinds, one command-line editor, a hint label and, only with DDE support, a DDE checkbox.
 * Each radio change runs updateStatus, which points the shared ArgvControl at the chosen kind's
 * Argv and sets the DDE box. apply writes the lists, the DDE flag and the chosen type back to the
 * WebBrowser, and installs it as viewer when the application's help is an NSOnlineHelp.
 */
package com.ellelia.help;

import com.ellelia.app.App;
import com.ellelia.app.Lockable;
import com.ellelia.app.Preferences;
import com.ellelia.gui.ArgvControl;
import com.ellelia.gui.PreferencesPanel;
import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.util.Argv;
import com.ellelia.util.UnreachableCodeException;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public
class BrowserConfiguration extends PreferencesPanel
  implements Lockable
{


  WebBrowser browser;
  JLabel helpLabel;
  JRadioButton automatic;
  JRadioButton chrome;
  JRadioButton explorer;
  JRadioButton firefox;
  JRadioButton other;
  JCheckBox useDDE;

  /**
   * Read by the constructor and setEnabled. When false, automatic and explorer are disabled, and
   * no DDE checkbox is created, so useDDE stays null. Set it before building the panel.
   */
  public static boolean hasDDESupport = false;
  /**
   * Holds the user's last DDE choice while automatic forces the box on or other forces it off.
   * Switching back to chrome, explorer or firefox restores it. It starts from browser.useDDE.
   */
  boolean          origDDE;
  ArgvControl      command;

  /**
   * Stays empty. The automatic kind shows it in a disabled command control, and apply never stores
   * it.
   */
  Argv autoArgv;
  Argv chromeArgv;
  Argv explorerArgv;
  Argv firefoxArgv; 
  Argv otherArgv;
  DisableableTitledBorder titledBorder;

  public
  BrowserConfiguration()
  {
    this(App.getApp().getPreferences());
  }

  public
  BrowserConfiguration(Preferences prefs)
  {
    // A null Preferences falls back to a new WebBrowser.
    this(prefs != null ? prefs.getBrowser() : new WebBrowser());
  }

  public
  BrowserConfiguration(WebBrowser aBrowser)
  {
    super(new GridBagLayout());
    browser = aBrowser;
    GridBagLayout bag = (GridBagLayout)getLayout();
    GridBagConstraints c = new GridBagConstraints();
    c.insets.left   = 2;
    c.insets.right  = 2;
    c.insets.top    = 2;
    c.insets.bottom = 2;
    JPanel typePanel = new JPanel();
    typePanel.setOpaque(false);
    titledBorder =
      new DisableableTitledBorder(null, HelpConstants.get("browser"), TitledBorder.LEFT, TitledBorder.TOP);
    typePanel.setBorder(titledBorder);
    ButtonGroup group = new ButtonGroup();
    automatic = new JRadioButton(HelpConstants.get("automatic"));
    automatic.setMnemonic('A');
    automatic.setOpaque(false);

    chrome = new JRadioButton(HelpConstants.get("chrome"));
    chrome.setMnemonic('C');
    chrome.setOpaque(false);

    explorer = new JRadioButton(HelpConstants.get("internet.explorer"));
    explorer.setMnemonic('E');
    explorer.setOpaque(false);

    firefox = new JRadioButton(HelpConstants.get("mozilla.firefox"));
    firefox.setMnemonic('F');
    firefox.setOpaque(false);

    other = new JRadioButton(HelpConstants.get("other"));
    other.setMnemonic('O');
    other.setOpaque(false);
    ItemListener il =
      new ItemListener()
      {
        public void itemStateChanged(ItemEvent event)
        {
          updateStatus();
        }
      };
      
    // Without DDE support, automatic and explorer can't be clicked, though the stored type may
    // still select one of them below.
    if(hasDDESupport==false)
    {
      automatic.setEnabled(false);
      explorer.setEnabled(false);
    }
    
    group.add(automatic);
    group.add(chrome);
    group.add(explorer);
    group.add(firefox);
    group.add(other);

    typePanel.add(automatic);
    typePanel.add(chrome);
    typePanel.add(explorer);
    typePanel.add(firefox);
    typePanel.add(other);       

    // browser types: 0 automatic, 2 explorer, 3 other, 4 firefox, 5 chrome
    autoArgv = new Argv(); 
    chromeArgv = browser.getArgs(WebBrowser.BROWSER_CHROME).getCopy();
    explorerArgv = browser.getArgs(WebBrowser.BROWSER_EXPLORER).getCopy();
    firefoxArgv  = browser.getArgs(WebBrowser.BROWSER_FIREFOX).getCopy();
    otherArgv    = browser.getArgs(WebBrowser.BROWSER_OTHER).getCopy();

    // The stored type must match one of these cases. If none matches, no button is selected, and
    // getCurrentArgv throws UnreachableCodeException when the command control is built below.
    switch (browser.getType())
    {
    case WebBrowser.BROWSER_CHROME:
      chrome.setSelected(true);
      break;
    case WebBrowser.BROWSER_FIREFOX:
      firefox.setSelected(true);
      break;
    case WebBrowser.BROWSER_AUTOMATIC:
      automatic.setSelected(true);
      break;
    case WebBrowser.BROWSER_EXPLORER:
      explorer.setSelected(true);
      break;
    case WebBrowser.BROWSER_OTHER:
      other.setSelected(true);
      break;
    default:
      break;
    }

    // The panel is a one-column grid. Row 0 holds the browser kinds, filled both ways, followed by
    // the command, hint and optional DDE rows, each stretched horizontally.
    c.gridx   = 0;
    c.gridy   = 0;
    c.fill    = GridBagConstraints.BOTH;
    c.weightx = 1;
    bag.setConstraints(typePanel, c);
    add(typePanel);

    c.gridy++;
    c.fill    = GridBagConstraints.HORIZONTAL;
    command   = new ArgvControl(getCurrentArgv(), HelpConstants.get("command"));
    command.setOpaque(false);
    bag.setConstraints(command, c);
    add(command);

    JPanel infoPanel = new JPanel(new FlowLayout());
    infoPanel.setOpaque(false);
    infoPanel.setBorder(new EtchedBorder());
    helpLabel = new JLabel(HelpConstants.get("use.in.place.of.url")); 
    infoPanel.add(helpLabel);
    
    c.gridy++;
    c.fill = GridBagConstraints.HORIZONTAL;
    bag.setConstraints(infoPanel, c);
    add(infoPanel);

    // Taken before updateStatus runs, which may overwrite it with the checkbox state if automatic
    // or other is selected.
    origDDE = browser.useDDE;

    if(hasDDESupport)
    {
      c.gridy++;
      useDDE =
        new JCheckBox(HelpConstants.get("use.dde"), browser.useDDE);
      useDDE.setMnemonic('U');
      bag.setConstraints(useDDE, c);
      add(useDDE);
    }
    else
    {
      useDDE = null;
    }
    
    updateStatus();

    // Listeners are attached only now, so the setSelected calls above can't reach updateStatus
    // before command and useDDE exist.
    automatic.addItemListener(il);
    chrome.addItemListener(il);
    explorer.addItemListener(il);
    firefox.addItemListener(il);
    other.addItemListener(il);

  }

  /**
   * Re-reads the current selection rather than the event, so select and deselect events both leave
   * the panel matching the chosen button. Example: with firefox chosen and DDE unchecked, picking
   * automatic saves origDDE=false, then checks and disables the box. Picking chrome next finds the
   * box disabled, restores false and enables it.
   */
  void
  updateStatus()
  {
    if (automatic.isSelected())
      {
        // origDDE is saved only while the box is enabled. Going from automatic straight to other
        // therefore keeps the user's choice rather than the forced value.
        if (useDDE != null)
          {
            if (useDDE.isEnabled())
              {
                origDDE = useDDE.isSelected();
              }
            useDDE.setSelected(true);
            useDDE.setEnabled(false);
          }
        command.setEnabled(false);
        command.setArgv(autoArgv);
      }
    else if (chrome.isSelected())
      {
        if(null != useDDE && !useDDE.isEnabled())
          {
            useDDE.setSelected(origDDE);
            useDDE.setEnabled(true);
          }
        command.setEnabled(true);
        command.setArgv(chromeArgv);
      }
    else if(explorer.isSelected())
    {
      if(useDDE!=null && useDDE.isEnabled()==false)
      {
        useDDE.setSelected(origDDE);
        useDDE.setEnabled(true);
      }
      command.setEnabled(true);
      command.setArgv(explorerArgv);
    }
    else if (firefox.isSelected())
    {
      if(null != useDDE && !useDDE.isEnabled())
      {
        useDDE.setSelected(origDDE);
        useDDE.setEnabled(true);
      }
      command.setEnabled(true);
      command.setArgv(firefoxArgv);  
    }
    else if (other.isSelected())
    {
      // Other forces DDE off and disabled, remembering the user's choice the same way automatic
      // does.
      if(useDDE!=null)
      {
        if(useDDE.isEnabled())
        {
          origDDE = useDDE.isSelected();        
        }

        useDDE.setSelected(false);
        useDDE.setEnabled(false);
      }
      command.setEnabled(true);
      command.setArgv(otherArgv);
    } 
  }

  /**
   * Returns the Argv held for the selected kind. It is used once, when the command control is
   * created.
   */
  Argv
  getCurrentArgv()
  {
    if (automatic.isSelected())
      {
        return autoArgv;
      }
    if(chrome.isSelected())
    {
      return chromeArgv;
    }
    if(explorer.isSelected())
    {
      return explorerArgv;
    }
    if(firefox.isSelected())
    {
      return firefoxArgv;
    }  
    if(other.isSelected())
    {
      return otherArgv;
    }
       
    throw new UnreachableCodeException();
  }

  /**
   * command.setValues runs before the Argv objects are passed to browser.setArgs. The automatic
   * list is never stored. DDE is written only when the checkbox exists, and the type comes from
   * whichever button is selected.
   */
  public void
  apply()
  {
    command.setValues();
    if(useDDE!=null) { browser.useDDE = useDDE.isSelected(); }
    browser.setArgs(WebBrowser.BROWSER_CHROME, chromeArgv);
    browser.setArgs(WebBrowser.BROWSER_EXPLORER, explorerArgv);
    browser.setArgs(WebBrowser.BROWSER_FIREFOX, firefoxArgv);
    browser.setArgs(WebBrowser.BROWSER_OTHER, otherArgv);

    if (automatic.isSelected())
      {
        browser.setType(WebBrowser.BROWSER_AUTOMATIC);
      }
    
    else if(chrome.isSelected())
    {
      browser.setType(WebBrowser.BROWSER_CHROME);
    }
    
    else if(explorer.isSelected())
    { 
      browser.setType(WebBrowser.BROWSER_EXPLORER);
    }
    
    else if(firefox.isSelected())
    {
      browser.setType(WebBrowser.BROWSER_FIREFOX);
    }
    
    else if(other.isSelected())
    {
      browser.setType(WebBrowser.BROWSER_OTHER);
    }
 
    // Only an NSOnlineHelp gets its viewer replaced. Other help implementations are left
    // untouched.
    OnlineHelp help = App.getApp().getHelp();

    if (help instanceof NSOnlineHelp)
      {
        ((NSOnlineHelp)help).setViewer(browser);
      }
  }

  public void
  lock()
  {
    setEnabled(false);
  }

  public void
  unlock()
  {
    setEnabled(true);
  }

  /**
   * Every control follows enabled, with extra rules that match updateStatus. Automatic and
   * explorer also need DDE support, and the DDE box stays disabled while other is selected. With
   * automatic selected, both the DDE box and the command stay disabled.
   */
  public void
  setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    helpLabel.setEnabled(enabled);
    automatic.setEnabled(enabled && hasDDESupport);
    chrome.setEnabled(enabled);
    explorer.setEnabled(enabled && hasDDESupport);
    firefox.setEnabled(enabled);
    other.setEnabled(enabled);
    if(useDDE!=null)
    {
      useDDE.setEnabled(enabled && !other.isSelected());
    }
    command.setEnabled(enabled);
    
    if (automatic.isSelected())
      {
        if(null != useDDE) useDDE.setEnabled(false);
        command.setEnabled(false);
      }

    titledBorder.setEnabled(this, enabled);
  }
}
