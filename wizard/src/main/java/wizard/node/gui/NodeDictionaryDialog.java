/*
 * Shows a dialog with a dictionary's name and an OK button, and disables the application console
 * for as long as the dialog is open. The console is re-enabled in two places: when the window is
 * closed from its frame, and when OK is pressed, which also hides and disposes the dialog.
 */
package wizard.node.gui;

import com.ellelia.app.App;
import com.ellelia.gui.Console;
import com.ellelia.gui.DialogUtil;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import wizard.WizardConstants;
import wizard.node.NodeDictionary;

/**
 * Show the name of a dictionary in a dialog
 */
public class NodeDictionaryDialog extends JDialog {

  protected NodeDictionary dictionary;

  /**
   *  Construct the dialog.
   *
   * @param frame The parent frame
   * @param _dictionary    The dictionary to show
   */
  public NodeDictionaryDialog( Frame frame, NodeDictionary _dictionary ) 
  
  {
    super( frame, WizardConstants.get( "node.dictionary" ) );

    // The console is disabled when the dialog is constructed, not when it is shown.
    Console console = App.getAppConsole();
    if ( console != null ) {
        console.setEnabled( false );
    }
    
    addWindowListener( new WindowAdapter() {
        public void windowClosing( WindowEvent e ) {
            // The console is looked up again when the window closes, so the null check is repeated
            // here.
            Console console = App.getAppConsole();
            if ( console != null ) {
                console.setEnabled( true );
            }
        }
    });
      

    dictionary = _dictionary;

    JPanel panel = new JPanel();
    // Reads the dictionary's name directly, so the dictionary must not be null.
    panel.add( new JLabel( dictionary.getName() ) );
    getContentPane().add( "Center", panel );

    panel = new JPanel();
    final JButton b = new JButton( WizardConstants.get( "ok" ) );
    b.addActionListener( new ActionListener() {
        public void actionPerformed( ActionEvent e ) 
        {
            // Disposing does not raise windowClosing, so the OK path has to re-enable the console
            // itself.
            Console console = App.getAppConsole();
            if ( console != null ) {
                console.setEnabled( true );
            }
            NodeDictionaryDialog.this.setVisible( false );
            NodeDictionaryDialog.this.dispose();
        }
    } );
    panel.add( b );
    getContentPane().add( "South", panel );
    pack();
    // Centering comes after pack so that the dialog's final size is known.
    DialogUtil.centerDialog( frame, this );
    setResizable( false );
  }

  private static final String NL_SOUTH  = "South";
  private static final String NL_CENTER = "Center";
}
