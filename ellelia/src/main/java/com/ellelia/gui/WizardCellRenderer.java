package com.ellelia.gui;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Renders <code>WizardDescriptionProvider</code>s in a list: name, icon and description tooltip;
 * disabled ones greyed out and minimal ones indented. Other values render as usual.
 */
public class WizardCellRenderer extends DefaultListCellRenderer {

  private static final int MINIMAL_INDENT = 16;

  public WizardCellRenderer() {
  }

  public Component getListCellRendererComponent(JList list, Object value, int index,
                                                boolean isSelected, boolean cellHasFocus) {
    JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    if (value instanceof WizardDescriptionProvider) {
      WizardDescriptionProvider provider = (WizardDescriptionProvider)value;
      label.setText(provider.getName());
      label.setIcon(provider.getIcon());
      label.setEnabled(provider.isEnabled());
      label.setToolTipText(provider.getDescription());
      if (provider.isMinimal()) {
        label.setBorder(BorderFactory.createCompoundBorder(label.getBorder(),
          BorderFactory.createEmptyBorder(0, MINIMAL_INDENT, 0, 0)));
      }
    }
    return label;
  }
}
