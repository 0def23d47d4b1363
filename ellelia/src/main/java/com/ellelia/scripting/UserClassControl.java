/*
 * Builds a Swing editor for a UserClass: a combo box lists only the languages that support
 * creating new instances, and a CardLayout panel holds one blank code control per language, named
 * by the language's toString. If the user class already has code, a control for that code is added
 * under the same card name, and its language is selected. Picking a language shows its card, and
 * apply writes the visible control's code back into the user class.
 */
package com.ellelia.scripting;

import com.ellelia.gui.Applyable;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * This class gets connected with a cooresponding user class for GUI manipulation.
 */
public class UserClassControl extends JPanel implements Applyable {

    /**
     * Offers the filtered languages; its selected item's toString is the card name to show.
     */
    private JComboBox        languageBox;

    /** Card panel holding a code control per language. */
    private JPanel           codePanel;

    /** The <code>UserClass</code> being edited. */
    private UserClass        userClass;

    /** Display content. */
    private CardLayout       cards;

    /** Constructs an instance */
    public UserClassControl(UserClass userClass) {
        this.userClass = userClass;
        GridBagLayout bag = new GridBagLayout();
        setLayout(bag);
        // One constraints object is reused for every component; setConstraints stores a copy, so
        // changes made later only affect components set after them.
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(2, 2, 2, 2);
        // Zero weights keep the label at its natural size; the combo box and code panel take the
        // extra space through their own weights set below.
        c.weightx = 0;
        c.gridwidth = 1;
        c.weighty = 0;
        setBorder(new EmptyBorder(4, 4, 4, 4));
        setPreferredSize(new Dimension(460, 360));

        JLabel label = new JLabel(ScriptingConstants.get("language"));
        bag.setConstraints(label, c);
        add(label);
        ScriptingLanguageManager scriptingManager = AppFeatureProvider
                .getAppFeature(ScriptingLanguageManager.class);

        LanguageFilter filter = new LanguageFilter() {
            public boolean accepts(UserLanguage lang) {
                return lang.supportsNewInstance();
            }
        }; // end LanguageFilter

        UserLanguage languages[] = scriptingManager.getLanguages(filter);
        languageBox = new JComboBox(languages);
        // REMAINDER ends the row, so the code panel below starts a new row.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1;
        bag.setConstraints(languageBox, c);
        add(languageBox);
        // create the card panel for languages
        cards = new CardLayout();
        codePanel = new JPanel(cards);

        // create control panels for each supported language
        for (int i = 0; i < languages.length; i++) {
            UserCode code = languages[i].createUserCode();
            // A null listener means no UserMethodListener is told about method changes.
            UserCodeControl control = code.createControl(null);
            control.setBorder(new TitledBorder(ScriptingConstants.get("implementation")));
            codePanel.add(control, languages[i].toString());
        } // end for

        // Only the code panel gets vertical weight, so it grows with the window.
        c.weighty = 1;
        bag.setConstraints(codePanel, c);
        add(codePanel);
        UserCode code = userClass.getUserCode(); // get the current code of
        // this user class
        if (code != null) {
            UserCodeControl control = code.createControl(null);
            control.setBorder(new TitledBorder(ScriptingConstants.get("implementation")));
            UserLanguage lang = scriptingManager.getLanguage(code.getLanguageClass());
            // Using the language name as the card name means showing that language reaches this
            // control, which holds the existing code, rather than the blank one.
            codePanel.add(control, lang.toString());
            // Selection happens before the listener is registered, so no event fires here.
            languageBox.setSelectedItem(lang);
        } // end if

        languageBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                if (event.getStateChange() == ItemEvent.SELECTED) {
                    languageChanged();
                } // end if
            } // end itemStateChanged
        }); // end ItemListner
        // Shows the selected card at startup, since no item event has fired yet.
        languageChanged();
    }

    /**
     * The language was changed, so display the appropriate code panel. .
     */
    protected void languageChanged() {
        cards.show(codePanel, languageBox.getSelectedItem().toString());
        // reports if no control is visible
        getCurrentUserCodeControl();
    }

    /**
     * Get the current UserCodeControl that is currently visible.
     */
    protected UserCodeControl getCurrentUserCodeControl() {
        // Relies on CardLayout leaving only the shown card visible, so the first visible
        // UserCodeControl is the current one.
        for (int i = 0; i < codePanel.getComponentCount(); i++) {
            Component child = codePanel.getComponent(i);
            if (child.isVisible() && (child instanceof UserCodeControl)) {
                return (UserCodeControl) child;
            }
        } // end for
        // With no visible control this is reported and null is returned; callers skip null.
        AppLogger.firewall(ScriptingConstants.get("no.current.control"));
        return null;
    }

    /** {@inheritDoc} */
    public void apply() {
        UserCodeControl control = getCurrentUserCodeControl();
        if (control != null) {
            // The UI state is applied to the control first, so getUserCode returns the edited
            // code.
            control.apply();
            userClass.setUserCode(control.getUserCode());
        } // end if
    }

    protected void evaluate() {
        UserCodeControl control = getCurrentUserCodeControl();
        // instanceof is false for null, so a missing control is skipped.
        if (control instanceof ScriptedCodeControl) {
            ((ScriptedCodeControl) control).evaluateInput();
        } // end if
    }

    /** {@inheritDoc} */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        languageBox.setEnabled(enabled);
        codePanel.setEnabled(enabled);
        UserCodeControl control = getCurrentUserCodeControl();
        if (control != null) {
            control.setEnabled(enabled);
        }
    }
}
