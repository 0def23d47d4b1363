/*
 * Supplies a title string for a batch through one getter.
 */
package com.ellelia.gui;

public interface BatchTitle {
    public String getBatchTitle();
}
