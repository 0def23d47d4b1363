/*
 * Exposes the NetworkOutputAttributes constants under this name, declaring none of its own.
 */
package com.ellelia.api.loadtest.output;

public
interface MergedOutputConstants
extends NetworkOutputAttributes
{
}
