/*
 * Output provider that also exposes a name for itself.
 */
package com.ellelia.tool;

public interface NamedOutputProvider extends OutputProvider {
    String getOutputProviderName();
}
