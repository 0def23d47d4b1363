/*
 * Lets a container report whether it holds an item with a given link.
 */
package com.ellelia.tool;

public interface LinkableItemContainer {
    boolean containsLinkableItem(String link);
}
