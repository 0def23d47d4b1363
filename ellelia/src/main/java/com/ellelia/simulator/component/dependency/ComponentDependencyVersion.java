/*
 * Holds a dependency's build date as milliseconds and compares versions by that value. Date
 * objects are built fresh from the stored long on each get, and the long is what gets serialized,
 * inside the same class marker and name framing the other dependency types use.
 */
package com.ellelia.simulator.component.dependency;

import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

public class ComponentDependencyVersion implements ParasoftExternalizable
{
   private static final int VERSION = 1;

   public static final long APP_BUILD_DATE = -1L;

   /**
    * Defaults to zero, which is the epoch when read back as a Date.
    */
   protected long buildDateTime;

   public ComponentDependencyVersion()
   {
   }

   public void setBuildDate(Date date)
   {
      // date must not be null; only its millisecond value is kept.
      buildDateTime = date.getTime();
   }

   public Date getBuildDate()
   {
      return new Date(buildDateTime);
   }

   public String toString()
   {
      // Formats with the default locale, while the builder parses descriptor dates in the US
      // format, so this text may not match a descriptor's text.
      DateFormat format = DateFormat.getDateInstance();
      return format.format(getBuildDate());
   }

   public boolean equals(Object other)
   {
      boolean equals = false;
      if (other instanceof ComponentDependencyVersion)
      {
         ComponentDependencyVersion version =
            (ComponentDependencyVersion)other;
         // Versions are equal when their millisecond values match, whatever the subclass.
         equals = (version.getBuildDate().getTime() == this.buildDateTime);
      }
      return equals;
   }

   public int hashCode()
   {
      // Casting keeps only the low 32 bits, so different times can share a hash; equal versions
      // still hash alike.
      return (int)buildDateTime;
   }

   synchronized public void writeExternal(SerializationOutput out)
      throws IOException
   {
      out.writeIntVersion(VERSION);
      out.writeLong(buildDateTime, "buildDateTime");
   }

   synchronized public void readExternal(SerializationInput in)
      throws IOException, ClassNotFoundException
   {
      int version = in.readIntVersion();
      switch (version)
      {
         case VERSION:
            buildDateTime = in.readLong("buildDateTime");
            break;
         default:
            // Only version 1 is read; anything else raises UnsupportedVersion.
            throw new UnsupportedVersion(version);
      }
   }

   public static ComponentDependencyVersion readFrom(SerializationInput in)
      throws IOException, ClassNotFoundException
   {
      ComponentDependencyVersion cdVersion = null;
      in.startClass();
      String className = in.readClassName();
      try
      {
         cdVersion =
            (ComponentDependencyVersion)Class.forName(className).newInstance();
      }
      catch (Exception ex)
      {
         // Reflection failures are wrapped as IOException with only the message.
         throw new IOException(ex.getMessage());
      }
      cdVersion.readExternal(in);
      in.endClass();
      return cdVersion;
   }

   public void writeOn(SerializationOutput out) throws IOException
   {
      out.startClass(this);
      out.writeClassName();
      writeExternal(out);
      out.endClass();
   }
}
