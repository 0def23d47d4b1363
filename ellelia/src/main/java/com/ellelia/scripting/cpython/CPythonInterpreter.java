/*
 * Runs Python source in the embedded CPython runtime. Every eval overload reduces its input to a
 * string, normalizes it with formatScript, and passes it to the native exec. A non-empty result
 * from exec is treated as an error message and thrown as UserMethodException.
 */
package com.ellelia.scripting.cpython;

import com.ellelia.api.UserMethodException;
import com.ellelia.file.FileUtil;
import com.ellelia.preferences.PreferencesDependentUtil;
import com.ellelia.scripting.Invocable;
import com.ellelia.scripting.ScriptingConstants;
import com.ellelia.scripting.ScriptingInput;
import com.ellelia.scripting.UserInterpreter;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;

import java.io.IOException;

/**
 * This UserInterpreter interfaces to the CPython interpreter.
 */
public class CPythonInterpreter extends UserInterpreter
{
   private static final String UNSATISFIED_LINK_MESSAGE = ScriptingConstants.get("unsatisfied.link");

   /**
    * Native; eval reads any non-empty returned string as an error message.
    */
   public native String exec(String text);
   
   public void eval(BaseLocation file) throws IOException, UserMethodException
   {
      String text = FileUtil.getContents(PreferencesDependentUtil.getReaderUsingAppEncoding(file));
      eval(text);
   }

   public void eval(String text) throws UserMethodException
   {
      String str = null;
      try {
         str = exec(formatScript(text));
      } catch (UnsatisfiedLinkError err) {
         AppLogger.showMessage(UNSATISFIED_LINK_MESSAGE + ": " +
                               err.getMessage());
         // A missing native library is shown to the user and then treated like a successful run,
         // so eval returns without throwing.
         str = "";
      }
      if (str != null && !str.equals(""))
      {
         throw new UserMethodException(str);
      }
   }
   
   public void eval(ScriptingInput input) throws UserMethodException
   {
      // Text input takes priority over a file; a file-backed input with no file is silently
      // ignored.
      if (input.getUseText())
      {
         eval(input.getText());
      }
      else if (input.getFile() != null)
      {
         String contents = null;
         try
         {
            contents = FileUtil.getContents(PreferencesDependentUtil.getReaderUsingAppEncoding(input.getFile()));
         }
         catch (IOException e)
         {
            // Read failures are wrapped so callers only have to handle UserMethodException.
            throw new UserMethodException(e);
         }
         eval(contents);
      }
   }

   public Invocable getInvocable(String methodName)
   {
      return null;
   }
   
   /**
    * Removes carriage returns and makes sure the script ends with a newline.
    * This is called as well when the data is evaluated.
    * @param script code to be formatted
    * @return formatted script
    */
   public static String formatScript(String script) {
      StringBuffer buf = new StringBuffer();
      // c keeps the last character scanned, including a dropped '\r'. So "a\r\n" already ends in
      // '\n' and gets nothing extra, "a\n\r" gains a newline, and empty input leaves c at 0 and
      // returns "\n".
      char c = 0;
      for (int i = 0; i < script.length(); i++) {
         c = script.charAt(i);
         if (c != '\r') {
            buf.append(c);
         }
      }
      if (c != '\n') {
         buf.append('\n');
      }
      return buf.toString();
   }
}
