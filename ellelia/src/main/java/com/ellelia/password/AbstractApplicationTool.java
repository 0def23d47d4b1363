/*
 * Gives tools a base implementation of IApplicationTool. The constructor stores four identity
 * values, and the getters hand them back unchanged. The remaining methods return fixed defaults
 * (null, -1, false, a new FeatureStatesProvider per call) that subclasses can override.
 * getVersionInfo delegates to getConfigVersionInfo, which passes the stored config version string
 * to VersionInfo.get, so both report the same version that getVersion returns as text.
 */
package com.ellelia.password;

import com.ellelia.ptest.application.api.license.FeatureStatesProvider;
import com.ellelia.ptest.application.api.license.IFeatureStatesProvider;
import com.ellelia.ptest.application.api.tool.IApplicationTool;
import com.ellelia.ptest.application.api.tool.SupportableFeature;
import com.ellelia.ptest.util.VersionInfo;
import com.ellelia.util.ParaSystem;

/**
 * Base class for tools
 * 
 */
public abstract class AbstractApplicationTool implements IApplicationTool {

    /**
     * These private fields are set only by the constructor and are not reassigned anywhere in this
     * class.
     */
    private String _configVersion;
    private String _id;
    private String _name;
    private int _toolId;

    protected AbstractApplicationTool( String configVersion, String id, String name, int toolId ) {
        _configVersion = configVersion;
        _id = id;
        _name = name;
        _toolId = toolId;
    }

    public String createHelpIdentifier( final String identifier ) {
        return null;
    }

    public String getCLIExecutableName() {
        return null;
    }

    public String getInstallDir() {
        return ParaSystem.getInstallRoot();
    }

    public int getNewParallelJobFreeMemory() {
        return -1;
    }

    public VersionInfo getVersionInfo() {
        return getConfigVersionInfo();
    }

    /**
     * Identity mapping: the given VersionInfo is returned as is, null included.
     */
    public VersionInfo mapVersionInfo( VersionInfo versionInfo ) {
        return versionInfo;
    }

    public IFeatureStatesProvider newFeatureStatesProvider() {
        return new FeatureStatesProvider();
    }

    @SuppressWarnings( "unused" )
    public boolean supports( SupportableFeature feature ) {
        return false;
    }

    public VersionInfo getConfigVersionInfo() {
        return VersionInfo.get( _configVersion );
    }

    public String getIdentifier() {
        return _id;
    }

    public String getName() {
        return _name;
    }

    public String getVersion() {
        return _configVersion;
    }

    public int getToolId() {
        return _toolId;
    }
}
