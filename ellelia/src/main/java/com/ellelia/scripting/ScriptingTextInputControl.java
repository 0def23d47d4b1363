/*
 * Text editor for a ScriptingTextInput that produces new ScriptingTextInput objects from its
 * current text and adds an evaluate item to the text component's popup menu. Choosing the item
 * applies the edited text and then asks the connected control to evaluate it.
 */
package com.ellelia.scripting;

import com.ellelia.swing.ClipboardUtil;
import com.ellelia.swing.PopupMenuFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

public class ScriptingTextInputControl extends DefaultTextInputControl {

    public ScriptingTextInputControl( ScriptingTextInput input ){
        super(input);
    }

    @Override
    public final TextInput createTextInput() {
        return createScriptingTextInput();
    }

    /**
     * The copy keeps the edited input's parent branch, so it resolves relative locations the same
     * way.
     */
    public ScriptingTextInput createScriptingTextInput(){
        return new ScriptingTextInput
            ( textInput.getParentBranch(), getText() );
    }

    @Override
    protected void addTextMenu( final JTextComponent text ){
        PopupMenuFactory factory = new PopupMenuFactory(){
            public JPopupMenu createPopupMenu() {
                JPopupMenu menu = new JPopupMenu();

                // add the evaluate menu item
                JMenuItem eval = new JMenuItem( ScriptingConstants.get("evaluate") );
                eval.addActionListener( new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                        // apply runs first, so evaluation sees the text currently in the editor.
                        ScriptingTextInputControl.this.apply();
                        control.evaluateInput();
                    }
                });
                // disable when no text
                if( text.getText().trim().length() == 0 )
                    eval.setEnabled(false);
                menu.add(eval);

                return menu;
            }
        };
        ClipboardUtil.addMenu( factory, text );
    }
}
