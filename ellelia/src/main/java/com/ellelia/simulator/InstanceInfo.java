package com.ellelia.simulator;

import com.ellelia.gui.ControlFactory;
import com.ellelia.simulator.api.ExecutionMode;
import com.ellelia.simulator.ip.InstanceNetworkConfig;
import com.ellelia.simulator.view.InstanceInfoView;
import com.ellelia.util.NamedObject;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.IOException;
import java.util.Observable;

/**
 * <p>A structure for capturing information necessary to make a connection to an Instance.
 * This is a master simulator view of the instance.</p>
 */
public class InstanceInfo extends Observable implements ParasoftExternalizable, NamedObject, ControlFactory
{
  /**
   * This is the format version writeExternal emits. readExternal accepts 1 to 3, so change both
   * together when the layout changes.
   */
  private static final int version = 3;
  private static final String NL_LOCALHOST = "localhost";

  protected String host = "";
  protected int port = 0;
  protected ExecutionMode execMode = new ExecutionMode();
  protected InstanceNetworkConfig inConfig = new InstanceNetworkConfig();

  /**
   * Not written by writeExternal, so an instance created through readFrom always starts enabled.
   */
  private transient boolean enabled = true;

  protected transient SimulatorConfiguration config;
  protected InstanceInfoView currentView;

  /**
   * <p>A constructor.</p>
   */
  public InstanceInfo()
  {
  }

  /**
   * <p>A copy constructor.</p>
   * @param copy A reference to a copied instance structure.
   */
  public InstanceInfo(InstanceInfo copy)
  {
    this(copy.getHost(), copy.getPort());
    // Builds a new ExecutionMode from the value so the copy does not share a mode object with the
    // original.
    execMode = new ExecutionMode(copy.getExecMode().getValue());
    inConfig = copy.getInstanceNetworkConfig();
    enabled = copy.isEnabled();
  }

  /**
   * <p>A constructor.</p>
   * @param host The host name.
   * @param port The port number.
   */
  public InstanceInfo(String host, int port)
  {
    this.host = host;
    this.port = port;
  }

  /**
   * <p>Sets a reference to a simulator configuration.</p>
   * @param config A reference to a simulator configuration.
   */
  public void setConfiguration(SimulatorConfiguration config)
  {
    this.config = config;
  }

  /**
   * <p>Fetches a reference to a simulator configuration.</p>
   * @return A reference to a simulator configuration.
   */
  public SimulatorConfiguration getConfiguration()
  {
    return config;
  }

  /**
   * <p>Returns a string representation of an instance.</p>
   * @return A string representation of an instance.
   */
  public String getID()
  {
    return toString();
  }

  /**
   * <p>Synchronized accessor for host.</p>
   * @return A string specifying the host name.
   */
  public synchronized String getHost()
  {
    return host;
  }

  /**
   * <p>Synchronized accessor for port.</p>
   * @return The port number.
   */
  public synchronized int getPort()
  {
    return port;
  }

  /**
   * <p>A direct port modifier.</p>
   * @param port The port number.
   */
  public void setPort(int port)
  {
    this.port = port;
  }

  /**
   * <p>Sets an instance execution mode.</p>
   * @param mode An execution mode.
   */
  public void setExecMode(ExecutionMode mode)
  {
    // Copies the mode by value, so later changes to the caller's object do not affect this info.
    execMode = new ExecutionMode(mode.getValue());
  }

  /**
   * <p>Return execution mode for this instance.</p>
   * @return The execution mode object.
   */
  public ExecutionMode getExecMode()
  {
    return execMode;
  }
  
  public InstanceNetworkConfig getInstanceNetworkConfig()
  {
    return inConfig;
  }
  
  public void setInstanceNetworkConfig(InstanceNetworkConfig inConfig)
  {
    this.inConfig = inConfig;
  }

  /**
   * <p>Synchronized modifier that notifies observers.</p>
   * @param host The host name.
   * @param port The port number.
   */
  public synchronized void set(String host, int port)
  {
    this.host = host;
    this.port = port;
    // setChanged must come before notifyObservers, or no observer is called. Fields are assigned
    // first so observers read the new host and port.
    setChanged();
    notifyObservers();
  }

  /**
   * <p>Sets an instance without notifying any observers.</p>
   * @param host The host name.
   * @param port The port number.
   */
  public void setQuietly(String host, int port)
  {
    // Neither marks the object changed nor notifies observers.
    this.host = host;
    this.port = port;
  }

  /**
   * <p>Checks whether the ID strings of two objects match.</p>
   * @param other The object to compare.
   * @return A boolean value stating if the object texts match.
   */
  public boolean equals(Object other)
  {
    if (other instanceof InstanceInfo)
    {
      // Identity is the toString text. For example, host "a:80" with port 0 equals host "a" with
      // port 80. hashCode uses the same text, so changing host or port while the object is in a
      // hash collection makes it unfindable.
      return toString().equals(other.toString());
    }
    else
    {
      return false;
    }
  }

