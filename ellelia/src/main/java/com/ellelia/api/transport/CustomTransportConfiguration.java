/*
 * Adds a keep-alive switch, off by default, to a custom configuration and shows it in a
 * connection-management group held in additionalFields. The switch is written after the base
 * fields behind a one-byte version. The group is rebuilt whenever reading replaces the switch
 * object.
 */
package com.ellelia.api.transport;

import com.ellelia.api.CustomConfiguration;
import com.ellelia.gui.ApplyableBooleanConfiguration;
import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.gui.ApplyableConfigurationGroup;
import com.ellelia.gui.GuiConstants;
import com.ellelia.scripting.AbstractCustomConfiguration;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class CustomTransportConfiguration extends CustomConfiguration
{

  private static final int VERSION = 1;
  
  private ApplyableBooleanConfiguration keepAlive =
    new ApplyableBooleanConfiguration(false);

  public CustomTransportConfiguration()
  {
    super();
    this.additionalFields = this.getAdditionalFields(keepAlive);
  }

  public boolean isConnectionKeepAlive()
  {
    return keepAlive.getValue();
  }

  protected final void readExternal(SerializationInput in)
    throws IOException, ClassNotFoundException
  {
    int version = in.readByteVersion();
    // Any version other than 1 is rejected before the base fields are read.
    if(version > VERSION || version < VERSION)
    {
      throw new UnsupportedVersion(version);
    }
    switch(version)
    {
      case 1:
        super.readExternal(in);
        this.keepAlive = (ApplyableBooleanConfiguration)
                         ApplyableBooleanConfiguration.readFrom(in, this.getParentBranch());
        // Rebuilt because the group made by the constructor still holds the switch that was just
        // replaced.
        this.additionalFields = this.getAdditionalFields(this.keepAlive);
        break;
      default:
        throw new UnsupportedVersion(version);
    }    
  }

  protected final void writeExternal(SerializationOutput out)
    throws IOException
  {
    // Order must mirror readExternal: version byte, base fields, then the switch.
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
    keepAlive.writeOn(out);
  }

  protected void attemptSetSpecific(AbstractCustomConfiguration aabc)
  {
    if(aabc instanceof CustomTransportConfiguration)
    {
      CustomTransportConfiguration cac = (CustomTransportConfiguration) aabc;
      // Takes the other's switch object itself, so both configurations then share it; other
      // configuration types leave this one unchanged.
      this.keepAlive = cac.keepAlive;
    }
    return;
  }

  private List<ApplyableConfiguration> getAdditionalFields(
    ApplyableBooleanConfiguration keepAlive)
  {
    List<ApplyableConfiguration> additionalFields
      = new LinkedList<ApplyableConfiguration>();
    List<ApplyableConfiguration> connectionManagement
      = new LinkedList<ApplyableConfiguration>();

    // A null switch is replaced by a fresh off switch for the group only; the descriptions are set
    // on whichever object ends up in the group.
    if(keepAlive == null)
    {
      keepAlive = new ApplyableBooleanConfiguration(false);
    }
    keepAlive.setFirstDescription(
      GuiConstants.get("keep.connection.alive"));
    keepAlive.setSecondDescription(
      GuiConstants.get("close.connection"));
    connectionManagement.add(keepAlive);

    ApplyableConfigurationGroup section
      = new ApplyableConfigurationGroup(
        connectionManagement,
        GuiConstants.get("connection.management"));
    additionalFields.add(section);
    
    return additionalFields;
  }

}
