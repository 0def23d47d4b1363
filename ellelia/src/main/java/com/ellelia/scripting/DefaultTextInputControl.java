/*
 * A Swing panel that edits a text input in one scrolling multi-line area filling the panel inside
 * a 4-pixel empty border. The area starts with the input's text. Reads and enable changes go
 * straight to that widget.
 */
package com.ellelia.scripting;

import com.ellelia.swing.ClipboardUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

/**
 * The grid-bag layout holds a single cell, so the scroll pane gets all the space the panel is
 * given.
 */
public class DefaultTextInputControl extends TextInputControl {
    protected JTextComponent textArea;
    protected JScrollPane scroll;
    
    public DefaultTextInputControl(TextInput input) {
        super(input);

        GridBagLayout bag = new GridBagLayout();
        setLayout(bag);
        GridBagConstraints c = new GridBagConstraints();
        c.weighty = 0;
        c.fill = GridBagConstraints.BOTH;

        setBorder(new EmptyBorder(4,4,4,4));
                
        c.insets = new Insets(2,2,2,2);
        // REMAINDER makes the scroll pane the last cell of its row, and the weights of 1 let it
        // grow in both directions when the panel is resized.
        c.gridwidth = GridBagConstraints.REMAINDER; 
        c.weighty = 1;
        c.weightx = 1;
        // The area is seeded only once, from the input's text at construction time; later changes
        // to the input are not pushed into it.
        textArea = new JTextArea(input.getText());
        scroll = new JScrollPane(textArea);
        scroll.setBorder(new BevelBorder(BevelBorder.LOWERED));
        // Subclasses can override this hook to attach a different context menu or none.
        addTextMenu(textArea);
        bag.setConstraints(scroll, c);
        add(scroll);
    }
    

    protected void addTextMenu(JTextComponent textArea) {
        ClipboardUtil.addMenu(textArea);
    }
    
    /**
     * @see com.ellelia.scripting.TextInputControl#getText()
     */
    public String getText() {
        // Returns what is shown in the editor now, including edits not yet applied to the input.
        return textArea.getText();
    }
 
    /**
     * @see com.ellelia.scripting.TextInputControl#setEnabled(boolean)
     */
    public void setEnabled(boolean enable) {
        // The panel, the text area and the scroll pane are each enabled or disabled together.
        super.setEnabled(enable);
        textArea.setEnabled(enable);
        scroll.setEnabled(enable);
   }
}