  /**
   * <p>The hashCode method returns the hash code of the ID.</p>
   * @return The hash code of ID.
   */
  public int hashCode()
  {
    return toString().hashCode();
  }

  /**
   * <p>Checks if this particular instance is a master instance. This method compares the host name
   * against a <code>NL_LOCALHOST</code> constant and the port number against the zero default.</p>
   * @return A boolean value.
   */
  public synchronized boolean isMasterInstance()
  {
    // Master means exactly "localhost" with port 0. The check is case-sensitive, and any other
    // host text does not match.
    if (host.equals(NL_LOCALHOST) && port == 0)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * <p>Custom de-serialization method.</p>
   * @param in A reference to a serialization input structure.
   * @throws IOException IOException.
   * @throws ClassNotFoundException ClassNotFoundException.
   */
  public synchronized void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
  {
    int version = in.readIntVersion();

    switch(version)
    {
      case 1:
      {
        break;
      }
      // Version 3 falls through to also read execMode like version 2. Version 1 carries neither
      // value, so both keep their defaults. Host and port follow for every version.
      case 3:
        inConfig = InstanceNetworkConfig.readFrom(in);
        // no break
      case 2:
      {
        execMode = new ExecutionMode(in.readInt("execMode"));
        break;
      }
      default:
      {
        throw new UnsupportedVersion(version);
      }
    }
    host = in.readUTF("host");
    port = in.readInt("port");
  }

  /**
   * <p>Custom serialization method.</p>
   * @param out A reference to a serialization output structure.
   * @throws IOException IOException.
   */
  public synchronized void writeExternal(SerializationOutput out) throws IOException
  {
    // The order must match the version 3 read path: network config, exec mode, host, then port.
    out.writeIntVersion(version);
    inConfig.writeOn(out);
    out.writeInt(execMode.getValue(), "execMode");
    out.writeUTF(host, "host");
    out.writeInt(port, "port");
  }

  /**
   * <p>De-serialization method.</p>
   * @param in A reference to a serialization input structure.
   * @return A reference to an InstanceInfo structure created form a serialization input.
   * @throws IOException IOException.
   * @throws ClassNotFoundException ClassNotFoundException.
   */
  public static InstanceInfo readFrom(SerializationInput in) throws IOException, ClassNotFoundException
  {
    InstanceInfo ii = null;

    in.startClass();
    String className = in.readClassName();
    try
    {
      // The concrete class name comes from the stream, so subclasses round-trip but need a public
      // no-arg constructor. Any reflection failure becomes an IOException that carries only the
      // message.
      ii = (InstanceInfo) Class.forName(className).newInstance();
    }
    catch(Exception e)
    {
      throw new IOException(e.getMessage());
    }
    ii.readExternal(in);
    in.endClass();

    return ii;
  }

  /**
   * <p>Serialization method.</p>
   * @param out A reference to a serialization output structure.
   * @throws IOException IOException.
   */
  public void writeOn(SerializationOutput out) throws IOException
  {
    out.startClass(this);
    out.writeClassName();
    writeExternal(out);
    out.endClass();
  }

  /**
   * <p>Obtains a concatenated string representation of an instance. This is a pair
   * of host and port strings.</p>
   * @return A string representation of an instance.
   */
  public String toString()
  {
    // Port 0 drops the suffix: ("localhost", 0) gives "localhost", and ("h", 8080) gives "h:8080".
    if (port == 0)
    {
      return host;
    }
    else
    {
      return host + ":" + String.valueOf(port);
    }
  }

  /**
   * <p>Modifier for host.</p>
   * @param name A host name.
   */
  public void setName(String name)
  {
    host = name;
  }

  /**
   * <p>Accessor for host.</p>
   * @return A host name.
   */
  public String getName()
  {
    return host;
  }

  /**
   * <p>Creates a control representing an instance.</p>
   * @return The control representing an instance.
   */
  public Component createControl()
  {
    // Every call builds a new view and replaces currentView.
    currentView = new InstanceInfoView(this, null);

    return currentView;
  }

  /**
   * <p>Obtains a reference to the current instance view.</p>
   * @return A reference to the current instance view.
   */
  public InstanceInfoView getCurrentView()
  {
    return currentView;
  }

  /**
   * <p>Intended for creating a master instance from InstInfo without config.</p>
   * @return A reference to an instance info structure.
   */
  public static InstanceInfo createMasterInstance()
  {
    return new InstanceInfo(NL_LOCALHOST, 0);
  }

  /**
   * <p>Obtains information if a tested instance is enabled in tested scenario.</p>
   * @return A boolean value stating if the tested instance is enabled.
   */
  public boolean isEnabled()
  {
    return enabled;
  }

  /**
   * <p>Sets tested instance enabled parameter.</p>
   * @param enabled A boolean value.
   */
  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }
}
