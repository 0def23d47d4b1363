package com.ellelia.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

/**
 * Base class marking a location.  A location can be either a URL or a File.
 */
public abstract class BaseLocation
{

   /**
    * The serialization version of this class
    */
   private static final int VERSION = 1;

   private static final String NL_CPN_BASEURL = "com.ellelia.net.BaseURL";
   private static final String NL_CPU_BASEURL = "com.ellelia.util.BaseURL";
   private static final String NL_CPF_BASEFILE = "com.ellelia.file.BaseFile";
   private static final String NL_CPU_BASEFILE = "com.ellelia.util.BaseFile";

  /**
   * Return a new BaseLocation resolved within this location using a relative
   * path.
   * 
   * @param relativePath resolve sub path within this location.
   * @return resolved location.
   */
   public abstract BaseLocation resolvePath(String relativePath);
   
  /**
   * Return URL, may return null if not a URL.
   * 
   * @return URL
   */
   public abstract URL getURL();

   /** 
    * Open an input stream to retrieve the contents of the location.
    * 
    * @return Input Stream to access contents of the location.
    */
   public abstract InputStream openInputStream() throws IOException;

   public abstract Reader openReader(String encoding) throws IOException;

   /**
    *  Get name of the location.
    */
   public abstract String getName();
   
   /**
    * Get the complete identifier.
    */
   public String toString()
   {
      return getIdentifier();
   }
   
   /**
    * Get the unique identifier.
    */
   public abstract String getIdentifier();
   
   /**
    * Returns the relative path of this base location from the specified
    * base.
    * 
    * @param baseLocation from which to produce a relative path.
    * @return null if it cannot make a relative path (example between local and 
    * a URL) or an empty string if they are the base location is the same as
    * the specified location or a relative directory if the base would have to 
    * to navigate up to the parent directory.  
    */
   public abstract String getRelativePath(BaseLocation baseLocation);
   
   /**
    * Returns whether this object supports relative paths.
    * @return <code>true</code> if this object supports relative paths, otherwise
    * <code>false</code>.
    */
   public boolean hasRelativePath()
   {
      // Subclasses return false when getRelativePath cannot produce a path for them.
      return true;
   }
   
   /**
    * @return true if the this location exists.
    */
   public abstract boolean exists();
   
  /**
   * Writes external data to a SerializationOutput
   *
   * @param  out  the SerializationOutput receiving the external data
   */
   protected void writeExternal(SerializationOutput out) throws IOException
   {
      // Subclasses that override this should call it first, because readExternal reads this
      // version byte before anything else.
      out.writeByteVersion(VERSION);
   }

   /**
    * Writes this instance's data to a SerializationOutput as an object.
    *
    * @param  out               the SerializationOutput receiving the object
    * @exception  IOException   If an i/o error occurs.
    */
   public final void writeOn(SerializationOutput out) throws IOException
   {
      // The stream holds a class marker, a version byte, the class name, then the subclass fields
      // (which begin with their own version). readFrom reads them in this order.
      out.startClass(this);
      out.writeByteVersion(VERSION);
      out.writeClassName();
      writeExternal(out);
      out.endClass();
   }

  /**
   * Reads data from a SerializationInput
   *
   * @param  in                      the SerializationInput supplying the data
   * @exception  IOException         when an input/output exception occurs
   * @exception  ClassNotFoundException  when an attempt is made to read an unimplemented class
   */
   protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
   {
      final int version = in.readByteVersion();
      switch (version)
      {
      case 1:
         break;
      default:
         throw new UnsupportedVersion(version);
      }
   }

   /**
    * Uses the SerializationInput to construct a new BaseLocation object
    * and then reads that object's data from the SerializationInput.
    *
    * @param  in                   the SerializationInput supplying the object
    * @return                      the new BaseLocation object
    * @exception  ClassNotFoundException  if unable to find a class for the object
    * @exception  IOException      when some other I/O related problem occurs
    */
   public static BaseLocation readFrom(SerializationInput in)
         throws IOException, ClassNotFoundException
   {
      in.startClass();
      final int version = in.readByteVersion();
      // Only version 1 of the outer header is known; any other value is rejected before the class
      // name is read.
      if (version != 1)
      {
         throw new UnsupportedVersion(version);
      }

      // Streams can hold the older package names of BaseURL and BaseFile, so these are mapped to
      // the current classes before they are loaded.
      String className = in.readClassName();
      // Map the old util package names of BaseURL/BaseFile to their current packages.
      if (NL_CPU_BASEFILE.equals(className))
      {
         className = NL_CPF_BASEFILE;
      }
      else if (NL_CPU_BASEURL.equals(className))
      {
         className = NL_CPN_BASEURL;
      }

      BaseLocation newObject;
      try
      {
         // The named class needs a public no-argument constructor; access or instantiation
         // failures are wrapped as IOException.
         final Class<?> newClass = Class.forName(className);
         newObject = (BaseLocation) newClass.newInstance();
      }
      catch (IllegalAccessException ex)
      {
         throw new WrappedIOException(ex);
      }
      catch (InstantiationException ex)
      {
         throw new WrappedIOException(ex);
      }
      // After construction the fields are filled from the stream, so subclasses must read in the
      // same order in which they write.
      newObject.readExternal(in);
      in.endClass();
      return newObject;
   }
   
   /**
    * Only the base class itself is reported as a dependency.
    */
   public static void visitExternalDependencies(DependencyVisitor dv)
   {
      dv.accept(BaseLocation.class);
   }
   
   /**
    * Return boolean indicating whether two base locations objects are equal.
    * 
    * @param bl1 The first base location
    * @param bl2 The base location.
    * @return true If the two base locations are equal.
    */
   public static boolean equals(BaseLocation bl1, BaseLocation bl2)
   {
      // Two nulls are equal, and null never equals a non-null location; otherwise the instance
      // equals method decides.
      if (bl1 == null)
      {
         if (bl2 == null)
            return true;
         return false;
      }
      else if (bl2 == null)
         return false;
      return bl1.equals(bl2);
   }

   
}
