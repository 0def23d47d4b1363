/*
 * Describes CPython as a scripting language: a display name looked up from ScriptingConstants, the
 * py extension, factories for CPythonInterpreter and CPythonCode, and a generator for Python
 * function stubs. It declares that only a single interpreter is supported and that creating new
 * instances is not.
 */
package com.ellelia.scripting.cpython;

import com.ellelia.api.UserMethodException;
import com.ellelia.scripting.Invocable;
import com.ellelia.scripting.ScriptedUserLanguage;
import com.ellelia.scripting.ScriptingConstants;
import com.ellelia.scripting.ScriptingInput;
import com.ellelia.scripting.UserCode;
import com.ellelia.scripting.UserInterpreter;
import com.ellelia.scripting.UserLanguage;
import com.ellelia.util.NotYetImplementedException;

public class CPythonLanguage extends ScriptedUserLanguage
{
   private static final String PY_EXTENSION = "py";
   private static final String DEF_KEYWORD = "def ";
   /**
    * The four-space indent places the return line inside the function body that createStub opens.
    */
   private static final String HELLO_PREFIX = "    return 'Hello from ";
   
   public CPythonLanguage()
   {
      super("");
   }

   public String getName()
   {
      return ScriptingConstants.get("python");
   }

   public String[] getExtensions()
   {
      return new String[]{PY_EXTENSION};
   }

   public boolean supportsMultipleInterpreters()
   {
      return false;
   }

   public UserInterpreter createInterpreter()
   {
      return new CPythonInterpreter();
   }

   public UserCode createUserCode(ScriptingInput input)
   {
      return new CPythonCode(input);
   }
   
   static Invocable _createInvocable(Object obj)
   {
      throw new NotYetImplementedException();
   }

   public Invocable createInvocable(Object obj)
   {
      return _createInvocable(obj);
   }
   
   public static boolean _isTrue(Object object) throws UserMethodException
   {
      throw new NotYetImplementedException();
   }

   public boolean isTrue(Object object) throws UserMethodException
   {
      return _isTrue(object);
   }
   
   public boolean supportsNewInstance() 
   {
      return false;
   }
   
   /**
    * Joins args with ", " inside the def header and adds a body that returns a greeting. For "f"
    * with {"a","b"} it yields "def f(a, b):\n    return 'Hello from f()!'\n"; an empty args array
    * gives "def f():".
    */
   public String createStub(String methodName, String[] args)
   {
      StringBuffer stub = new StringBuffer();
      stub.append(DEF_KEYWORD + methodName + "(");
      if (args.length > 0)
      {
         stub.append(args[0]);
      }
      for (int i = 1; i < args.length; i++)
      {
         stub.append(", " + args[i]);
      }      
      stub.append("):\n");
      stub.append(HELLO_PREFIX + methodName + "()!'\n"); 
      return stub.toString();
   }   
   

   protected UserLanguage.UserLanguageType getType()
   {
      return UserLanguage.UserLanguageType.CPYTHON;
   }    
}
