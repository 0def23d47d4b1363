/*
 * Marker sub-interface of `ExpectedArgsProvider` that adds no methods of its own.
 */
package com.ellelia.scripting;

public interface ExpectedArgsOverrideProvider extends ExpectedArgsProvider {
}
