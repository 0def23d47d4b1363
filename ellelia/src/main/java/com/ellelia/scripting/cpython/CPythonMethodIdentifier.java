/*
 * Identifies a Python method by its name alone. readExternal and writeExternal store that name
 * after a one-byte version and the superclass state, in the same order. toString appends "()" to
 * the name.
 */
package com.ellelia.scripting.cpython;

import com.ellelia.api.UserMethodException;
import com.ellelia.file.FileUtil;
import com.ellelia.scripting.UserCode;
import com.ellelia.scripting.UserMethodIdentifier;
import com.ellelia.util.NotYetImplementedException;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

public class CPythonMethodIdentifier extends UserMethodIdentifier
{
   private static final String PARENTHESES = "()";

   private static final int version = 1;
   
   /**
    * Null when built with the no-argument constructor; toString then gives "null()".
    */
   private String methodName;

   public CPythonMethodIdentifier()
   {
      this(null);
   }
   
   public CPythonMethodIdentifier(String name)
   {
      methodName = name;
   }
   
   public String getMethodName()
   {
      return methodName;
   }

   protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
   {
      int ver = in.readByteVersion();
      if (ver > version) {
         // A newer version is rejected before any superclass state is read.
         throw new UnsupportedVersion(ver);
      }
      super.readExternal(in);
      // Version 1 reads back the name that writeExternal stored under the "methodName" label; a
      // stored 0 falls to default and throws.
      switch (ver) {
      case 1:
         methodName = FileUtil.readUTF(in, "methodName");
         break;
      default:
         throw new UnsupportedVersion(ver);
      }
   }

   protected void writeExternal(SerializationOutput out) throws IOException
   {
      out.writeByteVersion(version);
      super.writeExternal(out);
      // Must follow the version and superclass data, and use the same label that readExternal
      // expects.
      FileUtil.writeUTF(out,methodName, "methodName");
   }
      
   public void setMethodName(String name)
   {
      methodName = name;
   }
   
   public String toString()
   {
      return methodName + PARENTHESES;
   }

   public int getArgumentCount(UserCode code) throws UserMethodException
   {
      throw new UserMethodException(new NotYetImplementedException());
   }
}
