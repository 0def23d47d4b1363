/*
 * Holds key values set per character and falls back to ToolUsableDefaults for any key not set
 * here.
 */
package com.ellelia.tool;

import java.util.Hashtable;

public class GenericToolUsable implements ToolUsable {
   protected Hashtable table = new Hashtable();
   
   public void setKeyValue(char key, String value) {
      // Hashtable rejects null values, so a key cannot be reset to its default this way.
      table.put(new Character(key),value);
   }
   
   public String getKeyValue(char key) {
      String s = (String)table.get(new Character(key));
      if (s == null) {
         return ToolUsableDefaults.getKeyValue(this, key);
      } else {
        return s;
      }
   }

   public Object getSpecific() {
      return this;
   }

   public boolean setFileAliasing(boolean arg) {
      return false;
   }

}
