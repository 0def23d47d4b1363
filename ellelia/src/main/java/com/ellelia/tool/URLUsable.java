/*
 * Wraps a java.net.URL as a tool usable, with an optional username and password, and streams it
 * through the project's SerializationInput and SerializationOutput format. writeOn frames the
 * object with the concrete class name and then calls writeExternal. readFrom reads that name back,
 * builds that class by reflection and lets its readExternal fill it in, so every read must mirror
 * the write order. Equality covers the URL and both credentials.
 */
package com.ellelia.tool;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;

import java.io.IOException;
import java.net.URL;

public class URLUsable extends DefaultToolUsable
{
   private static final int VERSION = 1;
   
   private String username = null;
   private String password = null;
   
   /**
    * May be null: a no-arg instance has no URL until readExternal sets one, and writeExternal
    * records that case with a false flag.
    */
   protected URL url;
	
	public URLUsable (URL u)
	{
		url = u;
	}
	protected URLUsable ()
	{
	}
	public Object getSpecific()
	{
		return url;
	}
   
   public void setUsername(String username)
   {
      this.username = username;
   }
   public void setPassword(String password)
   {
      this.password = password;
   }
   public String getUsername()
   {
      return username;
   }
   public String getPassword()
   {
      return password;
   }
	public String toString()
	{
		return url.toString();
	}
	
	public String getURL()
	{
		return url.toString();
	}
	public URL getTheURL()
	{
		return url;
	}
   
   /**
    * The stream may name URLUsable or any subclass. Instantiation and access failures become an
    * IOException carrying only the message, and a class that is not a URLUsable fails the cast
    * with ClassCastException.
    */
   public static URLUsable readFrom(SerializationInput in) throws IOException, ClassNotFoundException {
      in.startClass();
      final String className = in.readClassName();
      try {
         URLUsable usable = (URLUsable) Class.forName(className).newInstance();
         usable.readExternal(in);
         in.endClass();
         return usable;
      }
      catch (InstantiationException ex) {
         throw new IOException(ex.getMessage());
      } catch (IllegalAccessException ex) {
         throw new IOException(ex.getMessage());
	  }
   }


   public void writeOn(SerializationOutput out) throws IOException {
      out.startClass(this);
      out.writeClassName();
      writeExternal(out);
      out.endClass();
   }
   
   /**
    * The version 1 layout is a boolean and then, only when it is true, the URL text. Bad URL text
    * raises MalformedURLException, which is an IOException. Username and password are not part of
    * this layout.
    */
   protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
      final int version = in.readByteVersion();
      switch (version) {
         case 1:
            boolean writeUrl = in.readBoolean("writeUrl");
            if (writeUrl) {
               this.url = new URL(in.readUTF("url"));
            }
            break;
         default:
            throw new UnsupportedVersion(version);
      }
   }

   protected void writeExternal(SerializationOutput out) throws IOException {
      out.writeByteVersion(VERSION);
      out.writeBoolean(this.url != null, "writeUrl");
      if (this.url != null) {
         out.writeUTF(this.url.toExternalForm(), "url");
      }
   }

   public boolean equals(Object obj) {
      if (obj instanceof URLUsable) {
         URLUsable otherUsable = (URLUsable) obj;
         if (Util.equals(this.url, otherUsable.getTheURL())
               && StringUtil.equals(this.username, otherUsable.getUsername())
               && StringUtil.equals(this.password, otherUsable.getPassword())) {
            return true;
         }
      }
      return false;
   }
}
