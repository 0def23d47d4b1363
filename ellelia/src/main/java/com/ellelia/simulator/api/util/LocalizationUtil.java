package com.ellelia.simulator.api.util;

/**
 * The localization utilities, as components see them.
 */
public class LocalizationUtil extends com.ellelia.util.LocalizationUtil
{
}
