/*
 * Treats Python source, given as text or as a file, as user code whose methods are listed by a
 * native parser. getMethods reads the source, makes sure it ends with a newline, passes it through
 * CPythonInterpreter.formatScript, and hands it to the native getMethods; the returned Enumeration
 * is wrapped as an Iterator. eval passes the input to a new CPythonInterpreter. Serialization
 * writes a one-byte version before the superclass state and reads them back in the same order.
 */
package com.ellelia.scripting.cpython;

import com.ellelia.api.UserMethodException;
import com.ellelia.file.FileUtil;
import com.ellelia.preferences.PreferencesDependentUtil;
import com.ellelia.scripting.ScriptedUserCode;
import com.ellelia.scripting.ScriptingConstants;
import com.ellelia.scripting.ScriptingInput;
import com.ellelia.scripting.ScriptingTextInput;
import com.ellelia.scripting.UserCodeArguments;
import com.ellelia.scripting.UserMethodIdentifier;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.EmptyIterator;
import com.ellelia.util.EnumerationIterator;
import com.ellelia.util.NotYetImplementedException;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;

public class CPythonCode extends ScriptedUserCode
{
   private static final int version = 1;
   
   private static final String UNSATISFIED_LINK_MESSAGE =
      ScriptingConstants.get("unsatisfied.link");
   
   /**
    * Implemented in native code and given a script that has already been formatted; calling it
    * before its library is loaded raises UnsatisfiedLinkError.
    */
   public native Enumeration getMethods(String script);

   public CPythonCode()
   {
   }

   public CPythonCode(ScriptingInput input)
   {
      super(input);
   }
   
   public CPythonCode(String text)
   {
      this(ScriptingTextInput.createScriptingInput(text));
   }
   
   /**
    * Identifiers made by default start with a null method name.
    */
   protected UserMethodIdentifier createDefaultIdentifier()
   {
      return new CPythonMethodIdentifier();
   }

   /**
    * Returns an empty iterator instead of throwing in three cases: file-backed input with no file,
    * a file that cannot be read (the IOException is logged), or a native library that is not
    * loaded (a message is shown).
    */
   public Iterator getMethods(ScriptingInput input)
   {
      String text = null;
      if (!input.getUseText()) {
         try {
            BaseLocation file = input.getFile();
            if (file == null) {
               return new EmptyIterator();
            }
            // The whole file is read with the application's configured encoding.
            text = FileUtil.getContents(PreferencesDependentUtil.getReaderUsingAppEncoding(file));
         }
         catch (IOException e)
         {
            AppLogger.logException(e);
            return new EmptyIterator();
         }
      } else {
         text = input.getText();
      }
      // Make sure the last line ends with a newline.
      if (text.length() > 0 && text.charAt(text.length() - 1) != '\n') {
         // For example, "x = 1" becomes "x = 1\n", and text ending in '\r' gains "\n" here, which
         // formatScript then reduces to a single '\n'.
         text = new String(text + "\n");
      }
      Iterator iter = null;
      try {
         // formatScript removes every '\r', so a file with "\r\n" line endings reaches the native
         // parser with bare '\n'.
         iter = new EnumerationIterator(getMethods(CPythonInterpreter.formatScript(text)));
      } catch (UnsatisfiedLinkError err) {
         // A missing native library is reported to the user and then handled like a script with no
         // methods.
         AppLogger.showMessage(UNSATISFIED_LINK_MESSAGE + ": " +
                               err.getMessage());
         iter = new EmptyIterator();
      }
      return iter;
   }
   
   public Object invoke(UserMethodIdentifier id, UserCodeArguments args)
      throws UserMethodException
   {
      throw new UserMethodException(new NotYetImplementedException());
   }

   protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
   {
      // The version is checked before any superclass state is read, so a stream from a newer
      // writer is rejected without being consumed further.
      int ver = in.readByteVersion();
      if (ver > version) {
         throw new UnsupportedVersion(ver);
      }
      super.readExternal(in);
      // Only version 1 is accepted; a stored 0 passes the check above but falls to default here
      // and throws.
      switch (ver) {
      case 1:
         break;
      default:
         throw new UnsupportedVersion(ver);
      }
   }

   protected void writeExternal(SerializationOutput out) throws IOException
   {
      // Must match readExternal: the version byte comes first, then the superclass data.
      out.writeByteVersion(version);
      super.writeExternal(out);
   }
      
   public boolean isTrue(Object object) throws UserMethodException
   {
      return CPythonLanguage._isTrue(object);
   }
   
   public Class getLanguageClass()
   {
      return CPythonLanguage.class;
   } 

   public Object newInstance() throws UserMethodException
   {
      throw new UserMethodException(new NotYetImplementedException());
   }

   /**
    * Here we use the UserInterpreter to evaluate the text in the code.
    */
   public void eval(ScriptingInput input) throws UserMethodException
   {
      // Each call uses a fresh interpreter, and errors reported by the native exec come back as
      // UserMethodException.
      new CPythonInterpreter().eval(input);
   }
}
