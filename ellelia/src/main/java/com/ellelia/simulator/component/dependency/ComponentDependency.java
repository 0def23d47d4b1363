package com.ellelia.simulator.component.dependency;

import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * ComponentDependency defines a dependency relationship between this component 
 * and another software component, identified by a dependency type and a
 * dependency version.
 * <p> The information is usually read from a dependency descriptor, an XML file
 * that describes the dependency.
 */
public class ComponentDependency implements ParasoftExternalizable
{
   private static final int VERSION = 2;
   protected String type = "";
   protected ComponentDependencyVersion cdVersion;

   public ComponentDependency()
   {
   }

   /**
    * Get the dependency version.
    * 
    * @return The ComponentDependencyVersion, or null
    */
   public ComponentDependencyVersion getCdVersion()
   {
      return cdVersion;
   }

   public void setCdVersion(ComponentDependencyVersion cdVersion)
   {
      this.cdVersion = cdVersion;
   }

   /**
    * Returns the component dependency type
    * 
    * @return The component dependency type
    */
   public String getType()
   {
      return type;
   }

   public void setType(String type)
   {
      this.type = type;
   }

   /**
    * Two dependencies are equal only when both the type and the build-date version match. hashCode
    * sums the hashes of the same two fields, so equal objects hash alike.
    */
   public boolean equals(Object other)
   {
      boolean equals = false;
      if (other instanceof ComponentDependency)
      {
         ComponentDependency dep = (ComponentDependency)other;
         if (dep.getType().equals(type)
            && (dep.getCdVersion() == null ? cdVersion == null : dep.getCdVersion().equals(cdVersion)))
         {
            equals = true;
         }
      }
      return equals;
   }

   public int hashCode()
   {
      return type.hashCode() + (cdVersion == null ? 0 : cdVersion.hashCode());
   }

   synchronized public void writeExternal(SerializationOutput out)
      throws IOException
   {
      // The format version is written first so readExternal can reject a stream whose layout it
      // does not know.
      out.writeIntVersion(VERSION);
      out.writeUTF(type, "type");
      out.writeBoolean(cdVersion != null, "cdVersion");
      if (cdVersion != null)
         cdVersion.writeOn(out);
   }

   /**
    * Fields must be read in the order writeExternal writes them: type, then whether a version
    * follows, then the nested version object. Version 1 has no such flag and always holds one.
    */
   synchronized public void readExternal(SerializationInput in)
      throws IOException, ClassNotFoundException
   {
      int version = in.readIntVersion();
      switch (version)
      {
         case 1: // fall through
         case VERSION:
            type = in.readUTF("type");
            cdVersion = version == 1 || in.readBoolean("cdVersion") ? ComponentDependencyVersion.readFrom(in) : null;
            break;
         default:
            throw new UnsupportedVersion(version);
      }
   }

   /**
    * Instantiates the class named in the stream through its no-argument constructor, so a subclass
    * written by writeOn is read back as that subclass. Any reflection failure becomes an
    * IOException that carries only the message.
    */
   public static ComponentDependency readFrom(SerializationInput in)
      throws IOException, ClassNotFoundException
   {
      ComponentDependency cd = null;
      in.startClass();
      String className = in.readClassName();
      try
      {
         cd = (ComponentDependency)Class.forName(className).newInstance();
      }
      catch (Exception ex)
      {
         throw new IOException(ex.getMessage());
      }
      cd.readExternal(in);
      in.endClass();
      return cd;
   }

   /**
    * Counterpart of readFrom. It writes the class name, then the fields, between the start and end
    * class markers.
    */
   public void writeOn(SerializationOutput out) throws IOException
   {
      out.startClass(this);
      out.writeClassName();
      writeExternal(out);
      out.endClass();
   }

}
