/*
 * Keeps one static, process-wide list of VariableResolverComponent objects and runs strings
 * through them.
 */
package com.ellelia.util;

import java.util.List;
import java.util.Vector;

/**
 *  AppVariableResolverComposite allows consumers to register VariableResolver components which 
 *  will be used on all string resolutions by the composite.
 * 
 */
public class AppVariableResolverComposite
{
   private static final List<VariableResolverComponent> resolvers = new Vector<VariableResolverComponent>();
   
   public static String resolve(String unresolvedString)
   {
      return resolve(unresolvedString, null);
   }
   
   /**
    * Resolvers run in registration order, and each one receives the previous one's output. With
    * none registered the input comes back unchanged, and the one-argument overload passes null
    * data.
    */
   public static String resolve(String unresolvedString, Object[] data)
   {
      String result = unresolvedString;
      for (int i=0; i<resolvers.size(); i++)
      {
         VariableResolverComponent r = resolvers.get(i);
         result = r.resolve(result, data);
      }
      return result;
   }
      
   public static void addVariableResolver(VariableResolverComponent resolver)
   {
      resolvers.add(resolver);
   }

   public static boolean containsVariables(String unresolvedString)
   {
      return VariableResolverUtil.containsVariable(unresolvedString);
   }
   
}
