/*
 * Supplies an object that identifies the result window for the implementing component.
 */
package com.ellelia.gui;

public interface ResultIDProvider {
    public Object getResultWindowID();
}
