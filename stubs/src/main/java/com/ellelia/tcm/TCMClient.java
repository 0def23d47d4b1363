package com.ellelia.tcm;

/**
 * Stand-in for the client of the shared-configuration server (default port 18888, off by
 * default). Nothing registers it, so the application never finds one.
 */
public class TCMClient
{
}
