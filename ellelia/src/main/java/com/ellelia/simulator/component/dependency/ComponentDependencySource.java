/*
 * Pairs a ComponentDependency with the location of its source and maps that location to a
 * directory. The location is either a path or the install-root placeholder, which getBaseDir
 * resolves at call time. writeOn and readFrom save and restore it through the project's
 * serialization streams, nesting the dependency's own writeOn/readFrom output.
 */
package com.ellelia.simulator.component.dependency;

import com.ellelia.simulator.Simulator;
import com.ellelia.util.ParaSystem;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.IOException;

/**
 * ComponentDependencySource contains all information to connect the component
 * dependency to its source
 */
public class ComponentDependencySource
{
   private static final int VERSION = 1;

   /**
    * Starts as an empty dependency so the builder can fill it in without creating one.
    */
   private ComponentDependency cd = new ComponentDependency();

   /**
    * Null until set; buildDependencySource(File) rejects a null location before returning.
    */
   private String baseLocation;

   /**
    * Create an empty ComponentDependencySource
    */
   public ComponentDependencySource()
   {
   }

   /**
    * Create the ComponentDependencySource from cd
    * @param cd
    * @param baseLocation
    */
   public ComponentDependencySource(ComponentDependency cd, String baseLocation)
   {
      this.cd = cd;
      this.baseLocation = baseLocation;
   }

   /**
    * Creates a ComponentDependencySource with component dependency
    * @param cd
    */
   public ComponentDependencySource(ComponentDependency cd)
   {
      this.cd = cd;
   }

   /**
    * Returns ComponentDependency
    * @return ComponentDependency
    */
   public ComponentDependency getComponentDependency()
   {
      return cd;
   }

   public void setComponentDependency(ComponentDependency cd)
   {
      this.cd = cd;
   }

   public void setBaseLocation(String baseLocation)
   {
      this.baseLocation = baseLocation;
   }

   /**
    * Location of the component dependency source
    * @return The location of the component dependency source
    */
   public String getBaseLocation()
   {
      return baseLocation;
   }

   /**
    * Base directory of the component dependency source
    * @return The directory of the component dependency source
    */
   public File getBaseDir()
   {
      // baseLocation must be set before this call, because it is compared first.
      File baseDir = null;
      if (baseLocation.equalsIgnoreCase(ComponentDependencyConstants.VAR_APP_INSTALL_ROOT))
      {
         // The running application's install root is preferred; otherwise the system-level install
         // root is used, so the placeholder also resolves outside a simulator.
         Simulator sim = Simulator.instance();
         if (sim != null)
         {
            baseDir = sim.getApplication().getInstallRoot();
         }
         else
         {
            baseDir = new File(ParaSystem.getInstallRoot());
         }
      }
      else
      {
         baseDir = new File(baseLocation);
      }
      return baseDir;
   }

   synchronized public void writeExternal(SerializationOutput out)
      throws IOException
   {
      // Write order is version, nested dependency, then location; readExternal reads in the same
      // order.
      out.writeIntVersion(VERSION);
      cd.writeOn(out);
      out.writeUTF(baseLocation, "baseLocation");
   }

   synchronized public void readExternal(SerializationInput in)
      throws IOException, ClassNotFoundException
   {
      int version = in.readIntVersion();
      switch (version)
      {
         case VERSION:
            // readFrom consumes the class marker and name written by the dependency's writeOn.
            cd = ComponentDependency.readFrom(in);
            baseLocation = in.readUTF("baseLocation");
            break;
         default:
            // Any version other than 1 is refused, so streams from a newer format fail here.
            throw new UnsupportedVersion(version);
      }
   }

   /**
    * The class name stored in the stream picks the class to create, which needs a public
    * no-argument constructor. Creation failures become IOException carrying only the message.
    */
   public static ComponentDependencySource readFrom(SerializationInput in)
      throws IOException, ClassNotFoundException
   {
      ComponentDependencySource cdSource = null;
      in.startClass();
      String className = in.readClassName();
      try
      {
         cdSource =
            (ComponentDependencySource)Class.forName(className).newInstance();
      }
      catch (Exception ex)
      {
         throw new IOException(ex.getMessage());
      }
      cdSource.readExternal(in);
      in.endClass();
      return cdSource;
   }

   public void writeOn(SerializationOutput out) throws IOException
   {
      // startClass and writeClassName must precede the fields, since readFrom reads the class name
      // before readExternal.
      out.startClass(this);
      out.writeClassName();
      writeExternal(out);
      out.endClass();
   }
}
