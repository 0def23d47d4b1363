/*
 * Output provider container that exposes a name for the group.
 */
package com.ellelia.tool;

public interface NamedOutputProviderProvider extends OutputProviderProvider {
    String getOutputProviderProviderName();
}
