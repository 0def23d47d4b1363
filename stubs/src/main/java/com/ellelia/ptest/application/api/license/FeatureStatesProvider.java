/*
 * Stand-in for the unpublished vendor platform library (com.ellelia.ptest.*), which cannot be had
 * here: the default source of licence feature states.
 */
package com.ellelia.ptest.application.api.license;

public class FeatureStatesProvider implements IFeatureStatesProvider {
}
