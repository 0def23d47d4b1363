/*
 * Named output provider that also supplies a separate name for menus.
 */
package com.ellelia.tool;

public interface DualNameOutputProvider extends NamedOutputProvider {
    String getOutputProviderMenuName();
}
