/*
 * Stand-in for the unpublished vendor platform library (com.ellelia.ptest.*), which cannot be had
 * here: a tool's description for the licence client.
 */
package com.ellelia.ptest.application.api.tool;

import com.ellelia.ptest.application.api.license.IFeatureStatesProvider;
import com.ellelia.ptest.util.VersionInfo;

public interface IApplicationTool {
    String createHelpIdentifier(String identifier);

    String getCLIExecutableName();

    String getInstallDir();

    int getNewParallelJobFreeMemory();

    VersionInfo getVersionInfo();

    VersionInfo mapVersionInfo(VersionInfo versionInfo);

    IFeatureStatesProvider newFeatureStatesProvider();

    boolean supports(SupportableFeature feature);

    String getIdentifier();

    String getName();

    String getVersion();
}
