package com.ellelia.gui;

/**
 * Interface which allows WholeNumberFields to be controlled. NOTE: We could listen to a
 * group of WholeNumberField objects but we cannot mess with one without the ability to
 * mess with its brothers. So, we need some sort of DB with which to coordinate.
 */
public interface WholeNumberFieldGroupController {
    /**
     * Called before the field's value changes.
     *
     * @param field The WholeNumberField who's value is to be changed.
     * @param oldVal The old value.
     * @param newVal The new value.
     * @return True to allow the value to change or false to block the change.
     */
    public boolean allowFieldValueChange(WholeNumberField field, int oldVal, int newVal);
}
