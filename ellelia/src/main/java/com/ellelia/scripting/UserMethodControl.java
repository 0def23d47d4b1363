/*
 * Editor panel for a UserMethod with three parts: a language combo box, a card panel holding one
 * UserCodeControl per language, and a method combo box. Choosing a language shows that language's
 * card and refills the method box from the card's getMethods. Pressing the mouse on the method box
 * refreshes it the same way, and re-evaluates the input when the list comes out empty. apply
 * copies the visible card's code and the chosen identifier back into the UserMethod. evaluate
 * stores the validity flag that UserMethodDialog checks before closing.
 */
package com.ellelia.scripting;

import com.ellelia.gui.Applyable;
import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class UserMethodControl extends JPanel implements Applyable, UserMethodListener {
    private JComboBox languageBox;
    private JPanel methodPanel;
    private JComboBox methodBox;
    private UserMethod method;
    private CardLayout cards;
    private JLabel languageLabel;
    private JLabel methodLabel;
    private DisableableTitledBorder implementation;
    /**
     * Starts true and changes only in evaluate. It stays true when there is no current code
     * control.
     */
    boolean isValid = true;

    public UserMethodControl(UserMethod method) {
        this.method = method;
        GridBagLayout bag = new GridBagLayout();
        this.setLayout(bag);

        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(2, 2, 2, 2);

        c.weightx = 0;
        c.gridwidth = 1;
        c.weighty = 0;

        this.setBorder(new EmptyBorder(4, 4, 4, 4));
        this.setPreferredSize(new Dimension(460, 360));

        this.languageLabel = new JLabel(ScriptingConstants.get("language"));
        bag.setConstraints(this.languageLabel, c);
        this.add(this.languageLabel);

        ScriptingLanguageManager scriptingManager =
                AppFeatureProvider.getAppFeature(ScriptingLanguageManager.class);

        UserLanguage[] languages = null;
        // Without a scripting manager the language box is empty and no cards are built, so
        // getCurrentUserCodeControl later returns null.
        if (scriptingManager == null) {
            languageBox = new JComboBox();
        } else {
            // A language filter comes from the nearest LanguageFilterProvider found from the
            // method's branch. If there is none, every registered language is offered.
            LanguageFilterProvider provider = (LanguageFilterProvider) BranchUtil.getBranch(this.method,
                    LanguageFilterProvider.class);
            LanguageFilter filter = (provider == null) ? null : provider.getLanguageFilter();
            if (filter != null) {
                languages = scriptingManager.getLanguages(filter);
            } else {
                languages = scriptingManager.getLanguages();
            }
            languageBox = new JComboBox(languages);
        }
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1;
        bag.setConstraints(this.languageBox, c);
        this.add(this.languageBox);

        cards = new CardLayout();
        methodPanel = new JPanel(cards);

        // Turn the saved code and a new code for every other language
        // into controls, one card per language
        UserCode code = method.getUserCode();
        // The saved code's language gets the saved code as its card, so that card opens on the
        // current settings. Every other language gets fresh code from createUserCode.
        UserLanguage lang = null;
        if (code != null && scriptingManager != null) {
            lang = scriptingManager.getLanguage(code.getLanguageClass());
        }
        if (languages != null && languages.length > 0) {
            this.implementation = new DisableableTitledBorder(ScriptingConstants.get("implementation"));
            for (int i = 0; i < languages.length; i++) {
                UserCode aCode;
                if (languages[i].equals(lang)) {
                    aCode = code;
                } else {
                    aCode = languages[i].createUserCode();
                }
                // This panel is passed to the code's control factory. It implements
                // UserMethodListener, and methodsChanged refills the method box.
                UserCodeControl control = aCode.createControl(this);
                control.setBorder(this.implementation);
                // The card name is the language's toString. languageChanged uses the same text
                // from the selected combo box item in cards.show.
                methodPanel.add(control, languages[i].toString());
            }
        }
        if (lang != null) {
            // Selecting here fires nothing, because the item listener is added later. The explicit
            // languageChanged call below does the first sync.
            languageBox.setSelectedItem(lang);
        }

        // Add the panel holding the code controls
        c.weighty = 1;
        bag.setConstraints(methodPanel, c);
        this.add(methodPanel);

        c.weighty = 0;
        this.methodLabel = new JLabel(ScriptingConstants.get("method"));
        c.weightx = 0;
        c.gridwidth = 1;
        bag.setConstraints(methodLabel, c);
        this.add(methodLabel);

        methodBox = new JComboBox();
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1;
        bag.setConstraints(methodBox, c);
        this.add(methodBox);

        UserMethodIdentifier methodId = method.getUserMethodIdentifier();
        if (methodId != null) {
            // methodsChanged, called through languageChanged below, keeps a selected identifier
            // only if an equal one shows up in the refreshed list.
            SwingUtil.setComboBoxValue(methodId, methodBox);
        }

        this.languageBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent event) {
                // A change of selection fires both DESELECTED and SELECTED. Reacting only to
                // SELECTED refreshes once per change.
                if (event.getStateChange() == ItemEvent.SELECTED) {
                    languageChanged();
                }
            }
        });

        // Shows the card for the initially selected language and fills the method box before the
        // user interacts.
        languageChanged();

        MouseAdapter adapter = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent event) {
                updateMethodBox();
            }
        };
        // Refreshing on press loads methods the user has just edited in the code control before
        // the list opens.
        methodBox.addMouseListener(adapter);
        // also listen on the combo box's first child component
        methodBox.getComponent(0).addMouseListener(adapter);
    }

    /**
     * Pulls the current method list from the visible code control. If that leaves the box empty,
     * evaluate lets the control re-read its input.
     */
    protected void updateMethodBox() {
        UserCodeControl ucc = getCurrentUserCodeControl();
        if (ucc != null) {
            this.methodsChanged(ucc.getMethods());
        }
        if (methodBox.getItemCount() == 0) {
            // nothing displayed in the method box.
            // perhaps the default method name could not be parsed?
            // we need to give the UserCodeControl a chance to 
            // reparse itself
            evaluate();
        }
    }

    /**
     * Switches the visible card first, because getCurrentUserCodeControl finds the control by
     * visibility.
     */
    protected void languageChanged() {
        if (languageBox.getSelectedItem() != null) {
            cards.show(methodPanel, languageBox.getSelectedItem().toString());
        }
        UserCodeControl control = getCurrentUserCodeControl();
        if (control != null) {
            this.methodsChanged(control.getMethods());
        }
    }

    /**
     * CardLayout leaves only the shown card visible, so the first visible UserCodeControl is the
     * current one. With no cards this logs a firewall message and returns null.
     */
    protected UserCodeControl getCurrentUserCodeControl() {
        for (int i = 0; i < methodPanel.getComponentCount(); i++) {
            Component child = methodPanel.getComponent(i);
            if (child.isVisible()) {
                if (child instanceof UserCodeControl) {
                    return (UserCodeControl) child;
                }
            }
        }
        AppLogger.firewall(ScriptingConstants.get("no.current.control"));
        return null;
    }

    /**
     * Re-adds every identifier and reselects the previous item when an equal one appears (same
     * class and same toString text). Otherwise Swing's default model selects the first item added,
     * and an empty list leaves no selection.
     */
    @Override
    public void methodsChanged(Iterator<UserMethodIdentifier> methods) {
        Object selected = methodBox.getSelectedItem();
        methodBox.removeAllItems();
        while (methods.hasNext()) {
            Object next = methods.next();
            methodBox.addItem(next);
            if (next.equals(selected)) {
                methodBox.setSelectedItem(next);
            }
        }
    }

    /**
     * The order matters. The control applies its own settings, then its code moves into the
     * method, and evaluate then updates isValid. When nothing is selected, the code's default
     * identifier is used.
     */
    @Override
    public void apply() {
        UserCodeControl control = getCurrentUserCodeControl();
        if (control == null) {
            return;
        }
        control.apply();
        UserCode tempCode = control.getUserCode();
        method.setUserCode(tempCode);
        this.evaluate();
        UserMethodIdentifier tempId = (UserMethodIdentifier) methodBox.getSelectedItem();
        if (tempId == null && tempCode != null) {
            tempId = tempCode.createDefaultIdentifier();
        }
        method.setUserMethodIdentifier(tempId);
    }

    /**
     * Builds a separate UserMethod from fresh code made by the control's createUserCode. The
     * edited method held by this panel is left untouched.
     */
    public UserMethod createUserMethod(Branch parentBranch) {
        UserCodeControl ucc = getCurrentUserCodeControl();
        UserCode code = null;
        if (ucc != null) {
            code = ucc.createUserCode();
        }
        UserMethodIdentifier id = (UserMethodIdentifier) methodBox.getSelectedItem();
        return new UserMethod(code, id, parentBranch);
    }

    protected void evaluate() {
        UserCodeControl ucc = getCurrentUserCodeControl();
        if (ucc != null) {
            isValid = ucc.evaluateInput();
        }
    }
    
    /**
     * Only the visible card's control is toggled, so hidden cards keep their enabled state until
     * they are shown. The titled border shared by all cards is toggled through the implementation
     * field.
     */
    @Override
     public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.languageBox.setEnabled(enabled);
        this.methodPanel.setEnabled(enabled);
        this.methodBox.setEnabled(enabled);
        UserCodeControl ucc = this.getCurrentUserCodeControl();
        if (ucc != null) {
            ucc.setEnabled(enabled);
        }
        this.methodLabel.setEnabled(enabled);
        this.languageLabel.setEnabled(enabled);
        if (this.implementation != null) {
            this.implementation.setEnabled(this, enabled);
        }
    }
    
    /**
     * Reflects the most recent evaluate. apply calls evaluate, so after apply this reports on the
     * input just applied.
     */
    public boolean isMethodValid() {
        return this.isValid;
    }

}
