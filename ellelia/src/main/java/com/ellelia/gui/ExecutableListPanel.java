/*
 * Lets the user pick one executable configuration: radio buttons choose a tool type from
 * listConfig.getTypes(), a CardLayout shows that type's card, and each card holds a preferred list
 * and an all list whose visibility follows the two filter checkboxes. Each type's two JLists are
 * built once and kept in preferredMap and allMap, and cards are rebuilt around them whenever the
 * filter changes. Filter choices are read from and written to the application's GUI preferences,
 * and selection or filter changes are reported back through listConfig.
 */
package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.swing.ScrollablePanel;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

/**
 * Selection panel for use in running a shell tool.
 * It presents two categories of tools - "all" and "preferred" - and
 * allows users to toggle between them.
 */
public class ExecutableListPanel
    extends JPanel
    implements Redrawable, ExecutableConfigurationProvider
{
    /** "Show"
     */
    public final static String STR_SHOW = GuiConstants.get("show2");
    /** "Common Tools"
     */
    public final static String STR_COMMON_TOOLS = GuiConstants.get("common.tools");
    /** "All Tools"
     */
    public final static String STR_ALL_TOOLS = GuiConstants.get("all.tools");
    /**
     * Hook to the configuration for this panel.
     */
    private ExecutableListConfiguration listConfig;
    /**
     * Panel for selecting between different tool names.
     */
    private JPanel buttonPanel;
    /**
     * Card layout for switching between different tool panels.
     */
    private JPanel cardPanel;
    /**
     * Maps between the tool name and the 'preferred' list.
     */
    private Map preferredMap;
    /**
     * Maps between the tool name and the 'all' list.
     */
    private Map allMap;
    /**
     * Maps between the tool name and the radio button for the tool name.
     */
    private Map buttonsMap;
    /**
 * Maps between the tool name and the card for the tool name.
 */
private Map cardMap;
    /**
     * Layout of the tool panels.
     */
    private CardLayout cardLayout;
    /**
     * Show label
     */
    private JLabel showLabel;
    /**
     * Common Tools checkbox.
     */
    private JCheckBox preferredBox;
    /**
     * All Tools checkbox.
     */
    private JCheckBox allBox;
    /**
     * <code>JPanel</code> holding <b>preferredBox</b> and <b>allBox</b>.
     */
    private JPanel filterPanel;
    /**
     * Radio button group for selecting names of tools.
     */
    private ButtonGroup buttonGroup = new ButtonGroup();
    /**
     * Create an ExecutableListPanel.
     */
    public ExecutableListPanel(ExecutableListConfiguration listConfig) {
        // The order is required: setupComponents fills the list and button maps that
        // layoutComponents and createPanel read, the checkbox states set in initComponents decide
        // which lists each card holds, and refresh needs a selected radio button to find the
        // current type.
        this.listConfig = listConfig;
        initComponents();
        setupComponents();
        layoutComponents();
        refresh();
    }

    private void initComponents() {
        // init
        buttonPanel = new JPanel();
        cardPanel = new JPanel();
        preferredMap = new LinkedHashMap();
        allMap = new LinkedHashMap();
        cardLayout = new CardLayout();
        cardMap = new HashMap();
        buttonsMap = new LinkedHashMap();
        buttonGroup = new ButtonGroup();
        filterPanel = new JPanel();
        showLabel = new JLabel(STR_SHOW);
        preferredBox = new JCheckBox(STR_COMMON_TOOLS);
        preferredBox.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                doBoxAction(e);
            }
        });
        allBox = new JCheckBox(STR_ALL_TOOLS);
        allBox.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                doBoxAction(e);
            }
        });
        updateBoxes();
    }

    /**
     * Keeps at least one filter checked: unchecking Common Tools forces All Tools on, and
     * otherwise an unchecked All Tools forces Common Tools on. For example, with only Common Tools
     * checked, unchecking it leaves just All Tools checked. The result is then saved, the cards
     * are rebuilt and listeners are alerted.
     */
    private void doBoxAction(ActionEvent e) {
        JCheckBox box = (JCheckBox)e.getSource();
        if(box == preferredBox && !preferredBox.isSelected()) {
            allBox.setSelected(true);
        }
        else
        if(!allBox.isSelected()) {
            preferredBox.setSelected(true);
        }
        applyBoxes();
        refreshPanel();
        listConfig.alertListeners(new WizardChangeEvent(e));
    }


    /**
     * Copies the saved filter choices into the checkboxes; with no preferences loaded the boxes
     * are left as they are, which at construction means unchecked.
     */
    private void updateBoxes() {
        if(App.getApp().getPreferences() == null
        || App.getApp().getPreferences().getGUIPreferences() == null) {
            return;
        }
        preferredBox.setSelected(App.getApp().getPreferences().getGUIPreferences().getShowPreferredTools());
        allBox.setSelected(App.getApp().getPreferences().getGUIPreferences().getShowAllTools());
    }

    /**
     * Stores the checkbox states in the GUI preferences, or does nothing when none are loaded.
     */
    private void applyBoxes() {
        if(App.getApp().getPreferences() == null
        || App.getApp().getPreferences().getGUIPreferences() == null) {
            return;
        }
        App.getApp().getPreferences().getGUIPreferences().setShowPreferredTools(preferredBox.isSelected());
        App.getApp().getPreferences().getGUIPreferences().setShowAllTools(allBox.isSelected());
    }

    public void redraw() {
        updateBoxes();
        refreshPanel();
    }

    /**
     * Replaces every type's card with a fresh one from createPanel, since the lists a card holds
     * are fixed when it is built. The JLists themselves are reused, so their contents and
     * selections carry over, and the selected type's card is shown again after its replacement is
     * added.
     */
    private void refreshPanel() {
        Iterator it = listConfig.getTypes();
        while(it.hasNext()) {
            String key = (String)(it.next());
            cardPanel.remove((Component)cardMap.get(key));
            Component panel = createPanel(key);
            cardMap.put(key, panel);
            cardPanel.add(panel, key);
            cardPanel.revalidate();
            cardPanel.repaint();
            if(key.equals(getSelectedKey())) {
                cardLayout.show(cardPanel, key);
            }
        }
    }

    /**
     * Builds, for each type, a preferred list, an all list and a radio button, keyed by type name;
     * the LinkedHashMaps keep the order of getTypes(). Only the first type's button starts
     * selected, so a type is selected whenever getTypes() yields any.
     */
    private void setupComponents() {
        Iterator it = listConfig.getTypes();
        boolean isFirstButton = true;
        while(it.hasNext()) {
            String key = (String)(it.next());
            JList list = new JList(listConfig.getPreferredConfigurations(key));
            setupList(list, STR_COMMON_TOOLS);
            preferredMap.put(key, list);

            list = new JList(listConfig.getConfigurations(key));
            setupList(list, STR_ALL_TOOLS);
            allMap.put(key, list);

            JRadioButton button = new JRadioButton(key);
            setupButton(button);
            buttonsMap.put(key, button);
            buttonGroup.add(button);
            if(isFirstButton) {
                button.setSelected(true);
                isFirstButton = false;
            }
        }
    }

    /**
     * Each list allows one selected row; a press in either clears the other list of the current
     * type, so the pair holds at most one chosen configuration, and listConfig is then told the
     * state changed.
     */
    private void setupList(JList list, String title) {
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new WizardCellRenderer());
        list.addMouseListener(new MouseAdapter(){
            public void mousePressed(MouseEvent e) {
                clearLists(e);
                listConfig.stateChanged(new WizardChangeEvent(e));
            }
        });

        list.setBorder(new TitledBorder(title));
    }

    /**
     * Only the selected type's lists are compared, since only its card is visible to receive the
     * press.
     */
    private void clearLists(MouseEvent e) {
        if(e.getSource() == preferredMap.get(getSelectedKey())) {
            ((JList)(allMap.get(getSelectedKey()))).clearSelection();
        }
        if(e.getSource() == allMap.get(getSelectedKey())) {
            ((JList)(preferredMap.get(getSelectedKey()))).clearSelection();
        }
    }

    /**
     * Switching type shows its card, alerts listeners, and re-checks whether the filter controls
     * apply to the new type.
     */
    private void setupButton(JRadioButton button) {
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cardLayout.show(cardPanel, getSelectedKey());
                listConfig.alertListeners(new WizardChangeEvent(e));
                refresh();
            }
        });
    }


    private void layoutComponents() {
        cardPanel.setLayout(cardLayout);

        Iterator it = listConfig.getTypes();
        while(it.hasNext()) {
            String key = (String)(it.next());
            Component panel = createPanel(key);
            cardMap.put(key, panel);
            cardPanel.add(panel, key);
            buttonPanel.add((JRadioButton)(buttonsMap.get(key)));
        }

        BoxLayout layout = new BoxLayout(this, BoxLayout.PAGE_AXIS);
        setLayout(layout);
        // With one type or none there is nothing to choose, so the radio button row is left out.
        if(buttonGroup.getButtonCount() > 1) add(buttonPanel);
        add(cardPanel);

        filterPanel.add(showLabel);
        filterPanel.add(preferredBox);
        filterPanel.add(allBox);
        add(filterPanel);
    }

    /**
     * Builds a scrollable white card with the preferred list on row 0 and the all list on row 1,
     * each stretched across the full width.
     */
    private Component createPanel(String key) {
        ScrollablePanel panel = new ScrollablePanel() {
            // Sizing the viewport to the panel and tracking its width makes the lists follow the
            // scroll pane's width, so only vertical scrolling is needed.
            public Dimension getPreferredScrollableViewportSize() {
                return getPreferredSize();
            }

            public boolean getScrollableTracksViewportWidth() {
                return true;
            }

            public boolean isOpaque() {
                return true;
            }
        };

        GridBagLayout bag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.0;
        c.gridy = 0;

        panel.setLayout(bag);
        JList preferredList = (JList)(preferredMap.get(key));
        JList allList = (JList)(allMap.get(key));
        // A list is shown if its checkbox is checked or the other list is empty, so the filter
        // never hides the only entries a type has. Example: with only Common Tools checked and an
        // empty preferred list, the all list is shown too.
        if(preferredBox.isSelected() || allList.getModel().getSize() == 0) {
            bag.setConstraints(preferredList, c);
            panel.add(preferredList);
        }
        c.gridy++;
        if(allBox.isSelected() || preferredList.getModel().getSize() == 0) {
            bag.setConstraints(allList, c);
            panel.add(allList);
        }
        panel.setBackground(Color.white);

        return new JScrollPane(panel);
    }

    /**
     * Enables the filter row only when a type is selected and both its lists have entries; if
     * either is empty, createPanel shows the non-empty one whatever the boxes say. The null check
     * comes first so the map lookups are skipped when nothing is selected.
     */
    private void refresh() {
        JList preferredList = (JList)(preferredMap.get(getSelectedKey()));
        JList allList = (JList)(allMap.get(getSelectedKey()));
        toggle(getSelectedKey() != null && preferredList.getModel().getSize() > 0 && allList.getModel().getSize() > 0);
    }

    private void toggle(boolean enabled) {
        showLabel.setEnabled(enabled);
        preferredBox.setEnabled(enabled);
        allBox.setEnabled(enabled);
    }

    public Component getComponent() {
        return this;
    }

    /**
     * Scans every type and returns the one whose button is selected; the ButtonGroup allows at
     * most one, and null comes back when none is.
     */
    public String getSelectedKey() {
        String ret = null;
        Iterator it = listConfig.getTypes();
        while(it.hasNext()) {
            String key = (String)(it.next());
            if(((JRadioButton)(buttonsMap.get(key))).isSelected()) {
                ret = key;
            }
        }

        return ret;
    }

    /**
     * Applies the same visibility test as createPanel, so a selection left in a hidden list is
     * ignored. The preferred list's selection wins; the all list is read only when that gives
     * null, and null is returned when no type or row is selected.
     */
    public ExecutableConfiguration getSelectedConfiguration() {
        ExecutableConfiguration ret = null;
        String key = getSelectedKey();
        if(key == null) {
            return ret;
        }
        if(preferredBox.isSelected() || ((JList)(allMap.get(key))).getModel().getSize() == 0) {
            ret = (ExecutableConfiguration)(((JList)(preferredMap.get(key))).getSelectedValue());
        }
        if(allBox.isSelected() || ((JList)(preferredMap.get(key))).getModel().getSize() == 0) {
            if(ret == null) {
                ret = (ExecutableConfiguration)(((JList)(allMap.get(key))).getSelectedValue());
            }
        }
        return ret;
    }

}
