/*
 * Named, keyed setting that builds its own control, may have child settings, and lists the objects
 * to be externalized.
 */
package com.ellelia.gui;

import com.ellelia.util.ParasoftExternalizable;

import java.util.List;
import java.util.Vector;

public interface ApplyableConfiguration extends BranchControlFactory
{
    public String getName();
    public Object getKey();
    public Vector<ApplyableConfiguration> getApplyableConfigurations();
    public List<ParasoftExternalizable> getExternalizables();
}
