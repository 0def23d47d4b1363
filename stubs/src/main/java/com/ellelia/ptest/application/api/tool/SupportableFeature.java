/*
 * Stand-in for the unpublished vendor platform library (com.ellelia.ptest.*), which cannot be had
 * here: a feature a tool may support.
 */
package com.ellelia.ptest.application.api.tool;

public interface SupportableFeature {
}
