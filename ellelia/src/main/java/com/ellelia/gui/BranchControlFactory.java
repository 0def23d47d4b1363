/*
 * Creates a GUI component that displays a given root Branch.
 */
package com.ellelia.gui;

import com.ellelia.util.Branch;

import java.awt.Component;

public interface BranchControlFactory {
  public Component createControl(Branch root);
}
