/*
 * Derives lowercase key values from a ToolUsable's uppercase 'F' value: 'f' copies it, 'u' turns
 * it into a file URL, 'l' is always "1", and any other letter gives null.
 */
package com.ellelia.tool;

/** Provides standard behavior and strings to common methods in ToolUsable. */
public class ToolUsableDefaults
{

    private static final String NL_1 = "1";
    
    private static final String NL_FILE = "file://";
    
    public static String getKeyValue(ToolUsable user, char letter)
    {
      switch (letter)
      {
         case 'f': return user.getKeyValue('F');
         case 'l': return NL_1;
         case 'u':
         {
            String urlString = user.getKeyValue('F');
            if (urlString != null)
            {
               urlString  = NL_FILE + urlString;
               return urlString;
            }
            break;
         }
      }
      return null;
    }
}
